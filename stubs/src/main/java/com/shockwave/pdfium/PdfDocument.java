// Stand-in for PdfiumAndroid (com.github.mhiew:pdfium-android), whose PDF engine is native Android code.
package com.shockwave.pdfium;

import android.graphics.RectF;

/** An opened document: the size of each page in points (1/72 inch), in page order. */
public class PdfDocument {

    final float[][] pageSizes;

    PdfDocument(float[][] pageSizes) {
        this.pageSizes = pageSizes;
    }

    /** The document's information dictionary (title, author ...); none is read here. */
    public static class Meta {
    }

    /** An outline entry. */
    public static class Bookmark {
    }

    /** A link on a page: its area and where it leads. */
    public static class Link {

        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
