/*
 * Sends a form-encoded POST and reads the whole reply as UTF-8 text, with ten-second connect and
 * read timeouts. Any IOException is logged and turned into a null result.
 */
package com._65.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 工具
 */
public class _65HttpUtils {

    private static final String TAG = "_65HttpUtils";

    /**
     * 以表单方式 POST 参数
     *
     * @return 返回内容，失败时为 null
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined in the map's iteration order: a="1 2" and b="x&y" become
            // a=1+2&b=x%26y. An empty map sends an empty body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream completes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // HttpURLConnection throws IOException from getInputStream for status 400 and above,
            // so error replies also end in null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    result.write(buffer, 0, count);
                }
            }
            // The bytes are collected first and decoded once at the end, so a multi-byte character
            // split across two 1024-byte reads still decodes intact.
            return result.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            // Runs on both success and failure, releasing the connection either way.
            if (connection != null) connection.disconnect();
        }
    }
}
