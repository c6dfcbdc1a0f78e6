package android.support.v4.media.session;

/**
 * A payment mode's view on the second checkout's screen; J() opens it.
 */
public abstract class f {
    public abstract void J();
}
