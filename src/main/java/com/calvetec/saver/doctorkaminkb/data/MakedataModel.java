package com.calvetec.saver.doctorkaminkb.data;

/**
 * One phone model of the device table (assets/device_data.json): its Build.MODEL name, the battery
 * capacity in mAh and the hours of a full charge, all as whole-number strings.
 */
public class MakedataModel {

    private String name, batterymAH, standbytime, talktime, internet, music, video;

    public String getName() {
        return name;
    }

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
