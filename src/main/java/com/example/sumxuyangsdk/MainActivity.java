/*
 * Runs a web game inside a full-screen WebView behind the _65SDK login, and bridges the page's
 * role-data and purchase requests back to that SDK. onCreate registers the SDK listener and then
 * calls init. A successful init starts JRTTAsync, which fills urlLoad and privateKey, and also
 * starts login. The login result builds a signed game URL with encryptionSortKey, probes it with
 * checkURL, and then loads it. While the page loads, the rtiming runnable loops on
 * payResultHandler to animate progress_bar until page-finish or progress callbacks remove it.
 * Lifecycle events are forwarded to both the WebView and the SDK.
 */
package com.example.sumxuyangsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._65.sdk.I65SDKListener;
import com._65.sdk.PayParams;
import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.plugin._65User;
import com._65.sdk.utils.MD5Util;
import com._65.sdk.utils.PhoneUtil;
import com._65.sdk.utils._65HttpUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xuyang.cczy.aligames.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler is an inner class holding this activity, which is why the lint warning is
 * suppressed. The activity also serves as the click listener for every button wired in initView.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener {
    private TextView textCard;
    private Button btn_hide, btn_show, btn_login, btn_pay, btn_submit_data, mBtn_aid;
    private WebView mWebView;
    /**
     * Loading overlay: shown when a page starts and hidden once the page finishes or the 2000 ms
     * fallback fires.
     */
    private FrameLayout mImageView;
    /**
     * Set just before checkURL on login; onProgressChanged and getCurrentTime compare against it
     * to reveal the WebView after 2000 ms.
     */
    private long mCurrenttime;
    private RelativeLayout relative_layout;
    private ProgressBar progress_bar;
    /**
     * Base game address, URL-decoded from the "h5playurl" field; it stays null until JRTTAsync
     * completes.
     */
    public String urlLoad;
    /**
     * Comes from "h5playkey". It is signed as one of the values but never appended to the query
     * string.
     */
    public String privateKey;

    /**
     * Endpoint that JRTTAsync posts gid and cid to; the trailing "?" is part of the stored string.
     */
    public String newUrlLoad = "https://apisdk.sdkhost.example/sdk102/getgameurl.php?";
    /**
     * Created with the activity on the main thread, so posted runnables such as rtiming run there.
     * handleMessage is empty, so the handler is used only for post and removeCallbacks, and
     * onDestroy nulls it.
     */
    Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Current value of the fake progress animation; it starts at 1 and is advanced only by
     * rtiming.
     */
    private int index = 1;
    /**
     * Each run increments index, sleeps 50 ms on the handler's thread, writes index to the bar and
     * re-posts itself. At 99 it wraps to 5, so it loops until removeCallbacks(rtiming). Example:
     * index 98 becomes 99, the bar shows 99, and index is reset to 5, so the next run shows 6.
     */
    private Runnable rtiming = new Runnable() {// 计时的线程
        @Override
        public void run() {
            if (index <= 100) {
                index++;
                SystemClock.sleep(50);
                progress_bar.setProgress(index);
                payResultHandler.post(rtiming);
                if (index == 99) {
                    index = 5;
                }
            }

        }
    };
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            mWebView.reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the platform throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is resolved by name at runtime rather than through an R constant.
        setContentView(getResources().getIdentifier("activity_main", "layout",
                getPackageName()));
        // Views must be bound before rtiming is posted, because rtiming writes to progress_bar.
        initView();
        payResultHandler.post(rtiming);
        // The listener is registered before init on the last line, so the init callback has a
        // receiver when it arrives.
        _65SDK.getInstance().setSDKListener(new I65SDKListener() {
            /**
             * SDK初始化回调
             *
             * @param errorCode     错误码
             * @param errorMsg      描述信息
             */
            @Override
            public void onInitResult(final int errorCode, String errorMsg) {
                // Work is handed to the SDK's runOnMainThread because it starts login and may show
                // a Toast.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 1 counts as success; any other code just shows a toast asking
                        // the player to reconnect.
                        if (errorCode == 1) {
                            // Both calls start without waiting. onLoginResult reads urlLoad and
                            // privateKey, which JRTTAsync sets only in onPostExecute.
                            getURLAndPrivatekey();
                            _65User.getInstance().login();

                        } else {
                            Toast.makeText(MainActivity.this, "请再次连接游戏", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            /**
             * 登录回调
             *
             * @param errorCode  错误码
             * @param jsonStr    含 "s_token" 与 "c_uid" 的 JSON 数据
             */
            @Override
            public void onLoginResult(int errorCode, String jsonStr) {
                // Only code 4 loads the game; other login codes are ignored here.
                if (errorCode == 4) {
                    try {
                        //解析jsonStr数据
                        JSONObject objData = new JSONObject(jsonStr);
                        // getString throws JSONException if either key is missing; the catch below
                        // logs it and nothing is loaded.
                        String s_token = objData.getString("s_token");
                        String c_uid = objData.getString("c_uid");
                        //拼接带签名的游戏地址
                        TreeMap<String, String> treeMap = new TreeMap<String, String>();
                        treeMap.put("accountName", c_uid);
                        treeMap.put("uid", c_uid);
                        treeMap.put("token", s_token);
                        treeMap.put("sdkVersionCode", "1.0.0");
                        treeMap.put("gid", "414");
                        // If JRTTAsync has not set privateKey yet, string concatenation in
                        // encryptionSortKey appends the text "null" in its place.
                        treeMap.put("privateKey", privateKey);
                        final String sign = encryptionSortKey(treeMap);
                        // Values are concatenated as they are, without URL encoding, and
                        // privateKey is left out of the query. The order here need not match the
                        // signing order because only sign carries it.
                        final String url = urlLoad + "?accountName=" + c_uid + "&uid=" + c_uid + "&token=" + s_token + "&sdkVersionCode=1.0.0&gid=414&sign=" + sign;
                        Log.e("url", url);
                        // Starting point for the 2000 ms reveal fallback in onProgressChanged.
                        mCurrenttime = System.currentTimeMillis();
                        // Probes the URL in the background; loadUrl happens later in that task's
                        // onPostExecute only if the response code is accepted.
                        checkURL(mWebView, url);
                        mWebView.requestFocus();
                        // Clients are replaced on every successful login, so a later login
                        // installs fresh handlers over the previous ones.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                Log.e("URL", "111111");
                                mImageView.setVisibility(View.VISIBLE);
                                mWebView.setVisibility(View.GONE);
                                super.onPageStarted(view, url, favicon);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Log.e("URL", "222222");
                                view.loadUrl(url);
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                Log.e("URL", "333333");
                                textCard.setVisibility(View.GONE);
                                mImageView.setVisibility(View.GONE);
                                mWebView.setVisibility(View.VISIBLE);
                                payResultHandler.removeCallbacks(rtiming);
                                super.onPageFinished(view, url);
                            }
                        });
                        mWebView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                Log.e("URL", "4444");
                                long lastTime = System.currentTimeMillis();
                                if (newProgress == 100) {
                                    Log.e("URL", "555555");
                                    mWebView.setVisibility(View.VISIBLE);
                                    mImageView.setVisibility(View.GONE);
                                    textCard.setVisibility(View.GONE);
                                    payResultHandler.removeCallbacks(rtiming);
                                } else if (lastTime - mCurrenttime > 2000) {
                                    mWebView.setVisibility(View.VISIBLE);
                                    mImageView.setVisibility(View.GONE);
                                    textCard.setVisibility(View.GONE);
                                    payResultHandler.removeCallbacks(rtiming);
                                } else {
                                    progress_bar.setProgress(newProgress);
                                }
                                super.onProgressChanged(view, newProgress);
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("ssss", e.getMessage() + "==" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 登出回调，登出后重新登录
             *
             * @param errorCode  错误码
             * @param errorMsg    错误描述
             */
            @Override
            public void onLogoutResult(int errorCode, String errorMsg) {
                // Code 8 after logout immediately asks for login again.
                if (errorCode == 8) {
                    _65User.getInstance().login();
                }
            }

            /**
             * 账号切换回调
             *
             * @param errorCode      错误码
             * @param errorMsg      错误描述
             */
            @Override
            public void onSwitchAccount(int errorCode, String errorMsg) {
                // Code 35 on account switch re-runs login, so the resulting onLoginResult reloads
                // the game with the new account.
                if (errorCode == 35) {
                    //调用切换账号
                    _65User.getInstance().login();
                }

            }

            /**
             * 支付回调，只做消息提示处理
             *
             * @param errorCode     错误码
             * @param errorMsg     错误描述
             */
            @Override
            public void onPayResult(int errorCode, String errorMsg) {
                // Only failure (11) and cancel (33) give feedback; success and other codes are
                // silent.
                switch (errorCode) {
                    case 11:// 支付失败
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 33:// 支付取消
                        Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            /**
             * 退出回调
             *
             * @param errorCode  错误码
             * @param errorMsg   错误描述
             */
            @Override
            public void onExit(int errorCode, String errorMsg) {
                // Codes 8 or 34 finish the activity and end the process with System.exit(0).
                if (errorCode == 8
                        || errorCode == 34) {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            }

            /**
             * 防沉迷回调，不做处理
             *
             * @param errorCode 错误码
             * @param errorMsg   描述
             */
            @Override
            public void onAntiAddiction(int errorCode, String errorMsg) {
            }

            /**
             * 未定义回调
             *
             * @param errorCode   错误码
             * @param errorMsg     错误描述
             */
            @Override
            public void onResult(int errorCode, String errorMsg) {

            }
        });
        // Triggers onInitResult, which chains into the URL fetch and login.
        _65SDK.getInstance().init(this);
    }

    /**
     * Views are looked up by resource name, while onClick compares against R.id constants, so both
     * must resolve to the same ids.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        btn_login = findViewById(getResources().getIdentifier("btn_login", "id", getPackageName()));
        btn_pay = findViewById(getResources().getIdentifier("btn_pay", "id", getPackageName()));
        btn_submit_data = findViewById(getResources().getIdentifier("btn_submit_data", "id", getPackageName()));
        btn_show = findViewById(getResources().getIdentifier("btn_show", "id", getPackageName()));
        btn_hide = findViewById(getResources().getIdentifier("btn_hide", "id", getPackageName()));
        mBtn_aid = findViewById(getResources().getIdentifier("btn_aid", "id", getPackageName()));
        mWebView = findViewById(getResources().getIdentifier("web_view", "id", getPackageName()));
        mImageView = findViewById(getResources().getIdentifier("image_view", "id", getPackageName()));
        relative_layout = findViewById(getResources().getIdentifier("relative_layout", "id", getPackageName()));
        progress_bar = findViewById(getResources().getIdentifier("progress_bar", "id", getPackageName()));
        textCard = findViewById(getResources().getIdentifier("text_card", "id", getPackageName()));
        // All six buttons route to onClick, which dispatches on the view id.
        btn_show.setOnClickListener(this);
        btn_hide.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_submit_data.setOnClickListener(this);
        mBtn_aid.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the "control" bridge added at the end of this method to
        // be reachable from the page.
        settings.setJavaScriptEnabled(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //允许使用js开启新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置WebView可以缩放
        settings.setSupportZoom(true);
        // Pinch zoom uses the built-in controls; setSupportZoom alone does not enable gestures.
        settings.setBuiltInZoomControls(true);

        //设置缓存机制
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //关闭AppCache
        settings.setAppCacheEnabled(false);
        //开启DOM缓存
        settings.setDomStorageEnabled(true);
        //缓存路径
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        // AppCache is disabled above, so this path only matters for the database path set below.
        settings.setAppCachePath(cacheDirPath);
        //设置数据库缓存路径
        settings.setDatabasePath(cacheDirPath);

        // A wide viewport together with overview mode fits a desktop-width page to the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();

        //滚动条
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts at 50 percent scale; the page's own viewport settings can then take over.
        mWebView.setInitialScale(50);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // Exposes RedJavascriptInterface to the page as window.control. Only its
        // @JavascriptInterface method, postMessage, is callable from script.
        mWebView.addJavascriptInterface(new RedJavascriptInterface(mWebView, payResultHandler), "control");
    }

    /**
     * Reveals the game once more than 2000 ms have passed since mCurrenttime. The +1 makes exactly
     * 2000 ms count: currentTime = mCurrenttime + 2000 gives 2001 > 2000.
     */
    public void getCurrentTime(long currentTime) {
        if ((currentTime + 1) - mCurrenttime > 2000) {
            textCard.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            payResultHandler.removeCallbacks(rtiming);
        }
    }

    /**
     * gid and cid are both fixed to "414"; the POST runs off the main thread and its reply fills
     * urlLoad and privateKey.
     */
    private void getURLAndPrivatekey() {
        Map<String, String> map = new HashMap<>();
        map.put("gid", "414");
        map.put("cid", "414");
        JRTTAsync jrttAsync = new JRTTAsync(map, newUrlLoad);
        jrttAsync.execute();
    }

    /**
     * 支付
     */
    public void pay() {
        // Builds a fixed test order for the button. The extension is the current time in
        // milliseconds and the order id is a random UUID, so every call is a new order.
        _65SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayParams params = new PayParams();
                params.setBuyNum(1);
                params.setCoinNum(100);
                params.setExtension("" + System.currentTimeMillis());//此处需根据具体游戏传递订单号
                params.setPrice(1);//支付金额
                params.setProductName("倚天剑");//商品名 GameName
                params.setProductDesc("购买100元宝");//商品描述 GameName
                params.setRoleId("123456221");//角色ID
                params.setRoleLevel(1);//角色等级
                params.setRoleName("测试角色名");
                params.setServerId("10");
                params.setServerName("测试1");
                params.setVip("vip1");
                params.setProductId("82946");// 商品编号此处需要根据传入的参数回传给游戏
                params.setRatio(1);
                params.setOrderID(UUID.randomUUID().toString());
                params.setAppName("chulongpoxiao");
                _65Pay.getInstance().pay(params);
            }
        });
    }

    /**
     * 上传数据
     */
    private void submitData() {
        // The creation time is sent in seconds, hence the division by 1000.
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setRoleLevel("100");
        userExtraData.setRoleName("测试01");
        userExtraData.setServerID(1);
        userExtraData.setRoleID("123");
        userExtraData.setServerName("夜黑风高");
        userExtraData.setRolePartyName("帮派名称");
        userExtraData.setCreateRoleTime(System.currentTimeMillis() / 1000);
        _65User.getInstance().submitExtraData(userExtraData);
    }


    @Override
    public void onClick(View v) {
        // btn_show and btn_aid do the same thing: both show the SDK float window.
        switch (v.getId()) {
            case R.id.btn_show://显示浮动球
                _65User.getInstance().showSdkFloatWindow();
                break;
            case R.id.btn_hide://隐藏浮动球
                _65User.getInstance().hideSdkFloatWindow();
                break;
            case R.id.btn_login://显示登陆页面面
                // The login button goes through runOnMainThread, the same way the init callback
                // starts login.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        _65User.getInstance().login();

                    }
                });
                break;
            case R.id.btn_pay://支付
                pay();
                break;
            case R.id.btn_submit_data://提交数据
                submitData();
                break;
            case R.id.btn_aid:
                _65User.getInstance().showSdkFloatWindow();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity itself; the SDK's onExit
        // decides, finishing only on codes 8 or 34.
        _65User.getInstance().exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        _65SDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        // resumeTimers undoes the pauseTimers call in onStop, so JavaScript timers run again after
        // returning.
        mWebView.onResume();
        mWebView.resumeTimers();
        _65SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _65SDK.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        // stopLoading also cancels any load in progress when the activity is paused.
        mWebView.stopLoading();
        _65SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWebView.onPause();
        mWebView.pauseTimers();
        _65SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultHandler != null) {
            // rtiming re-posts itself, so it must be removed before the handler is dropped or it
            // keeps running after destroy.
            payResultHandler.removeCallbacks(rtiming);
            payResultHandler = null;
        }
        mWebView.destroy();
        mWebView = null;
        _65SDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _65SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _65SDK.getInstance().onNewIntent(intent, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _65SDK.getInstance().onConfigurationChanged(newConfig, this);
    }

    //排序后MD5加密
    public String encryptionSortKey(TreeMap<String, String> treemap) {
        String keystring = "";
        Iterator iter = treemap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            keystring = keystring + "&" + treemap.get(key);
        }
        return MD5Util.getMd5(keystring.substring(1));
    }


    @SuppressLint("StaticFieldLeak")
    private class JRTTAsync extends AsyncTask<Void, Integer, String> {
        String reqUrl;
        Map<String, String> reqParams;//需要请求参数

        public JRTTAsync(Map<String, String> params, String url) {
            reqUrl = url;
            reqParams = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return _65HttpUtils.httpPost(reqUrl, reqParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply leaves urlLoad and privateKey unchanged.
            if (result == null) {
                return;
            }
            try {
                JSONObject urldata = new JSONObject(result);
                // privateKey is assigned before h5playurl is read. If only "h5playurl" is missing,
                // the key is set, urlLoad keeps its old value, and the JSONException is logged.
                privateKey = urldata.getString("h5playkey");
                // The server sends the game URL percent-encoded, so it is decoded as UTF-8 before
                // use as the base address.
                urlLoad = URLDecoder.decode(urldata.getString("h5playurl"), "UTF-8");
                Log.e("ASSSS", urlLoad);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives messages from the page as JSON of the form {"body": action, "json": {"json":
     * {...}}}, with the payload nested two levels deep. Body values other than serviceAction and
     * purchaseAction are ignored.
     */
    private class RedJavascriptInterface {
        WebView webView;
        Handler payResultHandler;

        public RedJavascriptInterface(WebView webView, Handler payResultHandler) {
            this.webView = webView;
            this.payResultHandler = payResultHandler;
        }

        @JavascriptInterface
        public void postMessage(String arg) {
            Log.e("aaaa", arg);
            try {
                JSONObject jsonObject = new JSONObject(arg);
                String jsonObjectString = jsonObject.getString("body");
                // Role reporting: sid is parsed as the numeric server id and also reused as the
                // server name, and roletype becomes the data type. Integer.valueOf throws
                // NumberFormatException for non-numeric text, and the JSONException catch does not
                // handle that.
                if (jsonObjectString.equals("serviceAction")) {
                    JSONObject jsonobj = jsonObject.getJSONObject("json");
                    JSONObject jsonservice = jsonobj.getJSONObject("json");
                    final String sid = jsonservice.getString("sid");
                    final String role = jsonservice.getString("role");
                    final String roleName = jsonservice.getString("roleName");
                    final String roletype = jsonservice.getString("roletype");
                    final UserExtraData userExtraData = new UserExtraData();
                    userExtraData.setDataType(Integer.valueOf(roletype));
                    userExtraData.setRoleLevel(role);
                    userExtraData.setRoleName(roleName);
                    userExtraData.setServerID(Integer.valueOf(sid));
                    // The role id is always "123"; the page's role field is sent as the role level
                    // instead.
                    userExtraData.setRoleID("123");
                    userExtraData.setServerName(sid);
                    userExtraData.setCreateRoleTime(System.currentTimeMillis() / 1000);
                    _65User.getInstance().submitExtraData(userExtraData);
                } else if (jsonObjectString.equals("purchaseAction")) {
                    JSONObject jsonobj = jsonObject.getJSONObject("json");
                    JSONObject jsonpurchase = jsonobj.getJSONObject("json");
                    final String gameOther = jsonpurchase.getString("gameOther");//此处需根据具体游戏传递订单号
                    String transactionId = jsonpurchase.getString("transactionId");
                    final String sid = jsonpurchase.getString("sid");
                    final String apid = jsonpurchase.getString("apid");
                    final int price = jsonpurchase.getInt("price");//支付金额
                    final String role = jsonpurchase.getString("role");//角色ID
                    final String roleName = jsonpurchase.getString("roleName");
                    final String produceName = jsonpurchase.getString("produceName");//商品名 GameName
                    final String produceDesc = jsonpurchase.getString("produceDesc");
                    _65SDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            PayParams params = new PayParams();
                            params.setBuyNum(1);
                            params.setCoinNum(100);
                            params.setExtension(gameOther);//此处需根据具体游戏传递订单号
                            params.setPrice(price);//支付金额
                            params.setProductName(produceName);//商品名 GameName
                            params.setProductDesc(produceDesc);//商品描述 GameName
                            params.setRoleId(role);//角色ID
                            params.setRoleLevel(1);//角色等级
                            params.setRoleName(roleName);
                            params.setServerId(sid);
                            params.setServerName(sid);
                            params.setVip("vip");
                            params.setProductId(apid);// 商品编号此处需要根据传入的参数回传给游戏
                            params.setRatio(1);
                            params.setOrderID(gameOther);
                            // The app name comes from PhoneUtil for this package rather than the
                            // fixed string used in pay().
                            params.setAppName(PhoneUtil.getAppName(MainActivity.this, getPackageName()));
                            _65Pay.getInstance().pay(params);
                        }
                    });
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkURL(final WebView webView, final String url) {
        if (url == null || url.equals("")) return;
        AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                String urlStr = strings[0];
                int responseCode = -1;
                try {
                    URL mURL = new URL(urlStr);
                    HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
                    // Only the read timeout is set to 8 s. Any exception leaves responseCode at
                    // -1, which leads to the error toast.
                    connection.setReadTimeout(8 * 1000);
                    responseCode = connection.getResponseCode();
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // The overlay and text are hidden to INVISIBLE whatever the outcome, so the error
                // toast is not covered by them.
                if (mImageView.getVisibility() == View.VISIBLE) {
                    mImageView.setVisibility(View.INVISIBLE);
                    textCard.setVisibility(View.INVISIBLE);
                }
                // 200 and 302 load the page; anything else shows the toast and loads nothing.
                // Example: a 404 response, or -1 after a network failure, leaves the WebView
                // empty.
                if (integer == 200 || integer == 302)
                    webView.loadUrl(url);
                else
                    Toast.makeText(MainActivity.this, "加载错误,请重新加载", Toast.LENGTH_SHORT).show();
            }
        };
        task.execute(url);
    }

    /**
     * A client that keeps every navigation inside the WebView and leaves the other hooks to the
     * defaults.
     */
    public static class SimpleWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request instead of proceeding, so pages with
            // invalid certificates do not load.
            handler.cancel();
        }
    }
}
