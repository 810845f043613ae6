/*
 * Carries one scanned app from the scan to its list screen. The process and package names identify
 * it, size and app name are ready-made display text, the icon is a Drawable, and flag_kill records
 * the tick. Every field is filled through setters after construction, so a field never set stays
 * null or false.
 */
package com.calvetec.saver.doctorkaminkb.data;

import android.graphics.drawable.Drawable;

/**
 * One app found by an optimize or task killer scan: its process, size text, label, icon and
 * whether it is ticked for killing.
 */
public class Installed_App_Data {

    private String processName;
    private String packageName;
    /**
     * Kept as display text, not a number, so sorting or summing sizes needs parsing first.
     */
    private String size;
    private String updateTime;
    private String appName;
    private Drawable app_icon;
    /**
     * False until set, so a new entry starts unticked.
     */
    private boolean flag_kill;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public boolean isFlag_kill() {
        return flag_kill;
    }

    public void setFlag_kill(boolean flag_kill) {
        this.flag_kill = flag_kill;
    }
}
