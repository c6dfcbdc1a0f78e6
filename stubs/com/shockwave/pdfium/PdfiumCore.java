package com.shockwave.pdfium;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for pdfium's core (its native code is Android-only): i() opens a document from bytes. */
public final class PdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PdfDocument i(String password, byte[] bytes) throws IOException {
        // Ignores the password, which pdfium needs for encrypted files.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF document");
        }
        int pages = 0;
        for (Matcher matcher = PAGE.matcher(text); matcher.find(); ) {
            pages++;
        }
        return new PdfDocument(bytes, pages);
    }
}
