package com.dallanex.kastlesdk.logging;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Buffers INFO, WARN and ERROR lines in memory and appends them to log.txt under filePath,
 * restarting the file when it nears 128 KB.
 */
public class KSLogger {

    //======================================================================
    // Constants
    //======================================================================

    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS aaa");
    public static final String DATE_FORMAT = "dd-MMM-yyyy hh:mm:ss.SSS aaa";
    private static final String TAG = KSLogger.class.getName();
    /**
     * Level names written into each stored line. A level missing here prints an empty name.
     */
    private static final ArrayMap<Integer, String> LOG_LEVELS = new ArrayMap<>();

    /**
     * Max Debug File Size is 512KB
     */
    private static final int MAX_DEBUG_FILE_SIZE = 512 * 1024;
    /**
     * Max Info File Size is 128KB
     */
    private static final int MAX_INFO_FILE_SIZE = 128 * 1024;

    /**
     * Max Buffer Size is 4KB
     */
    private static final int MAX_LOGS_BUFFER_SIZE = 4 * 1024;

    private static final String FILE_NAME = "log.txt";

    //======================================================================
    // Member variables
    //======================================================================

    private static File logFile = null;

    /**
     * Shared by all threads. Every read-and-clear of this buffer happens under the KSLogger.class
     * lock.
     */
    private static StringBuffer logsBuffer = null;

    /**
     * File Path where Logs needs to be saved
     */
    private static String filePath = null;

    // Adding Log Levels for which Logs will be saved to File.
    static {
        LOG_LEVELS.put(Log.DEBUG, "DEBUG");
        LOG_LEVELS.put(Log.ERROR, "ERROR");
        LOG_LEVELS.put(Log.INFO, "INFO");
        LOG_LEVELS.put(Log.WARN, "WARN");
    }

    //======================================================================
    // Public Methods
    //======================================================================

    public static void initialize(Context context) {
        // Location : /data/data/com.package.name/files/Dallanex/Log/log.txt
        filePath = context.getFilesDir()+ File.separator + "Dallanex" + File.separator + "Log";
    }

    //----------------------------------------------------------------------
    // Logging methods
    //----------------------------------------------------------------------

