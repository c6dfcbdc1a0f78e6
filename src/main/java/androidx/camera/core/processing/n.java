package androidx.camera.core.processing;

import java.util.HashMap;

/**
 * The parameters of an analytics event.
 */
public final class n extends HashMap<Object, Object> {
}
