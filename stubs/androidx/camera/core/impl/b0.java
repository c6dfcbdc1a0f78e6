package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for CameraX's mutable option bundle. */
public final class b0 implements L {
    private final Map<c, Object> options = new HashMap<>();

    public static b0 h() {
        return new b0();
    }

    /** A copy of the options of config (or of the config it reads from). */
    public static b0 k(L config) {
        L source = config instanceof l0 ? ((l0) config).n() : config;
        b0 copy = new b0();
        // Needs a b0 source; CameraX copies any config's options.
        copy.options.putAll(((b0) source).options);
        return copy;
    }

    public void m(c option, Object value) {
        options.put(option, value);
    }

    @Override
    public boolean a(c option) {
        return options.containsKey(option);
    }

    @Override
    public Object c(c option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return options.get(option);
    }

    @Override
    public Object j(c option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }
}
