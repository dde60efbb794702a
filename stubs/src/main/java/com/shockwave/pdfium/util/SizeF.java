// Stand-in for PdfiumAndroid (com.github.mhiew:pdfium-android), whose PDF engine is native Android code.
package com.shockwave.pdfium.util;

/** A page size scaled for the view. */
public class SizeF {

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
