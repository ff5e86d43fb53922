/*
 * Turns a raw response or an error into one onSuccess or onFailure call by packing it into a
 * Message and delivering it through handleMessage. A status below 300 with a readable body counts
 * as success; a status of 300 or more, or a body that cannot be read, counts as failure. When the
 * handler is created on a thread that has a looper, the callbacks run on that thread. Otherwise
 * they run on the thread that sends the message, which for AsyncHttpClient is the request thread.
 */
package com.cydarex.qklive.http.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of a request: onSuccess with the body of a status below 300, onFailure
 * with the error and, for an error status, its body. Messages go through the creating thread's
 * looper when it has one.
 */
public class AsyncHttpResponseHandler {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;

    /**
     * Null when the creating thread has no looper; sendMessage then calls handleMessage directly.
     */
    private Handler handler;

    public AsyncHttpResponseHandler() {
        if (Looper.myLooper() != null) {
            // The no-argument Handler binds to the current thread's looper, which the check above
            // ensures exists.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    protected void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String body = null;
        try {
            HttpEntity entity = response.getEntity();
            // A response with no entity gives a null body rather than a failure.
            body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            sendFailureMessage(e, null);
            return;
        }
        // Any 3xx status the client did not follow, and every client or server error, counts as a
        // failure. For example, 404 gives an HttpResponseException with code 404 and the error
        // page as content.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
        } else {
            sendMessage(obtainMessage(SUCCESS_MESSAGE, body));
        }
    }

    protected void sendFailureMessage(Throwable error, String content) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{error, content}));
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                onSuccess((String) msg.obj);
                break;
            case FAILURE_MESSAGE:
                // An array of two, the Throwable and the body or null, packed by
                // sendFailureMessage.
                Object[] failure = (Object[]) msg.obj;
                onFailure((Throwable) failure[0], (String) failure[1]);
                break;
            default:
                break;
        }
    }

    protected Message obtainMessage(int what, Object obj) {
        // Message.obtain reuses a message from the platform's pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
