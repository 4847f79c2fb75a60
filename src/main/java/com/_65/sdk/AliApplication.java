/*
 * Channel application class whose proxy hooks for base-context attach, configuration change and
 * creation all do nothing.
 */
package com._65.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class AliApplication extends _65Application implements IApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context base) {

	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyCreate(Application application) {
	}

}
