package androidx.media3.extractor.text;

/** Stand-in for media3's subtitle output options (a value only). */
public final class k {
}
