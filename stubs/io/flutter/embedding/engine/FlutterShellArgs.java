package io.flutter.embedding.engine;

/** Stand-in for the Flutter engine's shell arguments (the engine is not served): a. */
public final class FlutterShellArgs {
    public final String[] a;

    public FlutterShellArgs(String... arguments) {
        this.a = arguments;
    }
}
