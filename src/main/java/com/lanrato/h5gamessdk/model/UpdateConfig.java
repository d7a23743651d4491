/*
 * Bean whose fields have no defaults: the three strings stay null and updateType stays 0 until
 * their setters run, so readers must handle null text.
 */
package com.lanrato.h5gamessdk.model;

/**
 * The init response's updateConfig. Update type 1 downloads in the app, any other opens a browser.
 */
public class UpdateConfig {

    private String updateUrl;
    private String updateMsg;
    private String updateVersion;
    /**
     * Per the class note, only 1 selects the in-app download; an unset 0 falls into the other
     * case.
     */
    private int updateType;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
