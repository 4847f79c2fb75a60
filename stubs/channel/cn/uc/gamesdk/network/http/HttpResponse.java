// Replacement for the channel SDK's HTTP answer: a status and body, or an error code and message.
package cn.uc.gamesdk.network.http;

public class HttpResponse {
    private final int code;
    private final byte[] data;
    private final String message;

    private HttpResponse(int code, byte[] data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public static HttpResponse fromData(int code, byte[] data) {
        return new HttpResponse(code, data, null);
    }

    public static HttpResponse fromError(int code, String message) {
        return new HttpResponse(code, null, message);
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
