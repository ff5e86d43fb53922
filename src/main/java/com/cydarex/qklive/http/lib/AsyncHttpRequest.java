/*
 * Executes one request with the given client and context on whatever thread runs it, then routes
 * the outcome to the handler. A response that arrives goes to sendResponseMessage, which separates
 * success from an error status. An IOException or RuntimeException, such as a timeout or a failed
 * handshake, goes to sendFailureMessage with no body.
 */
package com.cydarex.qklive.http.lib;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one request and hands its response, or the error that stopped it, to the handler.
 */
public class AsyncHttpRequest implements Runnable {
    private final AbstractHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final AsyncHttpResponseHandler responseHandler;

    public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
                            AsyncHttpResponseHandler responseHandler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        try {
            // Blocks until a response arrives or the client's timeouts end the wait.
            HttpResponse response = client.execute(request, context);
            responseHandler.sendResponseMessage(response);
        } catch (IOException | RuntimeException e) {
            responseHandler.sendFailureMessage(e, null);
        }
    }
}
