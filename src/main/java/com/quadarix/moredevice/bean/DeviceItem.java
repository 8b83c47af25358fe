/*
 * Holds one discovered device: its access URL, IP, display name and an integer load type. It is
 * either parsed from a JSON announcement or built directly. fromJson fills only the keys present,
 * and equality uses just ip and name. Two items with different URLs or load types therefore count
 * as the same device in lists.
 */
package com.quadarix.moredevice.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceItem implements Serializable {
    private static final String KEY_ACCESS_URL = "deviceAccessUrl";
    private static final String KEY_IP = "deviceIp";
    private static final String KEY_NAME = "deviceName";
    private String accessUrl;

    private String ip;
    private String name;
    private int loadType;


    /**
     * Parses data as a JSON object and copies deviceName, deviceAccessUrl and deviceIp when each
     * key is present. Absent keys stay null and loadType stays 0. Malformed JSON logs the stack
     * trace and returns null, so callers must check for null.
     */
    public static DeviceItem fromJson(String data) {
        try {
            JSONObject object = new JSONObject(data);
            DeviceItem device = new DeviceItem();
            if (object.has(KEY_NAME)) device.setName(object.getString(KEY_NAME));
            if (object.has(KEY_ACCESS_URL)) device.setAccessUrl(object.getString(KEY_ACCESS_URL));
            if (object.has(KEY_IP)) device.setIp(object.getString(KEY_IP));
            return device;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DeviceItem() {
    }

    /**
     * al is stored as the access URL.
     */
    public DeviceItem(String al, String ip, String name, int loadType) {
        this.accessUrl = al;
        this.ip = ip;
        this.name = name;
        this.loadType = loadType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceItem) {
            DeviceItem item = (DeviceItem) obj;
            return (this.ip == null ? item.getIp() == null : this.ip.equals(item.getIp()))
                    && (this.name == null ? item.getName() == null : this.name.equals(item.getName()));
        }
        return false;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "deviceAccessUrl='" + accessUrl + '\'' +
                ", deviceName='" + name + '\'' +
                ", deviceIp='" + ip + '\'' +
                ", loadType='" + loadType + '\'' +
                '}';
    }
}
