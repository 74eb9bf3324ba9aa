/*
 * Sends every request on a new thread and hands the reply to a Handler on the main looper, so
 * callbacks can touch views. post sets up the thread and the answer dispatch, doPost does the
 * blocking work and reads the server override on each call, and the kind of callback decides who
 * hears of failures.
 */
package com.oblarex.plugin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblarex.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts form-encoded params off the main thread and answers on the main thread. The system
 * property oblarex.server (for instance http://127.0.0.1:8080) sends each request's path to that
 * origin instead of the one in its URL.
 */
public class HttpHelper {

    public static final String SERVER_PROPERTY = "oblarex.server";
    private static HttpHelper mInstance;

    public static HttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelper();
        }
        return mInstance;
    }

    /**
     * Fire-and-forget form: with no callback the reply is still read and logged, then dropped.
     */
    public void post(Context context, String url, Map<String, String> params) {
        post(context, url, params, null);
    }

    public void post(Context context, final String url, final Map<String, String> params, final HttpCallback callback) {
        // Built on the caller's thread but bound to the main looper, so the answer runs on the
        // main thread whichever thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = doPost(url, params);
                } catch (IOException e) {
                    Logger.e("post failed: " + url + ", " + e);
                }
                final String answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // A null answer means failure; a plain HttpCallback hears nothing then,
                        // and only an HttpCallbacks gets onFailure. An empty reply body is not
                        // null, so it counts as success.
                        if (answer != null) {
                            callback.onSuccess(answer);
                        } else if (callback instanceof HttpCallbacks) {
                            ((HttpCallbacks) callback).onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private String doPost(String url, Map<String, String> params) throws IOException {
        // Builds a form-encoded body in the map's iteration order; for example {k="a b", v=null}
        // gives k=a+b&v=, since null values become empty.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        // Read on every request, so a change to the property affects the next post. An empty value
        // counts as unset. getFile keeps both path and query, so a URL with path /a and query ?b=1
        // goes to the given origin followed by /a?b=1.
        String server = System.getProperty(SERVER_PROPERTY);
        URL target = server == null || server.isEmpty() ? new URL(url) : new URL(server + new URL(url).getFile());
        Logger.d("post: " + target + " " + body);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        // Ten seconds for connecting and ten for waiting on data; a timeout raises an IOException
        // and so ends on the failure path.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, becomes a failure before the
            // body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are gathered before decoding, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String result = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            Logger.d("result: " + result);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Receives the reply text on the main thread and is never told about failures.
     */
    public interface HttpCallback {
        void onSuccess(String result);
    }

    /**
     * A callback that also hears of a failed request.
     */
    public interface HttpCallbacks extends HttpCallback {
        void onFailure();
    }
}
