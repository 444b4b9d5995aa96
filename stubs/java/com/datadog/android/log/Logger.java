// Stand-in for Datadog's com.datadog.android.log.Logger (dd-sdk-android 1.x, which no registry here serves): Datadog's
// log service is not rebuilt; this logger writes to Logcat (when enabled) with its tags and attributes.
package com.datadog.android.log;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Logger {

    private final String name;
    private final boolean logcatLogsEnabled;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();

    private Logger(String name, boolean logcatLogsEnabled) {
        this.name = name;
        this.logcatLogsEnabled = logcatLogsEnabled;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void log(int priority, String message, Throwable throwable, Map<String, Object> localAttributes) {
        if (!logcatLogsEnabled) {
            return;
        }
        Map<String, Object> all = new LinkedHashMap<>(attributes);
        all.putAll(localAttributes);
        Log.println(priority, name, message + " " + tags + " " + all + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
    }

    public static class Builder {
        private String loggerName = "";
        private boolean logcatLogsEnabled;

        public Builder setLoggerName(String name) {
            this.loggerName = name;
            return this;
        }

        /**
         * Ignored here; Datadog's builder adds network details to each log.
         */
        public Builder setNetworkInfoEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            this.logcatLogsEnabled = enabled;
            return this;
        }

        /**
         * Ignored in this stub, so no log ever leaves the device; in Datadog this switch decides
         * whether logs are sent to Datadog.
         */
        public Builder setDatadogLogsEnabled(boolean enabled) {
            return this;
        }

        public Builder setBundleWithRumEnabled(boolean enabled) {
            return this;
        }

        public Builder setBundleWithTraceEnabled(boolean enabled) {
            return this;
        }

        public Logger build() {
            return new Logger(loggerName, logcatLogsEnabled);
        }
    }
}
