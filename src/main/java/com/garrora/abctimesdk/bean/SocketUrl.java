/*
 * Mutable holder for three lists of address strings and an integer block_duration, with a
 * no-argument constructor and getter/setter pairs.
 */
package com.garrora.abctimesdk.bean;

import java.util.List;

public class SocketUrl  {
    private List<String> socketip;
    private List<String> loggingip;
    private int block_duration;
    private List<String> dataservice;

    public SocketUrl() {
    }

    /**
     * Getters return the stored list itself, so a caller's changes show up in this object.
     */
    public List<String> getSocketip() {
        return socketip;
    }

    public void setSocketip(List<String> socketip) {
        this.socketip = socketip;
    }

    /**
     * The accessor pair for loggingip is spelled getLogingip/setLogingip, so its bean-style
     * property name is logingip.
     */
    public List<String> getLogingip() {
        return loggingip;
    }

    public void setLogingip(List<String> loggingip) {
        this.loggingip = loggingip;
    }

    public int getBlock_duration() {
        return block_duration;
    }

    public void setBlock_duration(int block_duration) {
        this.block_duration = block_duration;
    }

    public List<String> getDataservice() {
        return dataservice;
    }

    public void setDataservice(List<String> dataservice) {
        this.dataservice = dataservice;
    }
}
