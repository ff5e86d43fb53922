/*
 * Wraps AsyncHttpClient so that get, post and put block and hand back the status and body from the
 * call that was just made. sendRequest calls run() on the AsyncHttpRequest directly, and the
 * shared responseHandler calls handleMessage itself. The onSuccess and onFailure callbacks
 * therefore write result and responseCode before the public method reads them. These fields and
 * multipart live on the instance, and each call overwrites them. A Response must therefore be
 * built, or result read, before the next request on the same object. Failures are turned into
 * localized messages by onRequestFailed and flagged with code 506.
 */
package com.cydarex.qklive.http;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cydarex.qklive.R;
import com.cydarex.qklive.http.lib.AsyncHttpClient;
import com.cydarex.qklive.http.lib.AsyncHttpRequest;
import com.cydarex.qklive.http.lib.AsyncHttpResponseHandler;
import com.cydarex.qklive.http.lib.RequestParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.droidparts.util.L;

/**
 * http请求封装类
 */
public class HttpRequestAPI extends AsyncHttpClient {

    /**
     * Set by each post method before sending. When true and no content type is given, sendRequest
     * adds no Content-Type header at all.
     */
    private boolean multipart = false;
    private Context context;
    /**
     * Holds the HTTP status from the latest response, or 506 after a failure; read right after the
     * request returns.
     */
    volatile int responseCode;
    protected String result;

    protected AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        // Records the status line before the superclass dispatches the response, so responseCode
        // is set even on the success path, where onSuccess receives only the body.
        protected void sendResponseMessage(HttpResponse response) {
            StatusLine status = response.getStatusLine();
            responseCode = status.getStatusCode();
            super.sendResponseMessage(response);
        }

        // handle synchronously on the calling thread
        @Override
        protected void sendMessage(Message msg) {
            // If the message went through a queue instead, the public methods would read result
            // and responseCode before the callbacks had run.
            handleMessage(msg);
        }

        @Override
        public void onSuccess(String res) {
            result = res;
        }

        @Override
        public void onFailure(Throwable e, String data) {
            // On failure, result holds a readable message rather than the server body. 506
            // replaces any status that sendResponseMessage recorded earlier.
            result = onRequestFailed(e, data);
            responseCode = 506;
        }
    };

    public HttpRequestAPI(Context context) {
        this.context = context;
    }

    protected void sendRequest(DefaultHttpClient client,
                               HttpContext httpContext, HttpUriRequest uriRequest,
                               String contentType, AsyncHttpResponseHandler responseHandler,
                               Context context) {

        // Three cases. With a null type and multipart off, the JSON header is added. With a
        // non-null type, that type is used whatever multipart is. With a null type and multipart
        // on, no header is added.
        if ((contentType == null) && (!this.multipart)) {
            uriRequest.addHeader("Content-Type", "application/json;charset=utf-8");
        } else if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }

        // Runs on the caller's thread and returns only after the handler has processed the
        // response.
        new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
    }

    protected void sendRequestMultipart(DefaultHttpClient client,
                                        HttpContext httpContext, HttpUriRequest uriRequest,
                                        Header multipartHeader, AsyncHttpResponseHandler responseHandler,
                                        Context context) {
        if (multipartHeader != null) {
            uriRequest.addHeader(multipartHeader);
        }
        new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
    }

    /**
     * The checks run in order: connection errors, then timeouts, then HTTP status errors, then a
     * generic message. For example, a SocketTimeoutException returns the http_time_out string.
     */
    public String onRequestFailed(Throwable error, String content) {

        if (error instanceof UnknownHostException || error instanceof HttpException ||
                error instanceof ConnectException) {
            return context.getResources().getString(R.string.http_connect_error);
        } else if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
            return context.getResources().getString(R.string.http_time_out);
        } else if (error instanceof HttpResponseException) {
            return context.getResources().getString(R.string.http_status_error);
        }
        return context.getResources().getString(R.string.http_request_failed);

    }

    /**
     * The returned Response copies the fields that the handler set during the get call just above.
     */
    public Response get(String url, RequestParams params) {
        get(url, params, responseHandler);
        if (L.isLoggable(Log.INFO)) {
            L.i("get url='%s',response=%s", url, this.result);
        }
        return new Response(this.responseCode, this.result);
    }

    public Response get(String url) {
        get(url, null, responseHandler);

        if (L.isLoggable(Log.INFO)) {
            L.i("get url='%s',response=%s", url, this.result);
        }
        return new Response(this.responseCode, this.result);
    }

    /**
     * Returns only the body or failure message, with no status code. When INFO logging is on, p
     * must be non-null because its common params are serialized for the log.
     */
    public String put(String url, RequestParams p) {
        put(url, p, responseHandler);

        if (L.isLoggable(Log.INFO)) {
            L.i("put url='%s',params=%s,response=%s", url, JSON.toJSONString(p.getCommonParams()), this.result);
        }
        return result;
    }

    /**
     * request for http post
     */
    public Response post(String url, RequestParams p) {
        // Reset here so a previous postMultipart on this instance does not stop the JSON
        // Content-Type header from being added.
        multipart = false;
        post(url, p, responseHandler);

        if (L.isLoggable(Log.INFO)) {
            L.i("post url='%s',params=%s,response=%s", url, JSON.toJSONString(p.getCommonParams()), this.result);
        }
        return new Response(this.responseCode, this.result);
    }

    /**
     * 取消json编码
     */
    public Response postNOJson(String url, RequestParams p) {
        // Reset here as in post. With an explicit form content type given, the header choice in
        // sendRequest no longer depends on this flag.
        multipart = false;
        postNoJson(url, p, "application/x-www-form-urlencoded", responseHandler);
        if (L.isLoggable(Log.INFO)) {
            L.i("postNOJSON  url='%s',params=%s,response=%s", url, JSON.toJSONString(p.getCommonParams()), this.result);
        }
        return new Response(this.responseCode, this.result);
    }

    /**
     * request for http multipart post
     */
    public Response postMultipart(String url, RequestParams p) {
        // Stays true after this call until the next post or postNOJson resets it.
        multipart = true;

        postMultipart(url, p, responseHandler);

        if (L.isLoggable(Log.INFO)) {
            L.i("postMultipartByExample  url='%s',params=%s,response=%s", url, JSON.toJSONString(p.getCommonParams()), this.result);
        }
        return new Response(this.responseCode, this.result);
    }

}
