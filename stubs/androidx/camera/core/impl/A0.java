package androidx.camera.core.impl;

import java.util.Map;

/** Stand-in for CameraX's tag bundle, set as a capture request's tag: its values a by key. */
public final class A0 {
    public final Map<String, Object> a;

    public A0(Map<String, Object> values) {
        this.a = values;
    }
}
