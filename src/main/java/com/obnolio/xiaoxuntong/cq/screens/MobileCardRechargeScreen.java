/*
 * Screen for recharging with a mobile card over channel 3, for the carrier entry that the
 * membership record's level selects. Once both fields pass the empty check and the network check,
 * a confirm dialog appears; its positive button calls doRecharge and then startWaitTimer. Five
 * seconds later the timer posts to resultHandler. The handler shows the order-placed dialog and
 * clears the inputs unless handleMessage has set paymentFailed for a failure reply in the
 * meantime. A successful reply only stores the new expire time and leaves the end of the wait to
 * the timer.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.obnolio.xiaoxuntong.cq.setting.CarrierSettings;
import com.obnolio.xiaoxuntong.cq.setting.MemberInfo;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Timer;
import java.util.TimerTask;

public class MobileCardRechargeScreen extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout seriesNumberLayout = null;
	private LinearLayout seriesPwdLayout = null;

	private TextView inputTipText = null;
	private TextView inputTipDetailText = null;

	/**
	 * Package-visible so RechargeTimeoutHandler can clear both fields when the wait ends.
	 */
	EditText serialNumberEdit = null;
	EditText passwordEdit = null;

	private Button confirmButton = null;

	/**
	 * Membership record loaded in onCreateView; its level picks the CarrierSettings entry used by
	 * the detail text, the confirm message and the request.
	 */
	MemberInfo settingInfo = null;

	// Receives the wait-timer tick on the UI thread
	Handler resultHandler = new RechargeTimeoutHandler(this);

	private TimerTask timeoutTask = new RechargeTimerTask(this);

	/**
	 * Fills the detail tip template with, in order, the subscription id, member name, slot, a date
	 * unit chosen from the SIM type, and the update date formatted with the pattern yyyy-MM-dd.
	 */
	private String buildCardDetail() {
		// The cast requires the entry at getLevel to be a CarrierSettings; any other type throws
		// ClassCastException.
		CarrierSettings info = (CarrierSettings) settingInfo.getItems().get(
				settingInfo.getLevel());
		String unit = CqUtils.getDateUnit(info.getSimType());
		String updateDateStr = CqUtils.formatDateWithPattern(
				info.getUpdateDate(), "yyyy-MM-dd");
		String deteil = getString(
				StringRes.text_input_tip_mobile_card_detail,
				info.getSubscriptionId(), settingInfo.getName(), info.getSlot(),
				unit, updateDateStr);
		return deteil;
	}

	private boolean isNotEmpty(EditText edit) {
		String content = edit.getText().toString();
		if (content != null && !"".equals(content)) {
			return true;
		} else {
			return false;
		}
	}

	final void doRecharge() {
		Log.notice("dcc", "doRecharge ");

		// Clearing the flag lets RechargeTimeoutHandler show the order dialog, which it skips
		// while isFlagged is true.
		settingInfo.setFlagged(false);
		CardRecharge pro = new CardRecharge();
		pro.command = 12549;
		pro.serial = serialNumberEdit.getText().toString();
		pro.passwd = passwordEdit.getText().toString();
		// provider comes from the record's status, and denominationID comes from the selected
		// carrier entry's operator id.
		pro.provider = settingInfo.getStatus();
		// Channel 3 marks this screen's replies; handleMessage treats a success on any other
		// channel as a failure.
		pro.channel = 3;
		CarrierSettings info = (CarrierSettings) settingInfo.getItems().get(
				settingInfo.getLevel());
		pro.denominationID = info.getOperatorId();

		byte[] bytes = pro.encode();
		if (bytes != null) {
			engine.enqueue(new ServiceRequest(1,
					0, bytes));
		}

	}

	/**
	 * onBack goes to screen 55; the top bar button uses engine.goBack() instead.
	 */
	private void goBack() {
		engine.switchState(55, false);
	}

	// Shows the order as placed after five seconds unless a failure reply arrived first
	final void startWaitTimer() {
		// The indicator stays up until the timer tick or a failure reply cancels it.
		showInProgress(StringRes.mobile_recharge_submit_loading_tip, true, false);
		// Reset for this attempt; a failure reply during the next five seconds sets it again,
		// which stops both the dialog and the clearing.
		paymentFailed = false;
		// A new Timer is made for each attempt, and its task reaches the views only through
		// resultHandler.
		Timer timer = new Timer();
		// With a delay of 5000 ms, a confirm at time t runs the handler at about t plus five
		// seconds, whether or not a reply came.
		timer.schedule(new RechargeWaitTask(this), 5000);
	}
	
	public Dialog showConfirmDialog() {
		CarrierSettings info = (CarrierSettings) settingInfo.getItems().get(
				settingInfo.getLevel());

		// The subscription id and name are passed twice, in the same order, to fill the confirm
		// template.
		String msg = getString(
				StringRes.dialog_mobile_card_recharge_confirm_msg,
				info.getSubscriptionId(), settingInfo.getName(),
				info.getSubscriptionId(), settingInfo.getName());
		// Cancel just dismisses the dialog; confirm runs doRecharge and then startWaitTimer
		// through ConfirmRechargeListener.
		AlertDialog alertDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(
				getString(StringRes.tip)).setMessage(msg)
				.setNegativeButton(getString(StringRes.dialog_mobile_card_recharge_cancel),
						new CancelDialogListener(this))
				.setPositiveButton(getString(StringRes.dialog_mobile_card_recharge_confirm),
						new ConfirmRechargeListener(this))
				.show();
		return alertDialog;
	}

	/**
	 * Shown by RechargeTimeoutHandler when the wait ends without a failure and the record is not
	 * flagged.
	 */
	public Dialog showOrderSuccessDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(
						getString(StringRes.tip_card_regard_order_success))
				.setNegativeButton(getString(StringRes.confirm),
						new OrderSuccessDismissListener(this)).show();

		return alertDialog;
	}

	/**
	 * Set by handleMessage on failure, cleared by startWaitTimer and read by
	 * RechargeTimeoutHandler.
	 */
	boolean paymentFailed = false;
	
	@Override
	public void handleMessage(Bundle data) {
		Log.notice("dcc", "SettingAccountRechargeMobileCardScreen handleMessage");
		Packet pack = (Packet) data.get("pack");
		// Unlike the LXC screen, a successful reply does not hide progress here; the timer tick
		// does.
		if (pack instanceof CardRecharge) {
			CardRecharge pro = (CardRecharge) pack;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			switch (pro.errorCode) {
			case 0:
				// Success needs errorCode 0, channel 3 and code 200; for example, errorCode 0 with
				// code 500 counts as a failure.
				if (pro.channel == 3 && pro.code == 200) {
					// A successful reply with no expire time leaves the stored date as it was.
					if (pro.expireTime != null) {
						RechargeSettings.getInstance().getInfo()
								.setExpireDate(pro.expireTime);
						RechargeSettings.getInstance().saveExpireDate(
								pro.expireTime);
					}
				} else {
					paymentFailed = true;
					cancelInProgress();
					// A failure with a null or empty desc shows no toast but still hides the
					// progress.
					if (pro.desc != null && !"".equals(pro.desc)) {
						Toast.makeText(engine.getActivity(), pro.desc,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				// A nonzero errorCode also marks the payment failed, so the timer tick neither
				// shows the dialog nor clears the inputs.
				cancelInProgress();
				paymentFailed = true;
				if (pro.errorInfo != null && !"".equals(pro.errorInfo)) {
					Toast.makeText(engine.getActivity(), pro.errorInfo,
							Toast.LENGTH_SHORT).show();
				}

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
				// Nothing is sent here; the request goes out only when the confirm dialog's
				// positive button is pressed.
				if (checkNetConnected()) {
					showConfirmDialog();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				LayoutRes.setting_account_recharge_input_card, container, false);

		// Must be set before buildCardDetail runs below, because it reads this record.
		settingInfo = RechargeSettings.getInstance().getInfo();
		TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_mobile_card_recharge);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(
				new MobileCardBackListener(this));

		seriesNumberLayout = (LinearLayout) view
				.findViewById(ResourceIds.series_number_ll);
		seriesPwdLayout = (LinearLayout) view
				.findViewById(ResourceIds.series_pwd_ll);

		inputTipText = (TextView) view.findViewById(ResourceIds.input_tip_tv);
		inputTipText.setText(StringRes.text_input_tip_mobile_card);

		inputTipDetailText = (TextView) view
				.findViewById(ResourceIds.input_tip_detail_tv);
		// The detail line is filled once when the view is created, and refresh does nothing, so
		// later changes to the record show only after the view is rebuilt.
		inputTipDetailText.setText(buildCardDetail());
		inputTipDetailText.setVisibility(View.VISIBLE);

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
	
	@Override
	public void showInProgress(int resId, boolean cancellable, boolean animated) {
		super.showInProgress(getString(resId), cancellable, animated);
	}
}
