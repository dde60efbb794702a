/*
 * Turns what a WebView shows into a PDF file in two asynchronous stages. printToPdf lays out the
 * WebView's print adapter for A4 at 600 dpi with no margins. When layout finishes, write opens the
 * target file and asks the adapter to write every page into it. Each adapter callback ends in one
 * listener call, onSuccess with the absolute path or onFailure. On every write outcome the file
 * descriptor is closed before that call.
 */
package app.print;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a WebView shows to a PDF file through the WebView's print adapter, without the
 * system print dialog: the adapter is laid out for A4 and then written to the file.
 */
public class PdfPrinter {

    /**
     * Told on the main thread how the PDF came out.
     */
    public interface PrintListener {
        void onSuccess(String filePath);

        void onFailure();
    }

    /**
     * The WebView must have finished loading. An existing file of the same name is overwritten.
     */
    public static void printToPdf(Context context, WebView webView, File dir, String fileName, PrintListener listener) {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        // fileName also serves as the document name the adapter reports.
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(fileName);
        // No old attributes, cancellation signal or extras are passed, so layout cannot be
        // cancelled from here.
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // The page count and the changed flag are ignored; every page is written.
                write(adapter, new File(dir, fileName), listener);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.d("PdfPrinter", "onLayoutFailed: " + error);
                listener.onFailure();
            }

            @Override
            public void onLayoutCancelled() {
                listener.onFailure();
            }
        }, null);
    }

    private static void write(PrintDocumentAdapter adapter, File file, PrintListener listener) {
        ParcelFileDescriptor descriptor;
        try {
            // The result of mkdirs is not checked; a directory that cannot be made surfaces as an
            // IOException from open.
            file.getParentFile().mkdirs();
            // TRUNCATE drops old content, so a shorter PDF leaves no stale trailing bytes.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            Log.d("PdfPrinter", "open: " + e.getMessage());
            listener.onFailure();
            return;
        }
        // Nothing cancels this fresh CancellationSignal, so onWriteCancelled can come only from
        // the adapter itself.
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                // The descriptor is released before the path is handed to the listener.
                close(descriptor);
                listener.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                Log.d("PdfPrinter", "onWriteFailed: " + error);
                close(descriptor);
                listener.onFailure();
            }

            @Override
            public void onWriteCancelled() {
                close(descriptor);
                listener.onFailure();
            }
        });
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            // A failing close is only logged and does not change which listener method follows.
            descriptor.close();
        } catch (IOException e) {
            Log.d("PdfPrinter", "close: " + e.getMessage());
        }
    }
}
