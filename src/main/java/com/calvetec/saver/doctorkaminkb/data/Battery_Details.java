package com.calvetec.saver.doctorkaminkb.data;

/**
 * A device's battery figures as saved JSON (BS_SharedPreference "battery_details"): the capacity
 * in mAh and the hours of a full charge, all as whole-number strings.
 */
public class Battery_Details {

    private String batterymAH, standbytime, talktime, internet, music, video;

    public String getBatterymAH() {
        return batterymAH;
    }

    public String getStandbytime() {
        return standbytime;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getInternet() {
        return internet;
    }

    public String getMusic() {
        return music;
    }

    public String getVideo() {
        return video;
    }
}
