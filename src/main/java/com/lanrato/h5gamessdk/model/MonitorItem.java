package com.lanrato.h5gamessdk.model;

import java.util.HashMap;

/**
 * One step of a monitored flow (for example the one-key login) with its result and timing, sent by
 * DataReportManager.monitorDataReport.
 */
public class MonitorItem {

    private String bizId = "";
    private String step = "";
    private String result = "";
    private String logInfo = "";
    private long startTime;
    private long endTime;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public void start() {
        // Wall-clock milliseconds; calling it again restarts the step.
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    /**
     * The report fields; the duration is in milliseconds and 0 until both ends are stamped.
     */
    public HashMap<String, Object> toParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("biz_id", bizId);
        params.put("step", step);
        params.put("result", result);
        params.put("log_info", logInfo);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        // For example, start 1000 and end 1250 give 250. An end before the start, or an unstamped
        // start of 0, gives 0.
        params.put("duration", startTime > 0 && endTime >= startTime ? endTime - startTime : 0);
        return params;
    }
}
