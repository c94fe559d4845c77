/*
 * Holds temperature and humidity parsed from a message of the form prefix&temp,hum, and shows "--"
 * for any value not yet known.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

public class EnvSensorStatus extends RecordStatus {
    private String temp;
    private String hum;

    public String getTemp() {
        return temp == null ? "--" : temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHum() {
        return hum == null ? "--" : hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    @Override
    public void parseMessageFromMinaBack(Context context, String messages) {
        if (context == null) {
            return;
        }

        if (messages == null || messages.split("&").length <= 1) {
            return;
        }
        // "T&21,55" gives temp "21" and hum "55". "T&21" gives temp "21" and resets hum to null,
        // so getHum shows "--". The part before '&' is not read.
        String[] values = messages.split("&")[1].split(",");
        temp = values[0];
        hum = values.length > 1 ? values[1] : null;
    }

    @Override
    public boolean isAlarming(Context context) {
        return false;
    }
}
