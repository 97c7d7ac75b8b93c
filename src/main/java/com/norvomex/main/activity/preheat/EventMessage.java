package com.norvomex.main.activity.preheat;

/**
 * EventBus 消息: 事件名 + 内容
 */
public class EventMessage {

    private String event;
    private String message;

    public EventMessage(String event, String message) {
        this.event = event;
        this.message = message;
    }

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }
}
