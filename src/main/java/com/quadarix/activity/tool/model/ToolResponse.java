/*
 * Gson model for a tool response: a status code, a description string, and a nested ConnectInfo
 * holding connection details (ip, user id, port and name).
 */
package com.quadarix.activity.tool.model;

import com.google.gson.annotations.SerializedName;

public class ToolResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("info")
    private ConnectInfo info;
    @SerializedName("desc")
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ConnectInfo getInfo() {
        return info;
    }

    public void setInfo(ConnectInfo info) {
        this.info = info;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static class ConnectInfo {

        @SerializedName("ip")
        private String ip;
        @SerializedName("userid")
        private String userId;
        /**
         * Port is kept as a String, so callers must parse it before using it as a number.
         */
        @SerializedName("port")
        private String port;
        @SerializedName("name")
        private String name;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
