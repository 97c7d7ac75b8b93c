package com.garrora.abctimesdk.bean;

/**
 * 时间轴事件：eventTime为视频中的秒数，eventType为事件类型(gotoDocPage/start.test/stop.test)，tid为题目/页码
 */
public class StampInfo {
    private String eventTime;
    private String eventType;
    private int tid;

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public int getTid() {
        return tid;
    }
}
