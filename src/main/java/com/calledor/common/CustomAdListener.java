package com.calledor.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener shared by the screens; they override onAdLoaded to show their ad.
 */
public class CustomAdListener extends AdListener {

	Context context;

	public CustomAdListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Log.d("ad loaded in " + context.getClass().getSimpleName(), "***");
	}
}
