package com.tencent.ysdk.shell.module.stat.delayreport;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayList;
import java.util.List;

/** Keeps the reports made before the SDK is initialised, and sends them once it is. */
public class DelayReportManager {
    private static volatile DelayReportManager instance;

    private final List<DelayReport> mReports = new ArrayList<DelayReport>();

    public static DelayReportManager getInstance() {
        if (instance == null) {
            synchronized (DelayReportManager.class) {
                if (instance == null) {
                    instance = new DelayReportManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addDelayReport(DelayReport report) {
        mReports.add(report);
    }

    /** Sends and forgets the kept reports, in the order they came; before init it keeps them. */
    public void report() {
        if (!YSDKSystem.getInstance().isInit()) {
            return;
        }
        List<DelayReport> reports;
        synchronized (this) {
            reports = new ArrayList<DelayReport>(mReports);
            mReports.clear();
        }
        for (DelayReport report : reports) {
            report.report();
        }
    }
}
