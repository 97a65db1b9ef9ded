package com.quatadex.android.util;

/**
 * Names shared with the server: MC for what the client sends, SC for what the server answers.
 */
public class Protocol {
    public static class MC {
        public enum ReportType {
            PROBLEM, FEEDBACK
        }
    }

    public static class SC {
        public static class CheckInfoCreator {
            /**
             * Reads a status word from the server; a missing one is refused.
             */
            public static String create(String status) {
                if (status == null) {
                    throw new IllegalArgumentException("No status");
                }
                return status.trim();
            }
        }
    }
}
