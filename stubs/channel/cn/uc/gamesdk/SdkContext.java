// Replacement for the channel SDK's context holder: the application context that initSdk gives it.
package cn.uc.gamesdk;

import android.content.Context;
import android.content.res.AssetManager;

public class SdkContext {
    private static Context context;

    public static void setContext(Context context) {
        SdkContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static AssetManager getAssets() {
        return context.getAssets();
    }
}
