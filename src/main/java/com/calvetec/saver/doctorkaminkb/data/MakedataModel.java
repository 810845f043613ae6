package com.calvetec.saver.doctorkaminkb.data;

/**
 * One phone model of the device table (assets/device_data.json): its Build.MODEL name and its
 * battery figures.
 */
public class MakedataModel extends Battery_Details {

    private String name;

    public String getName() {
        return name;
    }
}
