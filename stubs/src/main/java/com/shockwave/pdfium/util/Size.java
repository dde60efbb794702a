// Stand-in for PdfiumAndroid (com.github.mhiew:pdfium-android), whose PDF engine is native Android code.
package com.shockwave.pdfium.util;

/** A page size in whole pixels. */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
