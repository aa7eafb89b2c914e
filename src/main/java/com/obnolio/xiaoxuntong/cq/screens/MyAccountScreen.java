/*
 * Shows the logged-in user's phone number and user id, read once from the session in onCreateView,
 * with rows that open the change-mobile and change-password flows. Both rows route through
 * onClick, which clears the engine's keepInput flag before switching state, and the back button
 * goes to state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

public class MyAccountScreen extends BaseFragment implements OnClickListener {
	private TextView userIdTv = null;
	private TextView phoneNumberTv = null;
	private RelativeLayout changeMobileRl = null;
	private RelativeLayout changePwdRl = null;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		if(v ==  changeMobileRl){
			// keepInput is cleared before each switchState call so the target state sees it false.
			engine.keepInput = false;
			engine.switchState(32);
		}else if(v == changePwdRl){
			engine.keepInput = false;
			engine.switchState(36);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_my_account, container, false);
		UserInfo user = UserDirectoryManager.getInstance().getSession();
		TopBar mTopBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		mTopBar.setMode(1);
		mTopBar.getTilte().setText(StringRes.text_setting_my_account);
		mTopBar.getRightBtn().setVisibility(View.GONE);
		mTopBar.getLeftBtn().setOnClickListener(new MyAccountBackListener(this));
		
		phoneNumberTv = (TextView)view.findViewById(ResourceIds.phone_number_tv);
		// Appending an empty string turns the value into text, so setText takes it as a
		// CharSequence; a raw int would be read as a string resource id. A null value shows as the
		// text null.
		phoneNumberTv.setText(user.getPhoneNumber() + "");
		
		userIdTv = (TextView)view.findViewById(ResourceIds.user_id_tv);
		userIdTv.setText(user.getUserId() + "");					
		
		changeMobileRl = (RelativeLayout)view.findViewById(ResourceIds.change_mobile_rl);
		changeMobileRl.setOnClickListener(this);
		changePwdRl = (RelativeLayout)view.findViewById(ResourceIds.change_pwd_rl);
		changePwdRl.setOnClickListener(this);	
		
		return view;
	}
	
	

	@Override
	public void refresh(boolean animation) {
		
	}
}
