/*
 * Screen where the user enters a card serial number and password to recharge over channel 2. A
 * click on confirm checks that both fields are filled and that the network is up, shows a progress
 * indicator and queues an encoded CardRecharge request on the engine. The reply comes back through
 * handleMessage, which hides the progress. On success it stores the new expire time, clears the
 * inputs and shows a success dialog; on failure it toasts the server's error text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.CardRecharge;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.MemberInfo;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class LxcCardRechargeScreen extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout seriesNumberLayout = null;
	private LinearLayout seriesPwdLayout = null;

	private TextView inputTipText = null;
	private TextView inputTipDetailText = null;

	private EditText serialNumberEdit = null;
	private EditText passwordEdit = null;

	private Button confirmButton = null;

	/**
	 * Membership record loaded in onCreateView; doRecharge reads it for its log line, so the view
	 * must be created before a request is sent.
	 */
	private MemberInfo settingInfo = null;

	/**
	 * Leaves for screen state 53; both the top bar back button and onBack come here.
	 */
	final void goBack() {
		engine.switchState(53, false);
	}

	/**
	 * True when the field holds at least one character, so whitespace-only input counts as filled.
	 */
	private boolean isNotEmpty(EditText edit) {
		String content = edit.getText().toString();
		if (content != null && !"".equals(content)) {
			return true;
		} else {
			return false;
		}
	}

	private void doRecharge() {
		Log.notice("dcc", "doRecharge LXC expire_date="
				+ settingInfo.getExpireDateText());
		CardRecharge pro = new CardRecharge();
		// Same command code as the mobile card screen; the channel value 2 is what handleMessage
		// checks on the reply.
		pro.command = 12549;
		pro.serial = serialNumberEdit.getText().toString();
		pro.passwd = passwordEdit.getText().toString();
		pro.channel = 2;

		byte[] bytes = pro.encode();
		if (bytes != null) {
			engine.enqueue(new ServiceRequest(1,
					0, bytes));
		}
	}

	public Dialog showSuccessDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(
						getString(StringRes.tip_card_regard_success))
				.setNegativeButton(getString(StringRes.confirm),
						new DismissDialogListener2(this)).show();
		return alertDialog;
	}

	@Override
	public void handleMessage(Bundle data) {
		Log.notice("dcc", "SettingAccountRechargeLxcCardScreen handleMessage");
		// Decoded packets arrive under the key "pack"; a packet that is not a CardRecharge is
		// ignored by this screen.
		Packet pack = (Packet) data.get("pack");
		if (pack instanceof CardRecharge) {
			// Every CardRecharge reply ends the wait, whether it reports success or failure.
			cancelInProgress();
			CardRecharge pro = (CardRecharge) pack;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			switch (pro.errorCode) {
			case 0:
				// A success reply carrying another channel is dropped: the inputs are not cleared
				// and no dialog is shown.
				if (pro.channel == 2) {
					// The expire time is updated on the in-memory record and also passed to
					// saveExpireDate.
					RechargeSettings.getInstance().getInfo()
							.setExpireDate(pro.expireTime);
					RechargeSettings.getInstance()
							.saveExpireDate(pro.expireTime);
					serialNumberEdit.setText("");
					passwordEdit.setText("");

					showSuccessDialog();
				}
				break;
			default:
				// Any nonzero errorCode toasts the server's errorInfo text as given.
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button is handled here, because the back button has its own listener.
		if (view == confirmButton) {
			if (!isNotEmpty(serialNumberEdit)) {
				Toast.makeText(
						engine.getActivity(),
						getString(StringRes.tip_card_number_not_empty),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!isNotEmpty(passwordEdit)) {
				Toast.makeText(engine.getActivity(),
						getString(StringRes.tip_card_pwd_not_empty),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// When checkNetConnected returns false, no progress is shown and nothing is sent.
				if (checkNetConnected()) {
					// Progress is shown before the request is queued, so a quick reply can cancel
					// it in handleMessage.
					showInProgress(StringRes.mobile_recharge_submit_loading_tip, true, false);
					doRecharge();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				LayoutRes.setting_account_recharge_input_card, container, false);
		settingInfo = RechargeSettings.getInstance().getInfo();
		TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);

		topBar.setMode(1);
		topBar.getTilte()
				.setText(StringRes.text_lxc_card_recharge);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(
				new LxcCardBackListener(this));

		// The layout is shared with the mobile card screen, but here the tip texts keep their
		// layout defaults.
		seriesNumberLayout = (LinearLayout) view
				.findViewById(ResourceIds.series_number_ll);
		seriesPwdLayout = (LinearLayout) view
				.findViewById(ResourceIds.series_pwd_ll);

		inputTipText = (TextView) view.findViewById(ResourceIds.input_tip_tv);

		inputTipDetailText = (TextView) view
				.findViewById(ResourceIds.input_tip_detail_tv);

		serialNumberEdit = (EditText) view
				.findViewById(ResourceIds.series_number_et);
		passwordEdit = (EditText) view.findViewById(ResourceIds.series_pwd_et);

		confirmButton = (Button) view.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void refresh(boolean setting) {
	}
	
	/**
	 * Lets callers pass a string resource id, which is resolved with getString before it reaches
	 * the base class.
	 */
	@Override
	public void showInProgress(int resId, boolean cancellable, boolean animated) {
		super.showInProgress(getString(resId), cancellable, animated);
	}
}
