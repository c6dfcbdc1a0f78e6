package androidx.camera.lifecycle;

import kotlin.jvm.functions.Function1;

/** Stand-in for CameraX lifecycle's camera-provider step: invoke runs the function a on the input. */
public final class e {
    public final Function1 a;

    public e(Function1 step) {
        this.a = step;
    }

    public Object invoke(Object input) {
        return a.invoke(input);
    }
}
