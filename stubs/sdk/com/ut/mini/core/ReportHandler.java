// Stand-in for the Alibaba user-tracking SDK (com.ut.mini.core): takes a formatted report.
// Nothing is sent anywhere; each report is logged under the tag "UTReport".
package com.ut.mini.core;

import android.util.Log;

public class ReportHandler {

    private static final ReportHandler instance = new ReportHandler();

    public static ReportHandler getInstance() {
        return instance;
    }

    public void handle(String report, String type) {
        Log.i("UTReport", type + " " + report);
    }
}
