/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tincent.android.event.TXNetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends requests with loopj's AsyncHttpClient (multipart by itself when a File is put) and posts each
 * outcome as a TXNetworkEvent carrying the caller's tag on the default EventBus, on the Looper of the
 * calling thread.
 */
public class TXHttpUtil {

    private static TXHttpUtil instance;
    private final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Each request gets its own context over the shared one: requests running at once in one
            // context take each other's connection.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static synchronized TXHttpUtil getInstance() {
        if (instance == null) {
            instance = new TXHttpUtil();
        }
        return instance;
    }

    /** Names the app, its version and the device in the User-Agent of every request. */
    public void setHttpClientHeadInfo(Context context) {
        client.setUserAgent(context.getPackageName() + "/" + AndroidUtil.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }

    public void get(String url, RequestParams params, String tag) {
        client.get(url, params, new EventHandler(tag));
    }

    public void post(String url, RequestParams params, String tag) {
        client.post(url, params, new EventHandler(tag));
    }

    private static class EventHandler extends AsyncHttpResponseHandler {
        private final String tag;

        EventHandler(String tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            EventBus.getDefault().post(new TXNetworkEvent(statusCode, toJson(body), tag));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            JSONObject json = toJson(body);
            EventBus.getDefault().post(new TXNetworkEvent(statusCode, json == null ? new JSONObject() : json, tag));
        }

        /** The body as a JSONObject, or null when there is none or it is not one. */
        private static JSONObject toJson(byte[] body) {
            try {
                return body == null ? null : new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
