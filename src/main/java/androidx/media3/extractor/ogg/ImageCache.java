package androidx.media3.extractor.ogg;

import android.util.LruCache;

/**
 * The second checkout's image cache: fetched image bytes by url, up to 4 MiB, the least recently
 * used dropped first.
 */
public final class ImageCache {
    /**
     * 4 << 20 is 4,194,304; since sizeOf counts bytes, this is the byte limit.
     */
    private final LruCache<String, byte[]> images = new LruCache<String, byte[]>(4 << 20) {
        @Override
        protected int sizeOf(String url, byte[] bytes) {
            return bytes.length;
        }
    };

    public byte[] get(String url) {
        return images.get(url);
    }

    /**
     * LruCache rejects a null url or null bytes with NullPointerException.
     */
    public void put(String url, byte[] bytes) {
        images.put(url, bytes);
    }
}
