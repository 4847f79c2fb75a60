/*
 * Supplies a key id and key bytes, decoded once from one of two embedded payloads. The singleton's
 * constructor runs loadKey, which takes the payload chosen by selectPayload. loadKey then
 * Base64-decodes, gunzips, splits and parses it, and getId and getKey only return the stored
 * result.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.util.Base64Utils;
import cn.uc.gamesdk.util.GzipUtils;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.network.params.env.ServerSwitch;

/**
 * 加载内置密钥<br>
 * 密钥数据格式：<br>
 * <code>
 * payload 为 Base64 编码的 gzip 数据，解压后结构 [[(key_id)|(key)]]<br>
 * (key_id) key的编号<br>
 * | 竖线 分隔，固定<br>
 * (key) Base64 编码后的 原始 (key)<br>
 * </code>
 */
public class CryptoKeyLoader {

    private static final String PAYLOAD_PRIMARY = "H4sIAAAAAAAAAAXB3Q6CIBgA0AfywtGM5YUXn4JNsJLIpt1JFEkL1++3tR6+c8hvVSIy1Qs5HarL57gGxfNcAdMIqEHkIH3oUnY1idvvZo3pXKrqptW3aaOClY8hwfMS34bQbfz19l4LxybKxufpxRI7VhgT561uIxoKPowymg9pGS8KQA6gsuwPUetwNIIAAAA=";
    private static final String PAYLOAD_BACKUP = "H4sIAAAAAAAAAAXB0Q6CIBQA0E9q2Wj24MO9IirOklEmvIkPKtbMHFJbH985+1/JvKdC8WLW+bB1ZxAJogAqPXgJHKHI76ztGb6H7WvjTcqmcrUhmnTjZC9pbV121e2NZ+qzKo9BoY/jhM2C5YvqihwCM5c9EW5ZjA3F43kK3U6vMfgEQETRH6v6l4qCAAAA";
    private int                 id;
    private byte[]              key;

    private static final String TAG              = CryptoKeyLoader.class.getSimpleName();
    /**
     * Built during class initialization, so ServerSwitch's state at that moment decides which
     * payload is used for the life of the process.
     */
    private static CryptoKeyLoader instance         = new CryptoKeyLoader();

    public static final CryptoKeyLoader getInstance() {
        return instance;
    }

    private CryptoKeyLoader() {
        loadKey();
    }

    /**
     * 解析内置的密钥数据，格式详见{@see CryptoKeyLoader}<br>
     * 解析失败时 id 和 key 保持默认值
     */
    private void loadKey() {
        String payload = selectPayload();
        try {
            // The decompressed bytes become text in the platform default charset and are then
            // split on the literal bar character.
            String[] splitSource = new String(GzipUtils.decompress(Base64Utils.decodeString(payload))).split("\\|");
            // Any piece count other than two leaves id at 0 and key null; a non-numeric id throws,
            // is logged, and also leaves key null.
            if (2 == splitSource.length) {
                id = Integer.parseInt(splitSource[0]);
                key = Base64Utils.decodeBytes((splitSource[1]).getBytes());
            }
        } catch (Exception e) {
            Logger.error(TAG, "load", "load key exception", e);
        }
    }

    private String selectPayload() {
        String payload;
        // The backup payload is chosen only when ServerSwitch reports enabled; otherwise the
        // primary one is used.
        if (ServerSwitch.isEnabled()) {
            payload = PAYLOAD_BACKUP;
        } else {
            payload = PAYLOAD_PRIMARY;
        }
        return payload;
    }

    public int getId() {
        return id;
    }

    public byte[] getKey() {
        return key;
    }
}
