package com.shockwave.pdfium;

/** Stand-in for pdfium's document (its native code is Android-only): the bytes a and page count b. */
public final class PdfDocument {
    public final byte[] a;
    public final int b;

    PdfDocument(byte[] bytes, int pageCount) {
        this.a = bytes;
        this.b = pageCount;
    }
}