    /**
     * Send a {@link Log#ERROR} log message.
     * @param cls
     * @param msg The message you would like logged.
     */
    public static void e(final Class cls, final String tag, final String msg) {
        log(Log.ERROR, cls, tag, msg);
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     * @param cls
     * @param msg The message you would like logged.
     */
    public static void d(final Class cls, final String tag, final String msg) {
        log(Log.DEBUG, cls, tag, msg);
    }

    /**
     * Send a {@link Log#INFO} log message.
     * @param cls
     * @param msg The message you would like logged.
     */
    public static void i(final Class cls, final String tag, final String msg) {
        log(Log.INFO, cls, tag, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     * @param cls
     * @param msg The message you would like logged.
     */
    public static void w(final Class cls, final String tag, final String msg) {
        log(Log.WARN, cls, tag, msg);
    }

    /**
     * Send a {@link Log#ERROR} log message with the stack trace of the exception.
     * @param cls
     * @param e The exception you would like logged.
     */
    public static void exception(final Class cls, final String tag, Exception e) {
        // Stack traces use ERROR level, so they always pass the level filter in log().
        log(Log.ERROR, cls, tag, android.util.Log.getStackTraceString(e));
    }

    // -------------------------------------------------------------------
    // Internal Methods
    // -------------------------------------------------------------------

    private static void log(final int level, final Class cls, final String tag, final String msg) {

        // Store All Info level and Higher Logs
        if(level < Log.INFO) {
            // DEBUG and VERBOSE are below INFO, so d() calls, including those inside LogsWriter,
            // are never stored.
            return;
        }

        Calendar mCal = Calendar.getInstance();
        String timeString;
        // SimpleDateFormat is not thread-safe, so the shared FORMAT is used under its own lock.
        synchronized (FORMAT) {
            timeString = FORMAT.format(mCal.getTime());
        }
        String logLevel = LOG_LEVELS.get(level);
        // Without a class the line reads "<time>  : INFO : <tag> : <msg>". With a class, the class
        // name follows the time.
        if(cls == null) {
            storeMessage(timeString + "  : " + ((logLevel == null)?"":logLevel) + " : " + tag + " : " + msg);
        } else {
            storeMessage(timeString + " " + cls.getName() + " : " + ((logLevel == null)?"":logLevel) + " : " + tag + " : " + msg);
        }
    }

    /**
     * Get Message Buffer from the Caller and dump them into buffer.
     * @param message
     */
    private static void storeMessage(String message) {
        // Double-checked creation, so only one buffer is ever assigned.
        if(logsBuffer == null) {
            synchronized (KSLogger.class) {
                if(logsBuffer == null) {
                    logsBuffer = new StringBuffer();
                }
            }
        }
        synchronized (KSLogger.class) {
            // Append the Message to Buffer
            logsBuffer.append(message);
            logsBuffer.append("\n");
        }
        // check for Buffer Full Block Condition
        saveLogsIfBufferSpaceFull();
    }

    /**
     * Dump Logs to the File if required
     */
    private static void saveLogsIfBufferSpaceFull() {
        // Verify only if available length is above 4KB
        if(logsBuffer.length() > MAX_LOGS_BUFFER_SIZE) {
            // Flushes once the buffer passes 4096 characters. Each flush starts its own writer
            // thread, and the buffer is empty again as soon as the lock is released.
            synchronized (KSLogger.class) {
                // Get Data from Buffer and clear the Buffer
                String data = logsBuffer.toString();
                // Clear Existing Buffer after Reading data
                logsBuffer.setLength(0);
                // Create a thread to dump contents and carry on
                Thread mThread = new Thread(new LogsWriter(data));
                mThread.start();
            }
        }
    }

    /**
     * Dump Logs to File Synchronously
     */
    public static void saveLogsSynchronously() {
        if(logsBuffer != null) {
            synchronized (KSLogger.class) {
                // Get Data from Buffer and clear the Buffer
                String data = logsBuffer.toString();
                // Clear Existing Buffer after Reading data
                logsBuffer.setLength(0);
                // Runs on the caller thread while holding KSLogger.class, so other threads that
                // log wait until the write ends. There is no size check here, so the file can grow
                // past 128 KB.
                LogsWriter.dumpContentsIntoFile(data, false);
            }
        }
    }

    /**
     * Dump Logs to File Asynchronously (Used during onStop)
     */
    public static void saveLogsAsync() {
        if(logsBuffer != null) {
            synchronized (KSLogger.class) {
                // Get Data from Buffer and clear the Buffer
                String data = logsBuffer.toString();
                // Clear Existing Buffer after Reading data
                logsBuffer.setLength(0);
                // The buffer is cleared before the write starts, so if the write fails those lines
                // are lost.
                Thread mThread = new Thread(new LogsWriter(data));
                mThread.start();
            }
        }
    }

    /**
     * This thread is a File Writer which runs in its independent Thread
     * Here it delete the older File and creates a new file if the max size limit of the file has been reached
     */
    private static class LogsWriter implements Runnable {

        String data;

        LogsWriter(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            dumpContentsIntoFile(data, true);
        }

        /**
         * Method to Perform Dumping of Contents in File
         * @param data Logs to be dumped in file
         * @param checkSize true is it needs to be size-validated before write and delete its old contents
         */
        private static void dumpContentsIntoFile(String data, boolean checkSize) {

            // All writers share this lock, so only one thread touches logFile at a time.
            synchronized (LogsWriter.class) {
                OutputStream output = null;
                try {
                    // Check if File Path is not NULL
                    if(filePath == null) {
                        // Without initialize(), the data that was already cleared from the buffer
                        // is dropped.
                        d(null, TAG, "File Path is null. Skip Contents Writing");
                        return;
                    }
                    // Null or File Doesn't Exist
                    if(logFile == null || !logFile.exists()) {
                        // Recreates the file if it was deleted since the last write.
                        createFile();
                    }
                    // Verify for Existing File Limit before dumping
                    if(checkSize) {
                        // Add file length and existing file size to check for limit to maintain
                        int futureLength = data.length();
                        // For example, a 130,000-byte file plus 2,000 new characters reaches
                        // 131,072. The file is then deleted and starts over with only the new
                        // data.
                        if(logFile != null && (logFile.length() + futureLength) >= MAX_INFO_FILE_SIZE) {
                            d(null, TAG, "Existing File Size max limit reached. Deleting and Creating New File");
                            boolean status = logFile.delete();
                            d(null, TAG, "Deletion File Status - " + status);
                            // We also need to add the data of this current session
                            createFile();
                        }
                    }
                    // While creating Streams always pass True to append content towards the same file
                    if(logFile != null) {
                        // Append mode keeps earlier writes in the file.
                        output = new FileOutputStream(logFile, true);
                        if(data != null && data.length() > 0) {
                            output.write(data.getBytes());
                        }
                    }
                } catch (IOException e) {
                    android.util.Log.e(TAG, "Error in writing in Log File");
                } finally {
                    try {
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                    } catch (IOException e) {
                        android.util.Log.e(TAG, "Error in closing Stream");
                    }
                }
            }
        }

        /**
         * Create the Log File if it does not exist yet
         */
        private static void createFile() {
            try {
                // Check if required path exists or not
                File file = new File(filePath);
                // Creates the Dallanex/Log folders under the app files directory on first use.
                if (!file.exists())
                    file.mkdirs();
                // Create a File Reference
                logFile = new File(filePath + File.separator + FILE_NAME);
                // Create file only if needed
                if (!logFile.exists())
                    logFile.createNewFile();
            } catch (IOException e) {
                // A null logFile makes dumpContentsIntoFile skip the write.
                logFile = null;
                android.util.Log.e(TAG, "Error in writing in Log File " + e.getMessage());
            }
        }
    }
}
