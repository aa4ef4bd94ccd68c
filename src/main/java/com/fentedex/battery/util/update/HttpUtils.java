/*
 * Two blocking request helpers share open, which sets the timeouts, and read, which turns any
 * status other than 200 into an IOException and otherwise returns the whole body. Both disconnect
 * in finally, so callers get a result or an exception and hold no connection. As blocking network
 * calls they must run off the Android main thread.
 */
package com.fentedex.battery.util.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain HTTP calls to the app's servers.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /** Posts params as a form and returns the JSON reply. */
    public static JSONObject doPost(String url, Map params) throws Exception {
        // Keys and values go through String.valueOf, so a null value is sent as the text null.
        // Pairs come in map order, e.g. a=1 and b="x y" give a=1&b=x+y.
        StringBuilder body = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // Closing the stream completes the body before the status is read.
            out.close();
            // A reply that is not JSON throws JSONException, covered by throws Exception.
            return new JSONObject(new String(read(conn), "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** The body of url, e.g. a skin picture. */
    public static byte[] getFileByte(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The 15 s limit applies to connecting and to each read separately, not to the whole
        // transfer.
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until end of stream; the whole body is held in memory.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
