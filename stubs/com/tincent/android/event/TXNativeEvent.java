/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.event;

/** An in-app message ("lan", "jin", "STOP", ...), posted on the default EventBus. */
public class TXNativeEvent {
    public String eventType;

    public TXNativeEvent(String eventType) {
        this.eventType = eventType;
    }
}
