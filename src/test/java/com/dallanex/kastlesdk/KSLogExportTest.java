/*
 * Runs the log export end to end: a line logged through KSLogger is exported through the logging
 * interactor, the PDF job is run with the "export_pdf" action, and the main looper is idled so the
 * callback gets its KSPDFDataModel. The file must be AccessSdk/KSDKLogs.pdf under the files dir
 * and start with %PDF. It must carry an /Encrypt entry and not contain the logged text in plain
 * form. It is shared through a uri whose authority is the package name plus ".fileprovider".
 */
package com.dallanex.kastlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KSLogExportTest {

    @Test
    public void logsAreExportedToAnEncryptedPdfSharedThroughTheFileProvider() throws Exception {
        Application app = KSTestSupport.initSdk();
        KSLogger.i(KSLogExportTest.class, "TAG", "door 42 opened");
        final List<KSPDFDataModel> results = new ArrayList<>();
        KSGeneratePDFCallback callback = results::add;

        DallanexManager.getInstance().fetchLoggingInteractor().exportLogs(callback);
        KSTestSupport.runWork(KSPDFJobService.class, new Intent("export_pdf"));
        KSTestSupport.idleMain();

        KSPDFDataModel result = results.get(0);
        // Error code 1 comes with the pdf_generate_no_error message, so here 1 marks a successful
        // export.
        assertEquals(1, result.getErrorCode());
        assertEquals(app.getString(R.string.pdf_generate_no_error), result.getMessage());
        File pdf = new File(result.getPath());
        assertEquals(new File(app.getFilesDir(), "AccessSdk/KSDKLogs.pdf").getAbsolutePath(), pdf.getAbsolutePath());
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("/Encrypt"));
        assertTrue("the text is not readable without the password", !content.contains("door 42 opened"));
        assertNotNull(result.getFileUri());
        assertEquals(app.getPackageName() + ".fileprovider", result.getFileUri().getAuthority());
    }
}
