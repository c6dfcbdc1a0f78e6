package androidx.window.layout.adapter.extensions;

/** Stand-in for the window library's layout-info callback. */
public interface b {
    void invoke(Object info);
}
