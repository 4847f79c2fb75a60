/*
 * Checks under Robolectric that the manifest's application object is the AliApplication that
 * _65Application.getInstance returns. It also checks that an application which implements
 * IApplicationListener gets its attach, create and configuration hooks called, in that order.
 */
package com._65.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AliApplicationTest {

    public static class ListeningApplication extends _65Application implements IApplicationListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyCreate(Application application) {
            calls.add("create");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            calls.add("configuration");
        }
    }

    @Test
    public void manifestApplicationIsTheInstance() {
        assertTrue(_65Application.getInstance() instanceof AliApplication);
        assertSame(RuntimeEnvironment.getApplication(), _65Application.getInstance());
    }

    @Test
    @Config(application = ListeningApplication.class)
    public void lifecycleReachesListenerHooks() {
        ListeningApplication app = (ListeningApplication) _65Application.getInstance();
        // Attach and create have already run while Robolectric built the application, so this call
        // only adds the third tag.
        app.onConfigurationChanged(new Configuration());
        assertEquals(List.of("attach", "create", "configuration"), app.calls);
    }
}
