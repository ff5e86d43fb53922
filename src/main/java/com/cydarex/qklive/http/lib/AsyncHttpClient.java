/*
 * Turns a URL and RequestParams into an Apache HttpClient request and starts it on a new thread.
 * get appends the parameters as a UTF-8 query string, put and post send them as JSON text,
 * postNoJson as a form and postMultipart as parts. All of them go through sendRequest or
 * sendRequestMultipart, which add any content-type header and give an AsyncHttpRequest to a fresh
 * thread. The one DefaultHttpClient and HttpContext built in the constructor, with ten-second
 * timeouts and the https scheme, are passed to every request this instance starts, so requests
 * running at once share them from separate threads.
 */
package com.cydarex.qklive.http.lib;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Builds get, put and post requests from RequestParams and hands them to sendRequest, which a
 * subclass may override to run them its own way. put and post send the parameters as a JSON
 * object, postNoJson as a form and postMultipart as multipart parts (a File value as a file).
 */
public class AsyncHttpClient {
    /**
     * Ten seconds, used both as the connect timeout and as the socket read timeout.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private final DefaultHttpClient httpClient;
    private final HttpContext httpContext;

    public AsyncHttpClient() {
        httpClient = new DefaultHttpClient();
        // Both timeouts are stored in the client's params, and HttpsSocketFactory.connectSocket
        // reads them back from the params it is handed.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT_MS);
        // Registering port 443 under "https" replaces the client's default https scheme, so https
        // URLs are opened by HttpsSocketFactory below.
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new HttpsSocketFactory()));
        // The same context object is passed to every request this instance executes.
        httpContext = new BasicHttpContext();
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null && !params.getCommonParams().isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs(params), StandardCharsets.UTF_8);
        }
        // A GET has no body, so no content type is passed.
        sendRequest(httpClient, httpContext, new HttpGet(url), null, responseHandler, null);
    }

    public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // jsonEntity serialises the whole parameter map; null params are handed to fastjson as a
        // null map. No Content-Type header is added on this path.
        sendRequest(httpClient, httpContext, withEntity(new HttpPut(url), jsonEntity(params)), null, responseHandler, null);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        sendRequest(httpClient, httpContext, withEntity(new HttpPost(url), jsonEntity(params)), null, responseHandler, null);
    }

    public void postNoJson(String url, RequestParams params, String contentType,
                           AsyncHttpResponseHandler responseHandler) {
        // Unlike post, this needs non-null params, because pairs reads the map directly. Each
        // value is sent as its String.valueOf text, so a null value becomes "null". contentType,
        // when not null, is added by sendRequest as an extra Content-Type request header.
        HttpEntity entity = new UrlEncodedFormEntity(pairs(params), StandardCharsets.UTF_8);
        sendRequest(httpClient, httpContext, withEntity(new HttpPost(url), entity), contentType, responseHandler, null);
    }

    public void postMultipart(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
        // params must not be null. A File value becomes a binary part holding the file's contents;
        // any other value, null included, becomes a UTF-8 text/plain part holding its
        // String.valueOf text.
        for (Map.Entry<String, Object> param : params.getCommonParams().entrySet()) {
            if (param.getValue() instanceof File) {
                builder.addBinaryBody(param.getKey(), (File) param.getValue());
            } else {
                builder.addTextBody(param.getKey(), String.valueOf(param.getValue()),
                        ContentType.create("text/plain", StandardCharsets.UTF_8));
            }
        }
        HttpEntity entity = builder.build();
        // The built entity's Content-Type carries the multipart boundary, so it is passed as a
        // header for sendRequestMultipart to add.
        sendRequestMultipart(httpClient, httpContext, withEntity(new HttpPost(url), entity), entity.getContentType(),
                responseHandler, null);
    }

    /**
     * By default each request runs on a new thread and context is ignored. Overriding this changes
     * how get, put, post and postNoJson run.
     */
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                               String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // The thread is not kept anywhere; the caller learns the outcome only through
        // responseHandler.
        new Thread(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler)).start();
    }

    /**
     * Works like sendRequest but takes a whole header, so the boundary header from postMultipart
     * is sent exactly as it was built.
     */
    protected void sendRequestMultipart(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        Header multipartHeader, AsyncHttpResponseHandler responseHandler,
                                        Context context) {
        if (multipartHeader != null) {
            uriRequest.addHeader(multipartHeader);
        }
        new Thread(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler)).start();
    }

    private static HttpUriRequest withEntity(HttpEntityEnclosingRequestBase request, HttpEntity entity) {
        request.setEntity(entity);
        return request;
    }

    private static HttpEntity jsonEntity(RequestParams params) {
        return new StringEntity(JSON.toJSONString(params == null ? null : params.getCommonParams()),
                StandardCharsets.UTF_8);
    }

    /**
     * Keeps the map's order, which RequestParams holds as insertion order.
     */
    private static List<NameValuePair> pairs(RequestParams params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> param : params.getCommonParams().entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
        }
        return pairs;
    }

    /**
     * https through the platform's SSL sockets, which check the server's certificate and host name.
     */
    private static final class HttpsSocketFactory implements SchemeLayeredSocketFactory {
        /**
         * The platform's default SSL socket factory, which layers TLS over the plain socket that
         * connectSocket opens.
         */
        private final javax.net.ssl.SSLSocketFactory ssl = HttpsURLConnection.getDefaultSSLSocketFactory();

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            // An unconnected plain socket; TLS is added only after it connects.
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                throws IOException {
            // Reuses the socket the connection manager got from createSocket, or makes a new one
            // when given none.
            Socket plain = socket != null ? socket : new Socket();
            if (local != null) {
                plain.bind(local);
            }
            // The timeouts come from params, so the ten-second values set in the constructor apply
            // here.
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            // The remote address's host name is passed on, so the TLS layer checks the certificate
            // against that name.
            return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
            // autoClose is true: closing the TLS socket also closes the plain socket beneath it.
            SSLSocket secure = (SSLSocket) ssl.createSocket(socket, host, port, true);
            SSLParameters parameters = secure.getSSLParameters();
            // An SSLSocket compares the host name with the certificate only when an endpoint
            // identification algorithm is set.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            secure.setSSLParameters(parameters);
            // The handshake runs here, so a certificate or host-name mismatch surfaces as an
            // IOException from connectSocket and reaches the handler through AsyncHttpRequest.
            secure.startHandshake();
            return secure;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}
