/*
 * Recharge menu screen with two rows. One row moves the engine to state 54; the other moves it to
 * state 55, but only when checkNetConnected reports a connection. The expiry date text is
 * refreshed from RechargeSettings on every resume, and both the back button and onBack return to
 * state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

/**
 * 设置 充值 界面
 */
public class RechargeScreen extends BaseFragment implements View.OnClickListener{
	
	/** 充值卡 充值 布局 */
	private RelativeLayout lxcCardRechargeLayout = null;
	
	/** 手机充值 布局 */
	private RelativeLayout mobileCardRechargeLayout = null;
	
	/** 过期时间 */
	private TextView expiryDateText = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutRes.setting_account_recharge,
				container, false);

		TopBar bar = (TopBar) v.findViewById(ResourceIds.top_bar);
		bar.setMode(1);

		bar.getTilte().setText(StringRes.text_account_recharge);
		TextView btnTV = bar.getRightBtn();
		btnTV.setVisibility(View.GONE);
		bar.getLeftBtn().setOnClickListener(new RechargeBackListener(this));

		lxcCardRechargeLayout = (RelativeLayout) v
				.findViewById(ResourceIds.lxc_card_recharge_rl);
		// Both rows share this screen as their listener, and onClick tells them apart by identity.
		lxcCardRechargeLayout.setOnClickListener(this);

		mobileCardRechargeLayout = (RelativeLayout) v
				.findViewById(ResourceIds.mobile_card_recharge_rl);
		mobileCardRechargeLayout.setOnClickListener(this);

		expiryDateText = (TextView) v
				.findViewById(ResourceIds.expiry_date_tv);

		return v;

	}
	
	@Override
    public void onResume() {
		super.onResume();

		/** 过期时间 从 此获得*/
		
		expiryDateText.setText(RechargeSettings.getInstance()
				.loadExpireDate());
	}
	
	final void goBack() {
		// Passes false as the second argument of switchState, as MobileCardSelectScreen does for
		// its own back target.
		engine.switchState(11, false);
	}

	@Override
	public void refresh(boolean changed) {

	}

	@Override
	public void handleMessage(Bundle b) {

	}
	
	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		if (v == lxcCardRechargeLayout) {
			engine.switchState(54);
		} else if (v == mobileCardRechargeLayout) {
			// Without a connection, a tap on the mobile row leaves the screen where it is.
			if (checkNetConnected()) {
				engine.switchState(55);
			} 
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
