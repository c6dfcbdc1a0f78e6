package io.flutter.embedding.engine.plugins.activity;

/** Stand-in for Flutter's interface of plugins that use the host activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
