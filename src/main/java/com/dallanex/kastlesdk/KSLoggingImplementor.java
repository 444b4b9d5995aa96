/*
 * Exports the logs as a PDF in two steps: exportLogs keeps the caller's callback weakly and queues
 * a background job that builds the file. When notifyPDFStatus later receives the result, it adds a
 * FileProvider content URI for the file path and passes the model to the callback if that is still
 * alive. It then drops the callback and asks the manager to reset its logging implementor. If no
 * app context is available, export does nothing.
 */
package com.dallanex.kastlesdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;

import java.io.File;
import java.lang.ref.WeakReference;

public class KSLoggingImplementor implements KSLoggingInteractor {

    private static final String TAG = KSLoggingInteractor.class.getCanonicalName();
    /**
     * Held weakly so a pending export does not keep the caller alive; null when no export is
     * pending.
     */
    private WeakReference<KSGeneratePDFCallback> mCallback;

    @Override
    public void exportLogs(KSGeneratePDFCallback callback) {
        Context context = DallanexManager.getInstance().getAppContext();
        // Without a context neither the callback is registered nor the job queued.
        if (context == null) {
            return;
        }
        registerCallback(callback);
        generatePDF(context);
    }

    private void registerCallback(KSGeneratePDFCallback callback) {
        KSLogger.i(null, TAG, "Register PDF callback");
        mCallback = new WeakReference<>(callback);
    }

    void notifyPDFStatus(KSPDFDataModel pdfDataModel) {
        if (mCallback != null) {
            KSGeneratePDFCallback callback = mCallback.get();
            if (callback != null) {
                Context context = DallanexManager.getInstance().getAppContext();
                if (context != null) {
                    pdfDataModel.setFileUri(createUriFromFilePath(context, pdfDataModel.getPath()));
                }
                callback.onPDFFileGenerate(pdfDataModel);
            }
            // Runs even when the callback was already collected, so a result reaches the callback
            // at most once and the implementor is always released.
            mCallback.clear();
            mCallback = null;
            DallanexManager.getInstance().resetLoggingImplementor();
        }
    }

    private void generatePDF(Context context) {
        KSPDFJobService.enqueueWork(context);
    }

    private String getFileProviderAuthority() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // For example, package "com.example.app" gives the authority
            // "com.example.app.fileprovider".
            return context.getPackageName() + ".fileprovider";
        }
        return null;
    }

    private Uri createUriFromFilePath(Context context, String path) {
        Uri uri = null;
        String fileAuthority = getFileProviderAuthority();
        // An empty path or missing context yields a null URI rather than a FileProvider call.
        if (!TextUtils.isEmpty(path) && fileAuthority != null) {
            uri = FileProvider.getUriForFile(context, fileAuthority, new File(path));
        }
        return uri;
    }
}
