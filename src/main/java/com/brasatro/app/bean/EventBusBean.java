/*
 * A plain mutable holder posted through EventBus: the sender sets its fields one by one with the
 * setters before posting, and the receiving side reads them back through the getters.
 */
package com.brasatro.app.bean;

/**
 * EventBus 事件
 * Receivers pick events by view_name; flag, message, content and index carry the payload.
 */
public class EventBusBean {
    private String view_name;
    /**
     * flag is an int, so it is 0 when never set, and a receiver cannot tell an unset flag from 0.
     */
    private int flag;
    private String message;
    private String content;
    private float index;

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(float index) {
        this.index = index;
    }
}
