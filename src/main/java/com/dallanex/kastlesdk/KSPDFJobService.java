/*
 * Exports the SDK log file as a password-protected PDF on a background job and reports the outcome
 * on the main thread. enqueueWork queues an "export_pdf" intent, and onHandleWork then runs
 * generatePDFFile. That method copies each line of the log file into the PDF and appends a series
 * of device and SDK status sections, each stamped with a timestamp and separated by divider lines.
 * It returns a KSPDFDataModel whose error code is 1 for success, 2 when there is no log file, or 3
 * on any exception. onPDFFileGenerate turns that code into a message and hands the model to the
 * logging implementor held by DallanexManager.
 */
package com.dallanex.kastlesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.ble.util.constant.KSLoggingConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.logging.KSLoggingUtil;
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KSPDFJobService extends JobIntentService {

    private static final String TAG = KSPDFJobService.class.getName();

    /**
     * JobIntentService needs a single job id per service class, so every export uses 1003 and the
     * intent action that onHandleWork checks for.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent("export_pdf");
        enqueueWork(context, KSPDFJobService.class, 1003, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The null check must come before the equals call below, which would otherwise throw.
        // Intents with any other action are ignored.
        if (intent.getAction() == null)
            return;
        if (intent.getAction().equals("export_pdf")) {
            KSPDFDataModel KSPDFDataModel = generatePDFFile(getApplicationContext());
            onPDFFileGenerate(KSPDFDataModel);
        }
    }

    public KSPDFDataModel generatePDFFile(Context context) {
        // The code starts as 1, meaning success, and is changed only when the log file is missing
        // or an exception is caught. The path is set only after every paragraph has been added.
        KSPDFDataModel KSPDFDataModel = new KSPDFDataModel();
        KSPDFDataModel.setErrorCode(1);
        long startTime = System.currentTimeMillis();
        KSLogger.i(null, TAG, "PDF Generation Start Time - " + startTime);
        // Pending log entries are written out first so that the file read below includes them.
        KSLogger.saveLogsSynchronously();

        File file = getFileInstance(context);
        // With no log file nothing is written and code 2 comes back at once, before any stream is
        // opened.
        if (!file.exists()) {
            KSPDFDataModel.setErrorCode(2);
            return KSPDFDataModel;
        }

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        Document document = null;

        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "UTF-8");
            bufferedReader = new BufferedReader(isr);
            document = new Document();

            // The output path is computed before createDirectoryStructures runs, because that call
            // deletes any PDF already at this path when its directory exists.
            String pdfFilePath = getPDFFilePath();
            createDirectoryStructures();

            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
            // Encryption has to be set before document.open. It uses 40-bit standard encryption,
            // allows only printing, and uses the same literal bytes as both user and owner
            // password.
            writer.setEncryption("PDF_PASSWORD_PLACEHOLDER".getBytes(), "PDF_PASSWORD_PLACEHOLDER".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_40);
            document.open();

            String currentLine = null;
            // Each log line becomes its own paragraph. An empty log file still yields a PDF that
            // holds only the status sections.
            while ((currentLine = bufferedReader.readLine()) != null) {
                document.add(new Paragraph(currentLine));
            }
            //Adding Device Information
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getBluetoothAndLocationStatus()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getNetworkInfoStatus()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getPermissionStatusText()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getUserAndTokenStatus()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getUserPreferenceInformationString()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getRemoteUnlockSubscriptionStatus()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getOtherFeaturesSubscriptionStatusString()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getUserSpecificMetaInformationText()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getReaderSpecificInformation()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getTouchlessElevatorSpecificDataInformation()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getAttestHealthCurrentStatus()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getApplicationCurrentStatusString()));
            document.add(new Paragraph(addSeparatorLine()));
            document.add(new Paragraph(getDeviceInfoText()));
            document.add(new Paragraph(addSeparatorLine()));
            KSPDFDataModel.setPath(pdfFilePath);

        } catch (FileNotFoundException e) {
            KSLogger.exception(null, TAG, e);
            KSPDFDataModel.setErrorCode(3);
        } catch (UnsupportedEncodingException e) {
            KSLogger.exception(null, TAG, e);
            KSPDFDataModel.setErrorCode(3);
        } catch (IOException e) {
            KSLogger.exception(null, TAG, e);
            KSPDFDataModel.setErrorCode(3);
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
            KSPDFDataModel.setErrorCode(3);
        } finally {
            // The document is closed before the input streams, so the PDF is finished even when
            // reading failed partway through. Each close has its own try, so one failed close does
            // not skip the others.
            if (document != null) document.close();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    KSLogger.exception(null, TAG, e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    KSLogger.exception(null, TAG, e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    KSLogger.exception(null, TAG, e);
                }
            }
        }
        KSLogger.i(null, TAG, "PDF Generation End Time - " + System.currentTimeMillis());
        return KSPDFDataModel;
    }

    //Get Method Of Log File Instance
    private File getFileInstance(Context context) {
        // The log file lives at the files directory plus FILE_PATH_DIRECTORY, then log.txt.
        String directoryName = context.getFilesDir() + KSLoggingConstants.FILE_PATH_DIRECTORY;
        return new File(directoryName + File.separator + "log.txt");
    }

    private String getPDFFilePath() {
        return getFilesDir() + File.separator + "AccessSdk" + File.separator + "KSDKLogs.pdf";
    }

    //Creating Directory For Storing PDF Files
    private void createDirectoryStructures() {
        // The existing-file check only deletes the old PDF. When the directory is missing, mkdirs
        // creates it, and a false result is not treated as an error.
        File file = new File(getFilesDir() + File.separator + KSLoggingConstants.PDF_FILE_DIRECTORY);
        if (file.exists()) {
            deleteExistedPDFFile(getPDFFilePath());
        } else {
            boolean status = file.mkdirs();
            if (status) {
                KSLogger.i(null, TAG, "PDF Storage Directory Path Created Successfully");
            }
        }
    }

    private void deleteExistedPDFFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                KSLogger.i(null, TAG, "Deleted Existing PDF File");
            }
        }
    }

    private void onPDFFileGenerate(KSPDFDataModel KSPDFDataModel) {
        // Success needs both code 1 and a non-empty path. The final else catches any other
        // combination and reports it as a file error.
        if (KSPDFDataModel.getErrorCode() == 1 && !TextUtils.isEmpty(KSPDFDataModel.getPath())) {
            KSPDFDataModel.setMessage(getString(R.string.pdf_generate_no_error));
        } else if (KSPDFDataModel.getErrorCode() == 3) {
            KSPDFDataModel.setMessage(getString(R.string.pdf_generate_file_error));
        } else if (KSPDFDataModel.getErrorCode() == 2) {
            KSPDFDataModel.setMessage(getString(R.string.pdf_generate_no_data_error));
        } else {
            KSPDFDataModel.setMessage(getString(R.string.pdf_generate_file_error));
        }
        notifyPDFStatus(KSPDFDataModel);
    }

    private void notifyPDFStatus(KSPDFDataModel dataModel) {
        // Posting to the main looper delivers the result on the UI thread rather than on the job's
        // worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The implementor is looked up only when the post runs. If the app never called
                // fetchLoggingInteractor, or it was reset since, the status is dropped.
                KSLoggingImplementor loggingImplementor = DallanexManager.getInstance().getLoggingImplementor();
                if (loggingImplementor != null)
                    loggingImplementor.notifyPDFStatus(dataModel);
            }
        });
    }

    private String getDeviceInfoText() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getDeviceInfoText();
    }

    private String getPermissionStatusText() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getCurrentPermissionStatusInString();
    }

    private String getBluetoothAndLocationStatus() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getBluetoothAndLocationStatusString(getApplicationContext());
    }

    private String getNetworkInfoStatus() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getNetworkInfoStatus(getApplicationContext());
    }

    private String getUserAndTokenStatus() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getTokenStatus();
    }

    private String getRemoteUnlockSubscriptionStatus() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getRemoteUnlockSubscriptionStatus();
    }

    private String getUserSpecificMetaInformationText() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getUserLocalMetaInfoText();
    }

    public String getReaderSpecificInformation() {
        // The service itself is passed as the Context.
        return getLoggingMetaInfoText() + KSLoggingUtil.getReaderSpecificInformation(this);
    }

    public String getTouchlessElevatorSpecificDataInformation() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getTouchlessElevatorSpecificDataInformation(this);
    }

    public String getAttestHealthCurrentStatus() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getAttestHealthCurrentStatus();
    }

    private String getUserPreferenceInformationString() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getUserPreferenceString();
    }

    private String getApplicationCurrentStatusString() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getCurrentApplicationStatus(getApplicationContext());
    }

    private String getOtherFeaturesSubscriptionStatusString() {
        return getLoggingMetaInfoText() + KSLoggingUtil.getOtherFeaturesSubscriptionStatus();
    }

    private String getLoggingMetaInfoText() {
        Calendar calendar = Calendar.getInstance();
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. The pattern gives day, abbreviated month, year, a 12-hour time with
        // milliseconds, and an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS aaa");
        // Each section prefix takes its own timestamp, so sections in one PDF may show slightly
        // different times.
        return simpleDateFormat.format(calendar.getTime()) + "  : INFO : " + TAG + " : ";
    }

    private String addSeparatorLine() {
        // The blank lines on either side space each status section apart from its neighbours in
        // the PDF.
        return "\n\n-----------------------------------***************----------------------------------------\n\n";
    }
}
