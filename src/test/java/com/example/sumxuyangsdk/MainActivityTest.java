/*
 * Robolectric tests of the demo game activity, run against the stub channel SDK and the stub
 * backend. On launch the activity shows a loading cover, logs in and loads a signed game page in
 * its WebView. Pay, role data, float-window buttons, the back key, logout, switch account and
 * destroy are then driven from buttons, the page's JavaScript bridge or channel events. Tests wait
 * for asynchronous answers with Host.runUntil and read the results from toasts, the WebView's URL,
 * GameBackend.roles or a recording listener.
 */
package com.example.sumxuyangsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com._65.sdk.AliSDK;
import com._65.sdk.I65SDKListener;
import com._65.sdk._65Application;
import com._65.sdk._65SDK;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com.xuyang.cczy.aligames.R;

import backend.GameBackend;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        controller = Host.launch();
        activity = controller.get();
    }

    /** Lets the login in flight finish, so that its answer reaches no later test. */
    @After
    public void close() throws Exception {
        // Skipped when the test has already destroyed the activity itself, as
        // destroyStopsChannelEvents does.
        if (!activity.isDestroyed()) {
            Host.loadGamePage(activity);
            controller.pause().stop().destroy();
        }
    }

    /** Replaces MainActivity's listener with one that records each callback and its code. */
    private static List<String> record() {
        // A copy-on-write list, because callbacks may arrive on other threads while runUntil reads
        // the list.
        List<String> calls = new CopyOnWriteArrayList<>();
        _65SDK.getInstance().setSDKListener((I65SDKListener) Proxy.newProxyInstance(I65SDKListener.class.getClassLoader(),
                new Class<?>[]{I65SDKListener.class}, (proxy, method, args) -> calls.add(method.getName() + args[0])));
        return calls;
    }

    private void postMessage(String json) throws Exception {
        // Fetches the object that the activity registered as the page's "control" JavaScript
        // interface and calls its postMessage by reflection, as page script would. setAccessible
        // covers an interface class that is not public.
        Object control = shadowOf((android.webkit.WebView) Host.webView(activity).getView()).getJavascriptInterface("control");
        Method post = control.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(control, json);
    }

    @Test
    public void startShowsLoadingCoverThenLogsInAndLoadsSignedGamePage() throws Exception {
        // The layout must hold the six buttons, the layout and the card views. The cover starts
        // visible with a progress bar of maximum 100, and the WebView stays hidden until the page
        // loads.
        for (int id : new int[]{R.id.btn_login, R.id.btn_pay, R.id.btn_submit_data, R.id.btn_show, R.id.btn_hide, R.id.btn_aid}) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
        assertTrue(activity.findViewById(R.id.relative_layout) instanceof RelativeLayout);
        assertTrue(activity.findViewById(R.id.text_card) instanceof TextView);
        FrameLayout cover = activity.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getMax());
        assertNotEquals(View.VISIBLE, Host.webView(activity).getVisibility());

        assertTrue(Host.loadGamePage(activity));
        String url = Host.webView(activity).getUrl();
        // The page URL must carry, as its uid parameter, the channel user id that login stored in
        // the application.
        assertTrue(url, url.contains("&uid=" + _65Application.getInstance().getChannelUserId() + "&"));
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, Host.webView(activity).getVisibility());
    }

    @Test
    public void channelInitFailureToasts() throws Exception {
        // SDKParams without gameParams makes the stub channel report an init failure, which the
        // activity must turn into a retry toast.
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
        assertTrue(ShadowToast.showedToast("请再次连接游戏"));
    }

    @Test
    public void loginErrorsToast() throws Exception {
        assertTrue(Host.loadGamePage(activity));
        // With a key that differs from the backend's, the login sign fails and the load-error
        // toast must appear.
        activity.privateKey = "not the key";
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("加载错误,请重新加载")));
        // The backend has no handler for this URL. Replaying the init result must then lead to a
        // second toast.
        activity.newUrlLoad = "http://apisdk.sdkhost.example/none";
        _65SDK.getInstance().onInitResult(1, "init_success");
        assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() == 2));

        List<String> calls = record();
        // Answers fed straight to the login task: JSON without s_uid, an HTML page and null must
        // each end in login result code 5. Only the first of them toasts.
        new AsynTaskDelegateBase().execute("{\"c_uid\":\"7\",\"s_token\":\"t\"}");
        assertTrue(ShadowToast.showedToast("get uid,token fail"));
        new AsynTaskDelegateBase().execute("<html>busy</html>");
        new AsynTaskDelegateBase().execute(null);
        assertEquals(List.of("onLoginResult5", "onLoginResult5", "onLoginResult5"), calls);
    }

    @Test
    public void payFromButtonAndPageAnswersUnpaidUnlessTestPays() throws Exception {
        assertTrue(Host.loadGamePage(activity));
        activity.findViewById(R.id.btn_pay).performClick();
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("支付取消")));
        // A purchase from the page, with the order fields nested under json.json. Because the stub
        // answers unpaid, it must end in a second toast.
        postMessage("{'body':'purchaseAction','json':{'json':{'gameOther':'o-1','transactionId':'t-1','sid':'3',"
                + "'apid':'60','price':'6.00','role':'r-1','roleName':'n','produceName':'gem','produceDesc':'60 gems'}}}");
        assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() == 2));

        List<String> calls = record();
        // Makes the stub channel answer paid, which must reach the listener as pay result 10. The
        // finally block resets the shared stub so that later tests see unpaid again.
        UCGameSdk.defaultSdk().setPaid(true);
        try {
            activity.findViewById(R.id.btn_pay).performClick();
            assertTrue(Host.runUntil(() -> calls.contains("onPayResult10")));
        } finally {
            UCGameSdk.defaultSdk().setPaid(false);
        }
    }

    @Test
    public void roleDataFromButtonAndPageReachesRoleServer() throws Exception {
        // The backend records only roles whose sign checks out, so finding the button's fixed test
        // role also proves the request was signed.
        activity.findViewById(R.id.btn_submit_data).performClick();
        assertTrue(Host.runUntil(() -> GameBackend.roles.stream().anyMatch(r -> "测试01".equals(r.get("roleName")))));
        // The page's role, roleName and roletype must arrive at the backend as roleLevel, roleName
        // and dataType.
        postMessage("{'body':'serviceAction','json':{'json':{'sid':'3','role':'12','roleName':'page role','roletype':'2'}}}");
        assertTrue(Host.runUntil(() -> GameBackend.roles.stream().anyMatch(r -> "page role".equals(r.get("roleName"))
                && "12".equals(r.get("roleLevel")) && "2".equals(r.get("dataType")))));
    }

    @Test
    public void floatWindowButtonsShowNothing() {
        // These buttons must neither add views to the layout nor toast.
        int views = ((RelativeLayout) activity.findViewById(R.id.relative_layout)).getChildCount();
        for (int id : new int[]{R.id.btn_show, R.id.btn_hide, R.id.btn_aid}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(views, ((RelativeLayout) activity.findViewById(R.id.relative_layout)).getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void backKeyExitsThroughChannel() {
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Allows everything except exit. Exit is recorded and turned into an exception, so
        // System.exit cannot stop the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onBackPressed();
            fail("the process should exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // The activity must finish before the process exits, and the exit status must be 0.
        assertTrue(activity.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void logoutAndSwitchedAccountLogInAgain() throws Exception {
        assertTrue(Host.loadGamePage(activity));
        String first = Host.webView(activity).getUrl();
        // Logout must lead to a fresh login, which changes the page URL.
        AliSDK.getInstance().logout(activity);
        assertTrue(Host.runUntil(() -> !first.equals(Host.webView(activity).getUrl())));

        String second = Host.webView(activity).getUrl();
        // The task built with true must also change the page URL when it gets an answer that
        // carries s_uid.
        new AsynTaskDelegateBase(true).execute("{\"c_uid\":\"7\",\"s_uid\":\"8\",\"s_token\":\"t\"}");
        assertTrue(Host.runUntil(() -> !second.equals(Host.webView(activity).getUrl())));
    }

    /** A duplicate brought to front is finished, and only the game activity's own destroy stops channel events. */
    @Test
    public void destroyStopsChannelEvents() throws Exception {
        assertTrue(Host.loadGamePage(activity));
        // A second MainActivity launched with BROUGHT_TO_FRONT must finish itself during create.
        // Destroying it must not unregister the first activity's channel events.
        Intent again = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<MainActivity> duplicate = Robolectric.buildActivity(MainActivity.class, again).create();
        assertTrue(duplicate.get().isFinishing());
        duplicate.destroy();
        List<String> calls = record();
        // The pending login answer arrives as login result 4. Then switchLogin and a channel
        // logout must add switch-account 1 and logout 8, in that order.
        assertTrue(Host.runUntil(() -> calls.contains("onLoginResult4")));
        AliSDK.getInstance().switchLogin();
        UCGameSdk.defaultSdk().logout(activity, null);
        assertEquals(List.of("onLoginResult4", "onSwitchAccount1", "onLogoutResult8"), calls);

        // After the real activity is destroyed, a channel logout must reach no listener, so the
        // count stays at 3.
        controller.pause().stop().destroy();
        UCGameSdk.defaultSdk().logout(activity, null);
        assertEquals(3, calls.size());
    }
}
