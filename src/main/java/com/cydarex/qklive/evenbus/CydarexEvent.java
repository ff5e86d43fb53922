package com.cydarex.qklive.evenbus;

import lombok.Data;

/**
 * What EventHelper posts: the event name, a result string and the payloads.
 */
@Data
public class CydarexEvent {
    private String what;
    private String result;
    private Object obj;
    private long argLong;
    private int argInt;
    private String argStr;

    public static CydarexEvent createEvent() {
        return new CydarexEvent();
    }
}
