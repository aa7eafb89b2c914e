/*
 * Screen that only inflates the welcome layout and refreshes MobclickAgent's online configuration.
 * Messages, refreshes and activity results are ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class WelcomeScreen extends BaseFragment {

	/**
	 * Canonical class name, exposed as a string identifier for this screen.
	 */
	public static final String CLASS_NAME = WelcomeScreen.class.getCanonicalName();

	private Context context;

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void refresh(boolean forceRefresh) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.welcome, container, false);
		// The Context comes from container, so container must be non-null here. The context is
		// kept in a field and passed to the analytics update below.
		context = container.getContext();
		
		MobclickAgent.updateOnlineConfig(context);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
