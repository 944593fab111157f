package com.renritro.activity;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Android starts a service by an implicit intent for an app that targets an SDK
 * below 21, as this one does; Robolectric refuses such intents whatever the target.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowLegacyServiceIntent extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(intent);
		}
	}
}
