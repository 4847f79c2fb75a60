/*
 * Adapts the game-side _65SDK interface to UCGameSdk. parseSDKParams reads DebugMode and AppID,
 * and initSDK builds GameParamInfo, registers eventReceiver and initializes the channel SDK.
 * login, pay, logout and exit forward to that SDK, and results come back asynchronously through
 * eventReceiver, which turns each channel event number into a _65SDK result code. A successful
 * login is followed by a server request carrying the session id, and payment first asks a signing
 * service for a signature before calling the channel pay.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import com._65.sdk.log.Log;
import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com._65.sdk.utils.ParamsUtil;
import com._65.sdk.utils.ReqTask;
import com._65.sdk.verify.UToken;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里游戏(UC)渠道SDK适配
 *
 */
public class AliSDK extends _65SDKAdapter2 {

    private static final String TAG = "_65SDK";

    /**
     * Created lazily on the first getInstance call.
     */
    private static AliSDK aliSDK;

    private AliSDK() {}

    public static AliSDK getInstance() {
        if (aliSDK == null)
            aliSDK = new AliSDK();
        return aliSDK;
    }

    boolean isDebug;
    String appID;
    /**
     * Saved by initSDK for exit, which has no Activity parameter of its own.
     */
    Activity mActivity;
    /**
     * Filled from the login server's reply by AsynTaskDelegateAccountId.
     */
    String accountId;
    /**
     * Assigned in initSDK; login, pay, logout and exit all dereference it, so initSDK must have
     * run first.
     */
    UCGameSdk gameSDK;
    /**
     * True while a duplicate launch Activity is being finished; it makes the lifecycle hooks in
     * initSDK return early, and that copy's onDestroy clears it.
     */
    boolean mRepeatCreate;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // 初始化事件回调
        @Subscribe(event = 1)
        private void onInitSucc() {
            _65SDK.getInstance().onInitResult(1, "init_success");
        }

