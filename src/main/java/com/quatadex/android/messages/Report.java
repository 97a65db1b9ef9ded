package com.quatadex.android.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshots taken for the report being written.
 */
public class Report {
    private static final Report instance = new Report();

    public final List<ReportItem> items = new ArrayList<>();

    public static Report getInstance() {
        return instance;
    }

    public static class ReportItem {
        public String path;
    }
}
