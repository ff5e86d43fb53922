/*
 * Posts events on the droidparts EventBus under a string key, so any receiver registered for that
 * key gets the event. sendNotify posts the key alone. Each sendMessage overload first fills a
 * fresh CydarexEvent with whichever of result, obj, argLong, argInt and argStr it takes, then
 * posts it.
 */
package com.cydarex.qklive.evenbus;

import org.droidparts.bus.EventBus;

/**
 * Static helpers only; the private constructor blocks instances. Each sendMessage builds a new
 * CydarexEvent whose what equals the key it is sent under, so a receiver can read the key from the
 * event itself.
 */
public class EventHelper {
    private EventHelper() {
    }

    /**
     * Posts no event object, so a receiver gets only the key and has no CydarexEvent to read.
     */
    public static void sendNotify(String key) {
        EventBus.postEvent(key);
    }

    public static void sendMessage(String key, String value) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        EventBus.postEvent(key, cydarexEvent);
    }

    public static void sendMessage(String key, String value, Object obj) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        cydarexEvent.setObj(obj);
        EventBus.postEvent(key, cydarexEvent);
    }

    /**
     * Java picks the overload from the literal's type: sendMessage(k, v, 5) goes to the int
     * overload and sets argInt, while sendMessage(k, v, 5L) lands here and sets argLong.
     */
    public static void sendMessage(String key, String value, long i) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        cydarexEvent.setArgLong(i);
        EventBus.postEvent(key, cydarexEvent);
    }

    public static void sendMessage(String key, String value, int i) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        cydarexEvent.setArgInt(i);
        EventBus.postEvent(key, cydarexEvent);
    }

    /**
     * Unlike the other overloads this one never calls setResult, so receivers should not expect a
     * result string.
     */
    public static void sendMessage(String key, Object object) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setObj(object);
        EventBus.postEvent(key, cydarexEvent);
    }

    public static void sendMessage(String key, String value, String str) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        cydarexEvent.setArgStr(str);
        EventBus.postEvent(key, cydarexEvent);

    }

    /**
     * Fills every slot in one event for receivers that read several fields at once.
     */
    public static void sendMessage(String key, String value, Object obj, long i, int j, String str) {
        CydarexEvent cydarexEvent = CydarexEvent.createEvent();
        cydarexEvent.setWhat(key);
        cydarexEvent.setResult(value);
        cydarexEvent.setObj(obj);
        cydarexEvent.setArgLong(i);
        cydarexEvent.setArgInt(j);
        cydarexEvent.setArgStr(str);
        EventBus.postEvent(key, cydarexEvent);
    }
}
