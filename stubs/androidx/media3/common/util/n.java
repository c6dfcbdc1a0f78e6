package androidx.media3.common.util;

/** Stand-in for media3's parsable byte array: data a_5, position b, a limit. */
public final class n {
    public byte[] a_5 = new byte[0];
    public int b;
    private int limit;

    /** Resets to data, readable up to limit, from position 0. */
    public void E(byte[] data, int limit) {
        this.a_5 = data;
        this.limit = limit;
        this.b = 0;
    }

    /**
     * No range check, unlike media3's setPosition.
     */
    public void G(int position) {
        this.b = position;
    }

    public int a() {
        return limit - b;
    }

    /** Reads a big-endian int. */
    public int h() {
        int value = (a_5[b] & 0xFF) << 24 | (a_5[b + 1] & 0xFF) << 16 | (a_5[b + 2] & 0xFF) << 8 | (a_5[b + 3] & 0xFF);
        b += 4;
        return value;
    }

    public void H(int count) {
        b += count;
    }
}
