package com.dallanex.kastlesdk;

/**
 * Interactor for the SDK logs.
 */
public interface KSLoggingInteractor {
    void exportLogs(KSGeneratePDFCallback callback);
}