        // 初始化失败的回调
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            _65SDK.getInstance().onInitResult(2, msg);
        }

        // 登陆成功事件回调
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // On login success the sid is wrapped as {"sid":...} and posted through
            // ParamsUtil.loginMap to loginUrl, which is not declared in this class; no login
            // result is reported here, because the reply goes to AsynTaskDelegateBase.
            try {
                JSONObject obj = new JSONObject();
                obj.put("sid", sid);
                ReqTask loginReqTask = new ReqTask(new AsynTaskDelegateBase(),
                        ParamsUtil.loginMap(obj.toString()), loginUrl);
                loginReqTask.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UndeclaredThrowableException e) {
                e.getUndeclaredThrowable();
            }
        }


        // 登陆失败回调
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            _65SDK.getInstance().onLoginResult(5, msg);
        }

        // 支付成功回调
        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            if (orderInfo != null) {
                // Joins quoted key/value pieces with nothing between them, e.g. order A1 for 6.00
                // via way 101 named X gives
                // 'orderId':'A1''orderAmount':'6.00''payWay':'101''payWayName':'X'; a null order
                // reports nothing.
                String orderInfoID = String.format("'orderId':'%s'", orderInfo.getOrderId());
                String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay());
                String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                _65SDK.getInstance().onPayResult(10,
                        orderInfoID + orderAmount + payWay + payWayName);// 支付成功
            }
        }

        // 支付退出
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Builds the same string as onPaySucc but reports it with code 33, for when the user
            // leaves the pay screen.
            if (orderInfo != null) {
                String orderInfoID = String.format("'orderId':'%s'", orderInfo.getOrderId());
                String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay());
                String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                _65SDK.getInstance().onPayResult(33,
                        orderInfoID + orderAmount + payWay + payWayName);// 用户退出支付时回调
            }
        }

        // 登出成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            _65SDK.getInstance().onLogoutResult(8, null);
        }

        // 登出失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            _65SDK.getInstance().onLogoutResult(9, null);
        }

        // 退出成功
        @Subscribe(event = 15)
        private void onExitSucc() {
            // A successful exit is reported twice, through the generic onResult and through
            // onExit, both with code 34.
            _65SDK.getInstance().onResult(34, "exit");
            _65SDK.getInstance().onExit(34, "exit");
        }

        // 退出取消
        @Subscribe(event = 16)
        private void onExitCanceled() {
        }

    };

    /**
     * Only starts the channel login; the outcome arrives on eventReceiver as event 4 or 5, and
     * exceptions here are only logged, so the caller then gets no result.
     */
    @Override
    public void login(final Activity context) {
        try {
            gameSDK.login(context, null);
        } catch (AliNotInitException e) {
            Log.e(TAG, "登录异常原因：未初始化或正在初始化");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "登录异常原因：SDKParams为空");
        } catch (AliLackActivityException e) {
            Log.e(TAG, "登录异常原因：传入的activity为空");
        }
    }

    @Override
    public void pay(final Activity context, PayParams params) {
        try {
            // Two maps hold the same order fields: sdkParams goes to the channel pay and infoMap
            // to the signing request, and the signature computed from infoMap is attached to
            // sdkParams unchanged.
            final cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
            sdkParams.put("roleId", params.getRoleId());// 角色ID
            sdkParams.put("roleName", params.getRoleName());// 角色名
            sdkParams.put("grade", params.getRoleLevel() + "");// 角色等级
            sdkParams.put("callbackInfo", params.getExtension());// 支付数据
            // The price is sent in string form, e.g. a price of 6 becomes "6"; serverId is always
            // "0".
            sdkParams.put("amount", params.getPrice() + "");// 订单的金额
            sdkParams.put("serverId", "0");// 游戏区域id
            sdkParams.put("notifyUrl",
                    "http://sdk-api.example/apiunionchannels/api/aligame/" + cver + "/index.php?gid=" + gid);// 接收订单的支付通知url
            sdkParams.put("cpOrderId", params.getOrderID());// CP订单号
            sdkParams.put("accountId", _65Application.getInstance().getChannelUserId());// 用户ID
            sdkParams.put("signType", "MD5");// 签名类型

            // 请求服务端签名的参数
            final HashMap<String, String> infoMap = new HashMap<>();
            // The channel user id is the one stored by AsynTaskDelegateAccountId from the login
            // server reply.
            infoMap.put("accountId", _65Application.getInstance().getChannelUserId());
            infoMap.put("amount", params.getPrice() + "");
            infoMap.put("callbackInfo", params.getExtension());
            infoMap.put("notifyUrl",
                    "http://sdk-api.example/apiunionchannels/api/aligame/" + cver + "/index.php?gid=" + gid);// 回调接口
            infoMap.put("cpOrderId", params.getOrderID());
            infoMap.put("grade", params.getRoleLevel() + "");
            infoMap.put("roleId", params.getRoleId());
            infoMap.put("roleName", params.getRoleName());
            infoMap.put("serverId", "0");
            // gid goes only to the signing request; the channel pay parameters carry it inside
            // notifyUrl instead.
            infoMap.put("gid", gid);

            ReqTask signReqTask = new ReqTask(new AsynTaskDelegate() {
                @Override
                public void execute(String result) {
                    // A null reply ends the payment silently; a reply without a sign field yields
                    // an empty sign, since optString returns "" for a missing key, and pay is
                    // still called.
                    if (result == null) {
                        return;
                    }
                    JSONObject resultObj;
                    try {
                        android.util.Log.e("result", result);
                        resultObj = new JSONObject(result);
                        String sign = resultObj.optString("sign");
                        sdkParams.put("sign", sign);
                        android.util.Log.e("sign=", sign);
                        // The channel pay starts only here, after the signature has arrived; its
                        // outcome comes back as event 7 or 8.
                        gameSDK.pay(context, sdkParams);
                        android.util.Log.e("SDK参数", sdkParams.toString());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, infoMap, "http://sdk-api.example/apiunionchannels/api/aligame/" + cver + "/createSign.php");
            // pay itself returns without a result; the callback above carries the flow on.
            signReqTask.execute();


        } catch (IllegalArgumentException e) {
            Log.e(TAG, "支付异常原因：SDKParams为空");
        } catch (UndeclaredThrowableException e) {
            e.getUndeclaredThrowable();
        }
    }

    @Override
    public void logout(Activity context) {
        // The outcome arrives as event 13 or 14, which report logout codes 8 or 9.
        try {
            gameSDK.logout(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchLogin() {
        // Does not call the channel SDK; it reports switch result 1 with an empty message at once.
        _65SDK.getInstance().onSwitchAccount(1, "");
    }

    @Override
    public void showSdkFloatWindow() {
    }

    @Override
    public void hideSdkFloatWindow() {
    }

    /**
     * initSDK parses the AppID read here as the game id, so this must run before it.
     */
    @Override
    protected void parseSDKParams(SDKParams sdkParams) {
        isDebug = sdkParams.getBoolean("DebugMode");
        appID = sdkParams.getString("AppID");
    }

    @Override
    protected void initSDK(Activity activity) {
        mActivity = activity;
        gameSDK = UCGameSdk.defaultSdk();
        try {
            // 创建游戏信息对象
            GameParamInfo gpi = new GameParamInfo();
            // A missing or non-numeric AppID makes parseInt throw NumberFormatException, which the
            // catch at the end of this method does not handle.
            gpi.setGameId(Integer.parseInt(appID)); // 指定游戏ID
            gpi.setEnablePayHistory(true); // 启用充值界面的充值记录按钮
            gpi.setEnableUserChange(true); // 游戏内启用切换账号功能
            // isLandscape is not declared in this class; it selects landscape or portrait for the
            // channel UI.
            if (isLandscape) {
                gpi.setOrientation(UCOrientation.LANDSCAPE); // 设置横竖版
            } else {
                gpi.setOrientation(UCOrientation.PORTRAIT);
            }
            // 构造SDK参数
            cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
            sdkParams.put("logLevel", UCLogLevel.DEBUG);
            sdkParams.put("debugMode", isDebug);// 是否调试模式或debug模式
            sdkParams.put("gameParams", gpi); // 设置游戏信息
            // 注册SDK事件监听器
            gameSDK.registerSDKEventReceiver(eventReceiver);
            // The receiver is registered just before this call, so it is in place for the init
            // events 1 and 2.
            gameSDK.initSdk(activity, sdkParams);

            // 处理游戏Activity生命周期，被重复创建的Activity直接结束
            _65SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                // When the launch Activity is started again with FLAG_ACTIVITY_BROUGHT_TO_FRONT,
                // the new copy is finished at once. mRepeatCreate then makes every later hook
                // return early until that copy's onDestroy.
                @Override
                public void onCreate(Bundle savedInstanceState, Activity activity) {
                    Intent intent = activity.getIntent();
                    String data = intent.getDataString();
                    if (TextUtils.isEmpty(data)) {
                        data = intent.getStringExtra("data");
                    }
                    // Tested on the Activity's starting Intent; a normal first launch lacks the
                    // flag and falls through.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                        mRepeatCreate = true;
                        activity.finish();
                        return;
                    }


                }

                @Override
                public void onStart(Activity activity) {
                    if (mRepeatCreate) {
                        Log.i(TAG, "onStart is repeat activity!");
                        return;
                    }

                }

                @Override
                public void onRestart(Activity activity) {
                    super.onRestart(activity);
                    if (mRepeatCreate) {
                        Log.i(TAG, "onRestart is repeat activity!");
                        return;
                    }

                }

                @Override
                public void onStop(Activity activity) {
                    if (mRepeatCreate) {
                        Log.i(TAG, "onStop is repeat activity!");
                        return;
                    }

                }

                @Override
                public void onNewIntent(Intent intent, Activity activity) {
                    super.onNewIntent(intent, activity);
                    if (mRepeatCreate) {
                        Log.i(TAG, "onNewIntent is repeat activity!");
                        return;
                    }


                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
                    if (mRepeatCreate) {
                        Log.i(TAG, "onActivityResult is repeat activity!");
                        return;
                    }

                }

                @Override
                public void onResume(Activity activity) {
                    if (mRepeatCreate) {
                        Log.i("onResume", "onResume is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onPause(Activity activity) {
                    if (mRepeatCreate) {
                        Log.i(TAG, "onPause is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onDestroy(Activity activity) {
                    // The duplicate's destroy only resets the flag and returns, so it does not
                    // unregister eventReceiver, which the running Activity still relies on.
                    if (mRepeatCreate) {
                        Log.i(TAG, "onDestroy is repeat activity!");
                        mRepeatCreate = false;
                        return;
                    }
                    // Unregisters when the real Activity is destroyed, so channel events stop
                    // arriving after that.
                    gameSDK.unregisterSDKEventReceiver(eventReceiver);
                }
            });
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e(TAG, "初始化异常原因：传入的activity为空");
        }

    }

    @Override
    public void exit() {
        try {
            // Uses the Activity saved in initSDK; the outcome returns as event 15, reported as 34,
            // or event 16, which is ignored.
            gameSDK.exit(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAntiAddiction() {

    }

    @Override
    public void submitExtraData(UserExtraData uc) {
        // Forwards the role data unchanged to subRoleMsg, which is not declared in this class.
        subRoleMsg(uc);
    }

    /**
     * Handles the login server's JSON reply. It stores the returned uid, channel user id and
     * accountId, then passes the raw reply on as login result 4, or as account switch 35 when
     * built with true.
     */
    private class AsynTaskDelegateAccountId implements AsynTaskDelegate {
        private boolean switchAccountFlag = false;

        public AsynTaskDelegateAccountId() {

        }

        public AsynTaskDelegateAccountId(boolean switchAccount) {
            this.switchAccountFlag = switchAccount;
        }

        @Override
        public void execute(String result) {
            Log.d(TAG, "65 login ruquest servers result = " + result);
            // In debug mode the raw reply is shown as a toast before any checks, even when it is
            // null.
            if (_65SDK.getInstance().isDebug()) {
                Toast.makeText(_65SDK.getInstance().getContext(), result, Toast.LENGTH_SHORT).show();
            }
            if (result == null) {
                Toast.makeText(_65SDK.getInstance().getContext(), "login result is null", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // A reply whose 65_uid is missing or JSON null reports nothing at all; an empty uid
            // reports code 5.
            if (!jsonObject.isNull("65_uid")) {
                String uid = jsonObject.optString("65_uid");
                String channelUserId = jsonObject.optString("id");
                accountId = jsonObject.optString("accountId");

                if (TextUtils.isEmpty(uid)) {
                    Toast.makeText(_65SDK.getInstance().getContext(), "uid,token is null", Toast.LENGTH_LONG).show();
                    _65SDK.getInstance().onResult(5, "获取65 UID，TOKEN失败");
                    return;
                }
                UToken uToken = new UToken();
                uToken.setUserID(uid);
                // Token, uid and channel user id are stored before the result callback, so code
                // reacting to it can read them; pay later takes accountId from the channel user id
                // set here.
                _65SDK.getInstance().setTokenData(uToken);
                _65Application.getInstance().setUid(uid);
                _65Application.getInstance().setChannelUserId(channelUserId);

                if (switchAccountFlag) {
                    _65SDK.getInstance().onSwitchAccount(35, result);// 切换账号成功
                } else {
                    _65SDK.getInstance().onLoginResult(4, result);
                }
            }

        }
    }

}
