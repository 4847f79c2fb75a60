/*
 * Robolectric tests of the SDK's helpers: the request maps that ParamsUtil builds and signs, the
 * toast it shows when config keys are missing, and the values that SharedPreferencesHelper keeps.
 * Tests that need SDK parameters first call initSdk on a fresh activity. That gives _65SDK its
 * params and context before any map is built.
 */
package com._65.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    /**
     * The activity is returned so that a test can hand it on to ParamsUtil as its context.
     */
    private static Activity initSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        _65SDK.getInstance().setSDKListener(null);
        _65SDK.getInstance().init(activity);
        return activity;
    }

    @Test
    public void mapsAreSignedWithActionSortedValuesAndPrivateKey() {
        initSdk();
        // Fixes the digest form to lower-case hex, using the standard MD5 test value for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMd5toLowerCase("abc"));
        String key = _65SDK.getInstance().getSDKParams().getString("_65PrivateKey");
        // Three builders are checked the same way. Each must keep the private key out of its map,
        // yet sign with it.
        for (Map<String, String> map : List.of(ParamsUtil.activeMap("9"), ParamsUtil.loginMap("{}"), ParamsUtil.orderTrade("r"))) {
            assertFalse(map.containsValue(key));
            // Rebuilds the expected sign by removing action and sign, then adding the key under
            // "privatekey" so that it sorts among the values. The sign is the MD5 of the action,
            // "&", the sorted values joined by "&", and then the key once more.
            TreeMap<String, String> values = new TreeMap<>(map);
            String action = values.remove("action");
            String sign = values.remove("sign");
            values.put("privatekey", key);
            assertEquals(MD5Util.getMd5toLowerCase(action + "&" + String.join("&", values.values()) + key), sign);
            assertEquals("414", map.get("gid"));
        }
        // The device id in the login map must be the one that the preferences helper stores, so
        // that every request reports the same id.
        assertEquals(SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()),
                ParamsUtil.loginMap("{}").get("equipmentidfv"));
        // Building these maps must not toast, which is what happens when required config keys are
        // missing (see the next test).
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void configMissingCidToastsWhatMustBeSet() {
        Activity activity = initSdk();
        Properties config = new Properties();
        config.setProperty("GameID", "414");
        config.setProperty("app_channel", "aligames");
        // The config lacks CID, so the toast must begin with the list of keys that have to be set,
        // in this order.
        ParamsUtil.initMap(new HashMap<>(Map.of("action", "login")), activity, new SDKParams(config));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CID,GameID,app_channel"));
    }

    @Test
    public void activeIdfvIsMadeOnceAndPairsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        // The first call creates and stores an id. The second call must return that same id, not a
        // new one.
        String idfv = helper.getActiveIdfv(context);
        assertFalse(idfv.isEmpty());
        assertEquals(idfv, helper.getActiveIdfv(context));

        // Defaults before anything is set: the first-install flag is true and the prompt amount is
        // 1.
        assertTrue(helper.getFirstInstallFlag(context));
        assertEquals(1, helper.getMsgPromptAmount(context));
        helper.setFirstInstallFlag(context, false);
        helper.setMsgPromptAmount(context, 3);
        helper.setIdfv(context, "idfv-1");
        // The phone-and-code pair is stored as one string and must read back unchanged, separator
        // included.
        helper.setPhoneAndCode(context, "138|1234");
        assertFalse(helper.getFirstInstallFlag(context));
        assertEquals(3, helper.getMsgPromptAmount(context));
        assertEquals("idfv-1", helper.getIdfv(context));
        assertEquals("138|1234", helper.getPhoneAndCode(context));
    }
}
