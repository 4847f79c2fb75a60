/*
 * Sends one HTTP request with an optional byte body and turns the outcome into an HttpResponse.
 * The fluent setters configure the URL, user agent, timeout and method. send checks connectivity,
 * then doSend opens a connection, through the system default proxy when one is set. writeAndRead
 * writes the body for POST and reads the status and the whole reply, and cancel tears the
 * connection down. send and cancel share the connection field and the cancelled flag, so a cancel
 * during a transfer makes the resulting IOException be reported as a cancellation.
 */
package cn.uc.gamesdk.network.http;

import android.text.TextUtils;

import cn.uc.gamesdk.util.IoUtils;
import cn.uc.gamesdk.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

/**
 * HTTP请求
 */
public class HttpRequest {

    private HttpURLConnection connection;
    private String            url;
    private String            userAgent;
    /**
     * Set by cancel, which doSend also calls after every completed exchange; nothing in this class
     * sets it back to false.
     */
    private boolean           cancelled = false;
    /**
     * Held in milliseconds and used for both the connect and the read timeout.
     */
    private int               timeoutMillis;
    private HttpMethod        method;

    private static final int    DEFAULT_TIMEOUT_SECONDS = 10;
    private static final String DEFAULT_USER_AGENT      = "UC";

    /**
     * Defaults are a 10 s (10000 ms) timeout and POST; url and userAgent stay null until they are
     * set.
     */
    public HttpRequest() {
        setTimeout(DEFAULT_TIMEOUT_SECONDS);
        setMethod(HttpMethod.POST);
    }

    /**
     * Takes seconds, e.g. 15 is stored as 15000 ms; zero or negative values are ignored and keep
     * the previous timeout, and values above 2147483 overflow the int multiplication.
     */
    public HttpRequest setTimeout(final int timeout) {
        if (timeout <= 0) {
            return this;
        }
        this.timeoutMillis = timeout * 1000;
        return this;
    }

    /**
     * Null or empty URLs are ignored, so any previously set URL stays in place.
     */
    public HttpRequest setUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        this.url = url;
        return this;
    }

    /**
     * Null or empty values are ignored, leaving the earlier user agent, or null if none was ever
     * set.
     */
    public HttpRequest setUserAgent(final String ua) {
        if (TextUtils.isEmpty(ua)) {
            return this;
        }
        this.userAgent = ua;
        return this;
    }

    public HttpRequest setMethod(final HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * Sets cancelled before disconnecting, so any IOException this causes in a running send is
     * reported as -11 rather than -5.
     */
    public void cancel() {
        cancelled = true;
        if (isActive()) {
            connection.disconnect();
        }
        connection = null;
    }

    private boolean isActive() {
        return !cancelled && connection != null;
    }

    /**
     * Returns an error response instead of throwing for the handled cases: no connectivity gives
     * -3, an empty URL -20, and an IOException gives -11 after cancel or -5 otherwise.
     */
    public HttpResponse send(final byte[] data) {
        HttpResponse resp;
        if (!NetworkUtils.isNetworkAvailable()) {
            resp = HttpResponse.fromError(-3, "没有网络");
        } else {
            try {
                resp = doSend(data);
            } catch (IOException e) {
                if (cancelled) {
                    resp = HttpResponse.fromError(-11, "取消请求");
                } else {
                    resp = HttpResponse.fromError(-5, "网络异常");
                }
            }
        }
        return resp;
    }

    private HttpResponse doSend(final byte[] data) throws IOException {
        HttpResponse resp;
        if (!TextUtils.isEmpty(this.url)) {
            // A malformed URL raises MalformedURLException, which is an IOException, so send
            // reports it as -5.
            URL url = new URL(this.url);
            Proxy proxy = resolveProxy();
            HttpURLConnection connection;
            if (proxy != null) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Only POST enables output; for GET no body is written and data is ignored.
            connection.setDoOutput(method == HttpMethod.POST);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", userAgent);
            // Stored in the field before the transfer so that cancel, even from another caller,
            // can reach the live connection.
            this.connection = connection;
            resp = writeAndRead(data);
            // Closes the finished connection and clears the field once the reply has been read.
            cancel();
        } else {
            resp = HttpResponse.fromError(-20, "请求地址为空");
        }
        return resp;
    }

    private HttpResponse writeAndRead(final byte[] data) throws IOException {
        HttpURLConnection connection = this.connection;
        if (method == HttpMethod.POST) {
            DataOutputStream ops = new DataOutputStream(connection.getOutputStream());
            ops.write(data);
            ops.flush();
            ops.close();
        }
        // The status is read before the body; for 4xx and 5xx replies HttpURLConnection's
        // getInputStream throws, so those reach the caller of send as -5 rather than as data.
        int respCode = connection.getResponseCode();
        byte[] respData = readAll(connection.getInputStream());
        return HttpResponse.fromData(respCode, respData);
    }

    private byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        // Copies in chunks of at most 1024 bytes until end of stream, e.g. a 2500-byte body needs
        // at least three reads: 1024, 1024 and 452.
        while ((count = in.read(data, 0, 1024)) != -1) {
            output.write(data, 0, count);
        }
        byte[] data1 = output.toByteArray();
        IoUtils.closeQuietly(output);
        return data1;
    }

    /**
     * Returns an HTTP proxy only when the platform reports a default host and a port other than
     * -1; otherwise null, and the connection goes direct.
     */
    private Proxy resolveProxy() {
        String proxyHost = android.net.Proxy.getDefaultHost();
        int proxyPort = android.net.Proxy.getDefaultPort();
        Proxy proxy = null;
        if (proxyHost != null && -1 != proxyPort) {
            SocketAddress socketAddress = new InetSocketAddress(proxyHost, proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
        }
        return proxy;
    }

    public enum HttpMethod {
        GET, POST;
    }
}
