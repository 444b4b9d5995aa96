package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;

/**
 * Callback for the log export to PDF.
 */
public interface KSGeneratePDFCallback {
    void onPDFFileGenerate(KSPDFDataModel pdfDataModel);
}
