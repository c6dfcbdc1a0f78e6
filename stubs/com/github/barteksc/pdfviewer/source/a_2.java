package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/** Stand-in for the PDF viewer's document source: n() opens the document. */
public interface a_2 {
    PdfDocument n(Context context, PdfiumCore core, String password) throws java.io.IOException;
}
