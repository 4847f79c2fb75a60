// Replacement for the channel SDK's Base64 helper, through the platform's Base64.
package cn.uc.gamesdk.util;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decodeString(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
