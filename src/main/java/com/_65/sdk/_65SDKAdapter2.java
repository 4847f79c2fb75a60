/*
 * Abstract base for channel adapters. init copies shared keys from SDKParams into fields and reads
 * the device IMEI, then calls the subclass's parseSDKParams and initSDK in that order. Subclasses
 * implement login, payment, exit and float-window operations. They can report role data with
 * subRoleMsg, which posts a form to roleUrl in the background and only logs the reply.
 */
package com._65.sdk;

import android.app.Activity;

import com._65.sdk.log.Log;
import com._65.sdk.utils.ApplicationUtil;
import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.ParamsUtil;
import com._65.sdk.utils.ReqTask;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 渠道SDK适配基类
 */
public abstract class _65SDKAdapter2 {

    /**
     * These fields are static, so every adapter instance shares them and each init call overwrites
     * them.
     */
    public static String ad_type;
    public static String cpsId;
    /**
     * Holds the IMEI, or an empty string when it cannot be read.
     */
    public static String devicetoken;
    public static String aid;
    public static String ctype;
    public static String cver;

    protected String loginUrl;
    protected String roleUrl;
    protected String gid;
    protected boolean isLandscape;

    /**
     * 读取配置后初始化渠道SDK
     */
    void init(Activity activity, SDKParams params) {
        // Missing keys come back as empty strings, so none of these fields is null after init.
        ad_type = params.getString("ad_type");
        cpsId = params.getString("cpsId");
        aid = params.getString("aid");
        ctype = params.getString("ctype");
        cver = params.getString("cver");
        devicetoken = ApplicationUtil.getIMEI(activity);
        loginUrl = params.getString("loginUrl");
        roleUrl = params.getString("roleUrl");
        gid = params.getString("GameID");
        isLandscape = params.getBoolean("isLandscape");
        // The base fields are filled before parseSDKParams, so the subclass can already use them
        // there. initSDK runs last, after all configuration has been parsed.
        parseSDKParams(params);
        initSDK(activity);
    }

    /**
     * 上报角色数据
     */
    protected void subRoleMsg(UserExtraData data) {
        // A LinkedHashMap keeps insertion order, so the form body lists action, dataType, roleId
        // and the rest in this order, followed by whatever initMap adds.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("action", "role");
        map.put("dataType", String.valueOf(data.getDataType()));
        map.put("roleId", data.getRoleID());
        map.put("roleName", data.getRoleName());
        map.put("roleLevel", data.getRoleLevel());
        map.put("serverId", String.valueOf(data.getServerID()));
        map.put("serverName", data.getServerName());
        map.put("partyName", data.getRolePartyName());
        map.put("createRoleTime", String.valueOf(data.getCreateRoleTime()));
        // Adds to the same map using _65SDK's context and configuration, so _65SDK.init must have
        // run first.
        ParamsUtil.initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
        // The reply is only logged. A failed request logs null, and nothing is retried or reported
        // back to the game.
        new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                Log.d("_65SDK", "role request result = " + result);
            }
        }, map, roleUrl).execute();
    }

    protected abstract void parseSDKParams(SDKParams sdkParams);

    protected abstract void initSDK(Activity activity);

    public abstract void login(Activity context);

    public abstract void logout(Activity context);

    public abstract void switchLogin();

    public abstract void pay(Activity context, PayParams params);

    public abstract void exit();

    public abstract void onAntiAddiction();

    public abstract void submitExtraData(UserExtraData data);

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();
}
