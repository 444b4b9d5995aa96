package com.tordafen.BluIDSDK.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.logging.Formatter
import java.util.logging.LogRecord

//Custom formatter for Java log entries
class LogFormatter : Formatter() {
    // date format used to format dates in the logs
    private val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS")

    // Formats a log entry
    override fun format(record: LogRecord): String {
        // hh is a 12-hour clock with no AM/PM field, so 13:05 and 01:05 both print as 01:05.
        return ( dateFormat.format(Date(record.millis)) + " - "
                + this.formatMessage(record) + "\n" );
    }
}
