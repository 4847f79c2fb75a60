/*
 * Builds the signed request parameter maps for the server's active, login and orderTrade actions.
 * Each builder puts "action" first in a LinkedHashMap, adds its own fields, then calls initMap.
 * initMap adds the shared config, device and app fields, signs every value except action through
 * encryption, and writes the sorted result back into the same map.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;
import com._65.sdk._65SDKAdapter2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ParamsUtil {
    /**
     * 激活 中心服务端
     *
     * @param aid
     * @return
     */
    public static Map<String, String> activeMap(String aid) {
        // LinkedHashMap keeps insertion order, so "action" stays the first entry of the returned
        // map.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("action", "active");
        map.put("aid", aid);
        map.put("adtype", _65SDKAdapter2.ad_type);
        map.put("cps_id", _65SDKAdapter2.cpsId);
        map.put("android_id", PhoneUtil.getAndroidId(_65SDK.getInstance().getContext()));
        map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()));
        map.put("equipmentid", _65SDKAdapter2.devicetoken);
        initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
        return map;
    }

    /**
     * 登录 服务端
     *
     * @param channel_result
     * @return
     */
    public static Map<String, String> loginMap(String channel_result) {
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("action", "login");
        map.put("cps_id", _65SDKAdapter2.cpsId);
        map.put("aid", _65SDKAdapter2.aid);
        map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()));
        map.put("equipmentid", _65SDKAdapter2.devicetoken);
        map.put("channel_result", channel_result);
        initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
        return map;
    }

    public static Map<String, String> orderTrade(String channel_result) {
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("action", "orderTrade");
        map.put("channel_result", channel_result);
        initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
        return map;
    }

    /**
     * Mutates and returns the caller's map. Its entries other than action are copied into a
     * TreeMap, whose key order fixes the order of values in the signature. For example, with
     * caller keys cps_id and aid, the sorted walk starts with aid, then app_channel, cid, cps_id.
     */
    public static HashMap initMap(HashMap<String, String> map, Context context, SDKParams params) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        String action = null;
        // "action" is kept out of the sorted map because encryption uses it as the prefix of the
        // signed string rather than as a sorted value.
        for (String key : map.keySet()) {
            if (key.equals("action")) {
                action = map.get(key);
                continue;
            }
            treeMap.put(key, map.get(key));
        }
        String channel = params.getString("app_channel");//渠道标识
        String project = params.getString("CID");
        String deviceno = ApplicationUtil.getIMEI(context);
        String devicetoken = ApplicationUtil.getIMEI(context);
        String gameid = params.getString("GameID");//游戏ID
        String privatekey = params.getString("_65PrivateKey");//构成签名所用的私匙
        // Missing config only shows a toast; the request is still built and signed with the empty
        // values.
        if (project.isEmpty() || gameid.isEmpty() || channel.isEmpty()) {
            Toast.makeText(context, "CID,GameID,app_channel,loginUrl,roleUrl 以上参数在assets/_65_developer_config.properties下面必须配置", Toast.LENGTH_SHORT).show();
        }
        treeMap.put("app_channel", channel);
        treeMap.put("cid", project);
        // Values the caller already set, such as equipmentid from _65SDKAdapter2.devicetoken, win
        // over the IMEI fallback.
        if (!treeMap.containsKey("equipmentid")) {
            treeMap.put("equipmentid", deviceno);
        }
        if (!treeMap.containsKey("equipmentidfv")) {
            treeMap.put("equipmentidfv", devicetoken);
        }
        treeMap.put("gid", gameid);
        treeMap.put("privatekey", privatekey);
        treeMap.put("ctype", _65SDKAdapter2.ctype);
        treeMap.put("cver", _65SDKAdapter2.cver);
        treeMap.put("type", "1");
        // If collecting any device field throws, jsondata is sent as "" and is signed as "".
        String jsonData = "";
        JSONObject json = new JSONObject();
        try {
            json.put("phone_ip", PhoneUtil.getIpAddress(context));
            json.put("mac", PhoneUtil.getLocalMacAddress(context));
            json.put("phone_model", PhoneUtil.getPhoneModel());
            json.put("phone_manufacturer", PhoneUtil.getPhoneManufacturer());
            json.put("phone_version", PhoneUtil.getSystemVersion());
            json.put("phone_resolution", PhoneUtil.getDisplayScreenResolution(context));
            json.put("versionName", OtherUtil.getVersionName(context));
            json.put("versionCode", OtherUtil.getVersionCode(context));
            jsonData = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        treeMap.put("jsondata", jsonData);
        // Signing happens while privatekey is still in the sorted map, so its value is part of the
        // signed string. It is removed afterwards so it never goes back into the request map.
        String sign = encryption(action, treeMap, context);
        treeMap.remove("privatekey");
        treeMap.put("sign", sign);
        // Caller keys already in the LinkedHashMap keep their position; keys new to it, like cid,
        // gid and sign, are appended in sorted order.
        for (String key : treeMap.keySet()) {
            map.put(key, treeMap.get(key));
        }

        return map;

    }

    /**
     * 获取 MD5+平台分配给的密匙privatekey 加密
     *
     * @param treeMap
     * @param context
     * @return 小写MD5签名
     */
    public static String encryption(String action, TreeMap<String, String> treeMap, Context context) {
        // Signs the values only, not the keys. They are joined with "&" after the action in
        // TreeMap key order, the private key from SDKParams is appended without a separator, and
        // the string is MD5-hashed in lowercase. Example: action "login" with sorted values "1"
        // and "2" gives "login&1&2" plus the key as the hashed input.
        String privatekey = _65SDK.getInstance().getSDKParams().getString("_65PrivateKey");
        for (String key : treeMap.keySet()) {
            action += "&" + treeMap.get(key);
        }
        action += privatekey;
        return MD5Util.getMd5toLowerCase(action);
    }
}
