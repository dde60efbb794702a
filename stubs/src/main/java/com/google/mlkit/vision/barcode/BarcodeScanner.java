// Stand-in for ML Kit's barcode scanning API (com.google.mlkit:barcode-scanning), whose decoder is native Android code that does not run in this build's host.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Finds the barcodes in an image. The task succeeds with an empty list when there is none.
 */
public interface BarcodeScanner {

    Task<List<Barcode>> process(InputImage image);

    void close();
}
