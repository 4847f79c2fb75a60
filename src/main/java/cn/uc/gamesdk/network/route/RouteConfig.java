/*
 * Loads the list of route entries from a JSON file. It prefers a copy in the app's data directory
 * and falls back to the same relative path in the APK assets. openConfigStream picks the source.
 * loadRoutes reads it fully, takes the array under "route", maps each element to a RouteItem and
 * closes the stream in every case.
 */
package cn.uc.gamesdk.network.route;

import cn.uc.gamesdk.SdkContext;
import cn.uc.gamesdk.util.IoUtils;
import cn.uc.gamesdk.util.JsonMapper;
import cn.uc.gamesdk.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路由配置
 * <pre>
 * 优先读取应用数据目录下的 ucgamesdk/config/route.json，
 * 不存在或打开失败时读取 assets 中的同名文件。
 * </pre>
 */
public class RouteConfig extends RouteLoader {
    private static final String           CONFIG_FILE_NAME = "route.json";
    private static final String           ROUTE_KEY        = "route";
    private static final String           TAG              = RouteConfig.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static RouteConfig            instance         = new RouteConfig();

    public static RouteConfig getInstance() {
        return instance;
    }

    private RouteConfig() {}

    private InputStream openConfigStream() {
        // getFilesDir().getParent() is the app's private data directory, so the override file
        // lives at that directory plus ucgamesdk/config/route.json.
        String mainFolder = SdkContext.getContext().getFilesDir().getParent();
        String configPath = "ucgamesdk" + File.separator + "config" + File.separator + CONFIG_FILE_NAME;
        
        File dataConfig = new File(mainFolder + File.separator + configPath);
        InputStream input = null;
        if(dataConfig.exists()) {
            try {
                input = new FileInputStream(dataConfig);
                return input;
            } catch (FileNotFoundException e) {
                Logger.warn(TAG, "selectConfig", "", e);
            }
        }
        // Reached when the data copy is missing or could not be opened; returns null if the asset
        // cannot be opened either.
        try {
            input = SdkContext.getAssets().open(configPath);
        } catch (IOException e) {
            Logger.warn(TAG, "selectConfig", "", e);
        }
        return input;
    }

    /**
     * Returns null when no source opens, or when the text is not an object holding a "route"
     * array; parse and mapping exceptions are logged, not thrown.
     */
    @Override
    List<RouteItem> loadRoutes() {
        List<RouteItem> config = null;
        InputStream input = openConfigStream();
        if (input != null) {
            try {
                String text = IoUtils.readString(input);
                JSONObject jo = new JSONObject(text);
                JSONArray ja = jo.getJSONArray(ROUTE_KEY);
                config = JsonMapper.toList(ja, RouteItem.class);
            } catch (Exception e) {
                Logger.warn(TAG, "buildParams", "", e);
            } finally {
                IoUtils.closeQuietly(input);
            }
        }
        return config;
    }
}
