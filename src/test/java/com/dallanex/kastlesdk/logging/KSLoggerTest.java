package com.dallanex.kastlesdk.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class KSLoggerTest {

    @Test
    public void infoAndAboveReachTheLogFileAndDebugDoesNot() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // the lines earlier tests left in the buffer go to their file: these few then stay below the buffer's
        // limit, past which a line is written by a thread of its own, maybe after the file is read
        KSLogger.saveLogsSynchronously();
        // The file is reset only after the flush, so it holds this test's lines alone.
        com.dallanex.kastlesdk.KSTestSupport.resetLogFile();
        KSLogger.initialize(context);

        // Debug is logged but must not reach the file; info, warn and error must.
        KSLogger.d(KSLoggerTest.class, "TAG", "debug line");
        KSLogger.i(KSLoggerTest.class, "TAG", "info line");
        // A null class leaves the class name empty, so the WARN line starts with only the
        // separator.
        KSLogger.w(null, "TAG", "warn line");
        KSLogger.e(KSLoggerTest.class, "TAG", "error line");
        // Flush before reading, or the lines may still sit in the buffer.
        KSLogger.saveLogsSynchronously();

        File log = new File(context.getFilesDir(), "Dallanex/Log/log.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(KSLoggerTest.class.getName() + " : INFO : TAG : info line"));
        assertTrue(text.contains("  : WARN : TAG : warn line"));
        assertTrue(text.contains(" : ERROR : TAG : error line"));
        assertFalse(text.contains("debug line"));
    }
}
