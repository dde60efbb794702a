// Stand-in for PdfiumAndroid (com.github.mhiew:pdfium-android), whose PDF engine is native Android code.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The members the PDF view (android-pdf-viewer) calls. A document is read for its pages and their
 * sizes (the page tree from the catalog, each page's MediaBox, inherited from its parents, US
 * letter when none is given); pages are rendered as blank white sheets, as rendering their
 * content is the native engine's work. Outlines, links and document information are not read.
 */
public class PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s*\\]");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final float[] LETTER = {612f, 792f};

    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("File not in PDF format or corrupted");
        }
        Map<String, String> objects = new HashMap<>();
        List<String> inOrder = new ArrayList<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            objects.put(object.group(1), object.group(2));
            inOrder.add(object.group(2));
        }
        List<float[]> pages = new ArrayList<>();
        Matcher root = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R").matcher(text);
        String catalog = root.find() ? objects.get(root.group(1)) : null;
        Matcher pagesRef = catalog == null ? null : Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R").matcher(catalog);
        if (pagesRef != null && pagesRef.find()) {
            collectPages(objects, pagesRef.group(1), LETTER, pages, 0);
        }
        if (pages.isEmpty()) {
            // No readable page tree (e.g. compressed object streams): the page objects as they come.
            for (String body : inOrder) {
                if (PAGE.matcher(body).find()) {
                    float[] box = mediaBox(body);
                    pages.add(box != null ? box : LETTER);
                }
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("File not in PDF format or corrupted");
        }
        return new PdfDocument(pages.toArray(new float[0][]));
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    /** Walks a Pages node: its Kids in order, a Page's size from its own or an inherited MediaBox. */
    private static void collectPages(Map<String, String> objects, String number, float[] inherited, List<float[]> pages, int depth) {
        String body = objects.get(number);
        if (body == null || depth > 64) {
            return;
        }
        float[] box = mediaBox(body);
        float[] size = box != null ? box : inherited;
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(body);
        if (kids.find()) {
            Matcher kid = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(kids.group(1));
            while (kid.find()) {
                collectPages(objects, kid.group(1), size, pages, depth + 1);
            }
        } else if (PAGE.matcher(body).find()) {
            pages.add(size);
        }
    }

    /** The width and height of a MediaBox in the object, or null. */
    private static float[] mediaBox(String body) {
        Matcher box = MEDIA_BOX.matcher(body);
        if (!box.find()) {
            return null;
        }
        float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        return new float[] {width, height};
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.length;
    }

    /** The page's handle: its index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /** The page's size in pixels at the screen's density, as the engine gives it. */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] points = doc.pageSizes[index];
        return new Size(Math.round(points[0] * densityDpi / 72f), Math.round(points[1] * densityDpi / 72f));
    }

    /** Paints the part of the page that falls on the bitmap as a blank sheet. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(new Rect(startX, startY, startX + drawSizeX, startY + drawSizeY));
        canvas.drawColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return Collections.emptyList();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    /** Page coordinates (points, origin at the bottom left) to the drawn page's pixels. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] points = doc.pageSizes[pageIndex];
        float left = startX + coords.left / points[0] * sizeX;
        float right = startX + coords.right / points[0] * sizeX;
        float top = startY + (1 - coords.top / points[1]) * sizeY;
        float bottom = startY + (1 - coords.bottom / points[1]) * sizeY;
        return new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    public void closeDocument(PdfDocument doc) {
    }
}
