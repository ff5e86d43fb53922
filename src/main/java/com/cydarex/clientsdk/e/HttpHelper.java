/*
 * POSTs a JSON object to a URL and turns the reply into a Result<T> instead of throwing. A
 * transport exception or a non-200 status gives code -1, with the message taken from the exception
 * or the error body. A 200 reply whose body fastjson cannot parse into the requested type gives
 * code -2.
 */
package com.cydarex.clientsdk.e;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cydarex.clientsdk.bean.Result;
import com.cydarex.clientsdk.f.SdkLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpHelper {
    protected static <T> Result<T> post(String url, JSONObject params, TypeReference<Result<T>> typeReference) {
        Result<T> result = null;
        try {
            // The body is encoded to UTF-8 bytes first, so the Content-Length header counts bytes
            // rather than characters. For example, "é" counts as 2.
            byte[] data = (params.toJSONString()).getBytes("UTF-8");

            URL _url = new URL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            urlConnection.setConnectTimeout(5000);
            OutputStream stream = urlConnection.getOutputStream();

            stream.write(data);
            stream.flush();
            stream.close();

            // getResponseCode() waits for the reply after the body has been written and the output
            // stream closed.
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != 200) {
                BufferedInputStream bis = new BufferedInputStream(urlConnection.getErrorStream());
                result = new Result<T>();
                result.setCode(-1);
                result.setMsg(readStream(bis));
                SdkLog.i("response failed,code=%d,msg=%s", result.getCode(), result.getMsg());
            } else {
                BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                String msg = readStream(bis);
                try {
                    // The TypeReference carries the full generic type Result<T> at runtime, which
                    // a plain Class object cannot express.
                    result = JSON.parseObject(msg, typeReference);
                } catch (Exception e) {
                    SdkLog.e(e);
                    result = new Result<T>();
                    result.setCode(-2);
                    result.setMsg(e.getLocalizedMessage());
                    SdkLog.i("response failed,code=%d,msg=%s", result.getCode(), result.getMsg());
                }
            }
        } catch (Exception e) {
            SdkLog.e(e);
            result = new Result<T>();
            result.setCode(-1);
            result.setMsg(e.getLocalizedMessage());
            SdkLog.i("response failed,code=%d,msg=%s", result.getCode(), result.getMsg());
        }
        return result;
    }

    private static String readStream(InputStream is) {
        // "\\A" matches only at the start of input, so next() returns the whole stream as one
        // token, and an empty stream gives "".
        // Closing the scanner closes the stream, which releases the connection.
        try (java.util.Scanner s = new Scanner(is).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
