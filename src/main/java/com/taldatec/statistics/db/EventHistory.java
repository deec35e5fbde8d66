/*
 * Mutable holder for one cache_events row, with fields matching the id, logdata and logtime
 * columns. DBManager takes and returns lists of it.
 */
package com.taldatec.statistics.db;

/**
 * 事件历史: one row of cache_events.
 */
public class EventHistory {
    private int id;
    private String logdata;
    private long logtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogdata() {
        return logdata;
    }

    public void setLogdata(String logdata) {
        this.logdata = logdata;
    }

    public long getLogtime() {
        return logtime;
    }

    public void setLogtime(long logtime) {
        this.logtime = logtime;
    }
}
