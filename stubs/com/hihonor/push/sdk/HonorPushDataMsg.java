/*
 * Stand-in for Honor's push SDK (the phone's push service): a data message, its data as a string.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HonorPushDataMsg{data='" + data + "'}";
    }
}
