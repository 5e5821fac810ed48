package com.app.devlib.models;

import java.io.Serializable;
import java.util.List;

/**
 * A room of the box list, read with Gson: its name and its boxes.
 */
public class RoomBean {
    public String houseName;
    public List<DeviceBean> devices;

    public static class DeviceBean implements Serializable {
        public String deviceNo;
        public String deviceName;
    }
}
