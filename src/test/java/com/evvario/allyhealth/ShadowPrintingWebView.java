/*
 * Replaces WebView's print adapter under Robolectric. createPrintDocumentAdapter takes the HTML
 * last given to loadDataWithBaseURL and turns every tag into a line break. It returns an adapter
 * whose onLayout reports a single page and whose onWrite sends the bytes of pdf() to the
 * destination. The text is captured when the adapter is made, so a later load does not change what
 * it prints.
 */
package com.evvario.allyhealth;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the device's WebView print engine, which Robolectric's WebView lacks: the print
 * adapter lays the loaded page out as one A4 page and writes its text (markup dropped) as a plain
 * PDF. Registered for every test in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        // ShadowWebView records the last loadDataWithBaseURL call; with none it is null, and a
        // page with no lines is printed.
        LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
        // For example "<p>Hi</p><b>(a)</b>" becomes "\nHi\n\n(a)\n", which pdf() splits into the
        // lines "Hi" and "(a)".
        String text = page == null ? "" : page.data.replaceAll("<[^>]*>", "\n");
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                // The requested page ranges are not read: the whole one-page document is written
                // and reported as ALL_PAGES.
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    out.write(pdf(text));
                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }

    /** A one-page PDF 1.4 showing the lines of the text in Helvetica. */
    static byte[] pdf(String text) {
        // Text starts 50 points from the left and 800 up on the 595 by 842 page; the ' operator
        // moves down one 16-point leading before each line, so the first line sits at 784.
        StringBuilder lines = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                // Blank lines are skipped, and parentheses and backslashes get a backslash, so
                // "a(b)" stays one PDF string: "(a\(b\)) '".
                lines.append(" (").append(line.trim().replaceAll("([()\\\\])", "\\\\$1")).append(") '");
            }
        }
        lines.append(" ET");
        // Object i of the list is numbered i + 1, which the references 2 0 R to 5 0 R rely on.
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Length " + lines.length() + " >>\nstream\n" + lines + "\nendstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each offset is taken before its object is appended, padded to 10 digits as the
            // cross-reference format requires.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        // For Latin-1 text, ISO-8859-1 writes one byte per char, so the char counts used for
        // /Length and the offsets match the bytes.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
