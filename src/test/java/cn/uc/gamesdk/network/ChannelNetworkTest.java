/*
 * Robolectric tests for the channel network classes HttpRequest, RouteConfig and CryptoKeyLoader.
 * Before each test, setUp gives SdkContext the test application and starts GameBackend, so
 * requests to the backend's host get answers. The first test checks response codes for a served
 * request, a local echo server, an unknown path, a missing URL and no network. The second checks
 * that a route file in the app's data folder overrides the bundled routes. The third checks that
 * turning ServerSwitch on yields a different key.
 */
package cn.uc.gamesdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import backend.GameBackend;
import com.sun.net.httpserver.HttpServer;
import cn.uc.gamesdk.SdkContext;
import cn.uc.gamesdk.network.http.HttpRequest;
import cn.uc.gamesdk.network.http.HttpResponse;
import cn.uc.gamesdk.network.params.env.ServerSwitch;
import cn.uc.gamesdk.network.route.RouteConfig;
import cn.uc.gamesdk.network.security.CryptoKeyLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelNetworkTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Set before any request or loader is created in the tests.
        SdkContext.setContext(context);
        GameBackend.start();
    }

    @Test
    public void sendAnswersWithServerDataOrErrorCodes() throws Exception {
        // A request to the backend's game-URL endpoint must answer 200, with a body containing the
        // h5playkey field.
        HttpResponse resp = new HttpRequest().setUrl("https://apisdk.sdkhost.example/sdk102/getgameurl.php")
                .send("gid=414&cid=414".getBytes());
        assertEquals(200, resp.getCode());
        assertTrue(new String(resp.getData(), StandardCharsets.UTF_8).contains("\"h5playkey\""));
        // Port 0 lets the system pick a free loopback port. The handler replies with the request
        // method, so the test can see which method HttpRequest actually used.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(ex.getRequestMethod().getBytes());
            ex.close();
        });
        echo.start();
        // Clearing http.proxyHost sends the localhost request directly. The previous value is
        // restored in finally even if the assertion fails.
        String proxyHost = System.clearProperty("http.proxyHost");
        try {
            resp = new HttpRequest().setMethod(HttpRequest.HttpMethod.GET)
                    .setUrl("http://localhost:" + echo.getAddress().getPort() + "/").send(new byte[0]);
            assertEquals("GET", new String(resp.getData(), StandardCharsets.UTF_8));
        } finally {
            System.setProperty("http.proxyHost", proxyHost);
            // stop(0) shuts the echo server down without waiting for open exchanges to finish.
            echo.stop(0);
        }
        // An unknown path on the backend's host must give -5, and a request with no URL must give
        // -20.
        assertEquals(-5, new HttpRequest().setUrl("http://apisdk.sdkhost.example/none").send(new byte[0]).getCode());
        assertEquals(-20, new HttpRequest().send(new byte[0]).getCode());

        // With the active network set to none, the request must answer -3. This step comes last
        // because it changes connectivity for the rest of the test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-3, new HttpRequest().setUrl("https://apisdk.sdkhost.example/sdk102/getgameurl.php")
                .send(new byte[0]).getCode());
    }

    @Test
    public void routesComeFromDataFolderBeforeAssets() throws Exception {
        // With no route file in the data folder yet, the first route comes from the bundled
        // assets.
        assertEquals("http://sdk.gamesdk.example", RouteConfig.getInstance().getRoutes().get(0).url);
        // The parent of the files directory is the app's data directory, so the file lands at
        // ucgamesdk/config/route.json inside it.
        File data = new File(context.getFilesDir().getParent(), "ucgamesdk/config/route.json");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "{\"route\":[{\"name\":\"sdk\",\"url\":\"http://local.example\"}]}".getBytes());
        // After the write, the same RouteConfig instance answers with the file's route, so
        // getRoutes reads the data folder when called and prefers it over the assets.
        assertEquals("sdk", RouteConfig.getInstance().getRoutes().get(0).name);
        assertEquals("http://local.example", RouteConfig.getInstance().getRoutes().get(0).url);
    }

    @Test
    public void keyComesFromPayloadAndFromBackupWhenSwitchIsOn() throws Exception {
        CryptoKeyLoader primary = CryptoKeyLoader.getInstance();
        // The default key must have a positive id and non-empty key bytes.
        assertTrue(primary.getId() > 0);
        assertTrue(primary.getKey().length > 0);

        // The private constructor is called by reflection to build a second loader alongside the
        // one getInstance returned. ServerSwitch is turned on first, so the new loader sees it
        // enabled.
        Constructor<CryptoKeyLoader> make = CryptoKeyLoader.class.getDeclaredConstructor();
        make.setAccessible(true);
        ServerSwitch.setEnabled(true);
        try {
            CryptoKeyLoader backup = make.newInstance();
            assertTrue(backup.getKey().length > 0);
            // The backup must differ from the primary in id or in key bytes; Arrays.equals
            // compares contents, not references.
            assertFalse(backup.getId() == primary.getId() && Arrays.equals(backup.getKey(), primary.getKey()));
        } finally {
            // Switched off again in finally, so later tests always see the switch off.
            ServerSwitch.setEnabled(false);
        }
    }
}
