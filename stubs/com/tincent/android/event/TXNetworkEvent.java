/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.event;

/** A server reply (or a failed request), posted on the default EventBus to every live screen. */
public class TXNetworkEvent {
    /** HTTP status, 0 when no response came back. */
    public int statusCode;
    /** The body as a JSONObject; null for a 2xx body that is not JSON, never null on a failure. */
    public Object response;
    /** The tag given to TXHttpUtil.get/post. */
    public String requestTag;

    public TXNetworkEvent(int statusCode, Object response, String requestTag) {
        this.statusCode = statusCode;
        this.response = response;
        this.requestTag = requestTag;
    }
}
