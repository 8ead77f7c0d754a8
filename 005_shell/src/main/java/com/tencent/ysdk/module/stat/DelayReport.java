package com.tencent.ysdk.module.stat;

/** A report that waits until the SDK is initialised before it runs. */
public class DelayReport {
    private final Runnable mReport;

    public DelayReport(Runnable report) {
        mReport = report;
    }

    public void report() {
        mReport.run();
    }
}
