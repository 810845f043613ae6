/*
 * Plain holder for a set of device settings, each read and written through a matching getter and
 * setter with no checks. It holds an advanced-mode switch, an auto-save switch, on/off states for
 * wireless, sound, sync and flight-mode features, and integer brightness and standby-time values.
 */
package com.calvetec.saver.doctorkaminkb.data;

public class Advance_Mode_data {
    boolean advancemode;// false for normal mode, true for advance mode
    boolean autosave;
    boolean wifi, bluetooth, mute, vibrate, synch, mobiledata;
    /**
     * Both are stored as given, with no range or unit enforced here. Both start at 0, just as
     * every boolean starts false until its setter runs.
     */
    int brightness, standbytime;
    boolean flight_mode;

    public boolean isAdvancemode() {
        return advancemode;
    }

    public void setAdvancemode(boolean advancemode) {
        this.advancemode = advancemode;
    }

    public boolean isAutosave() {
        return autosave;
    }

    public void setAutosave(boolean autosave) {
        this.autosave = autosave;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isSynch() {
        return synch;
    }

    public void setSynch(boolean synch) {
        this.synch = synch;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Any int is accepted, negative or large alike.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbytime() {
        return standbytime;
    }

    public void setStandbytime(int standbytime) {
        this.standbytime = standbytime;
    }

    public boolean isMobiledata() {
        return mobiledata;
    }

    public void setMobiledata(boolean mobiledata) {
        this.mobiledata = mobiledata;
    }

    public boolean isFlight_mode() {
        return flight_mode;
    }

    public void setFlight_mode(boolean flight_mode) {
        this.flight_mode = flight_mode;
    }
}
