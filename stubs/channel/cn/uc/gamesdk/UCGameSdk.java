// Stand-in for the channel's game SDK (sign-in and billing): it answers each call by calling the registered
// receivers' @Subscribe(event = N) methods. Pay answers unpaid (event 8) unless a test calls setPaid(true).
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class UCGameSdk {

    private static final UCGameSdk sdk = new UCGameSdk();
    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<>();
    private boolean inited;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** For tests only: the next payments answer paid (event 7). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        SdkContext.setContext(activity.getApplicationContext());
        Object game = params == null ? null : params.get("gameParams");
        inited = game instanceof GameParamInfo && ((GameParamInfo) game).getGameId() > 0;
        if (inited) {
            send(1);
        } else {
            send(2, "gameParams lacks a game id");
        }
    }

    /**
     * Sign-in finishes at once here: event 4 fires with a fresh random sid and no screen is shown.
     * The channel's SDK instead opens its own sign-in screen and answers only after the player
     * acts.
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, UUID.randomUUID().toString());
    }

    /**
     * No payment screen is shown here; the outcome is sent at once, and the pay way is always 0.
     * The channel's SDK instead opens its own payment screen and reports the result after the
     * player finishes there.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (params == null || params.get("sign") == null || params.get("sign").toString().isEmpty()) {
            throw new IllegalArgumentException("SDKParams lacks sign");
        }
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")),
                Float.parseFloat(String.valueOf(params.get("amount"))), 0, "stand-in");
        send(paid ? 7 : 8, order);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void send(int event, Object... args) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException
                            ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
