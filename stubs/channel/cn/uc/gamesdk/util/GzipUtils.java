// Replacement for the channel SDK's gzip helper, through the platform's GZIP stream.
package cn.uc.gamesdk.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return input.readAllBytes();
        }
    }
}
