/*
 * Screen for picking a mobile recharge card. onCreateView builds the top bar and layouts and sends
 * a product-list query; the reply arrives in handleMessage and becomes one clickable row per card.
 * Tapping a row stores its index on the shared MemberInfo and opens a kind dialog, whose listeners
 * write the chosen kind code and name into the same MemberInfo and, on confirm, move to the next
 * state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProductList;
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

/**
 * 设置 充值 手机充值 选择手机充值 卡界面
 */
public class MobileCardSelectScreen extends BaseFragment {

	/** 加载布局 */
	private LayoutInflater inflater;

	/** 根布局 */
	private ViewGroup rootView = null;

	/**--------------------- 选择手机充值卡 布局 ---------------------*/
	/** 充值卡选择区域布局 */
	private LinearLayout rechargeSelectLayout = null;

	/** 显示为空时的提示布局 */
	private LinearLayout emptyTipLayout = null;

	/** 显示 手机充值 卡面值列表项 */
	private LinearLayout cardListLayout = null;
	
	/** 会员手机充值 卡面值信息管理类 */
	MemberInfo accountCardManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutRes.setting_account_recharge_mobile_card_select,
				container, false);

		rootView = (ViewGroup) v;
		
		// Kept for addCardView, which inflates rows long after onCreateView returns.
		this.inflater = inflater;

		TopBar bar = (TopBar) v.findViewById(ResourceIds.top_bar);
		bar.setMode(1);

		bar.getTilte().setText(StringRes.text_mobile_card_recharge);
		TextView btnTV = bar.getRightBtn();
		btnTV.setVisibility(View.GONE);
		bar.getLeftBtn().setOnClickListener(new MobileCardBackListener(this));

		rechargeSelectLayout = (LinearLayout) v
				.findViewById(ResourceIds.recharge_select_ll);

		cardListLayout = (LinearLayout) v
				.findViewById(ResourceIds.recharge_card_select_ll);

		// 为空时的提示布局
		emptyTipLayout = (LinearLayout) v
				.findViewById(ResourceIds.input_tip_noting_ll);

		// 加载手机充值卡 列表
		queryMobileCards();

		return v;

	}
	
	/** 发送获得手机卡产品面值配置列表*/
	private void queryMobileCards() {
		Log.notice("dcc", "getMobileCardKind");
		ProductList pro = new ProductList();
		// The request is a ProductList packet with these command and channel values, and it is
		// enqueued only if encoding produced bytes.
		pro.command = 12547;
		pro.channel = 3;
		byte[] data = pro.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}

	}
	
	private void addCardView(CarrierSettings card, int index) {
		Log.notice("dcc", "addMobileCardsToView index=" + index);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				LayoutRes.setting_account_recharge_mobile_card_item, null);

		LinearLayout rechargeValueLayout = (LinearLayout) layout
				.findViewById(ResourceIds.mobile_card_value_ll);
		TextView valTitle = (TextView) layout
				.findViewById(ResourceIds.mobile_card_value_ll_tv);
		TextView valTailTitle = (TextView) layout
				.findViewById(ResourceIds.mobile_card_value_expire_date_tv);

		String minuteStr = CqUtils.getDateUnit(card.getSimType());
		
		// Fills the value template with the card's subscription id (the price divided by 100), its
		// slot (the duration) and the unit string built from the sim type.
		String valStr = getString(StringRes.text_mobile_card_value,card.getSubscriptionId() ,card.getSlot(), minuteStr);

		// Collapses "个年" to "年", so a year unit reads without the extra measure word.
		if (valStr != null && valStr.indexOf("个年") >= 0) {
			valStr = valStr.replace("个年", "年");
		}

		valTitle.setText(valStr);

		// The expiry label is followed by the card's update date, which holds the product's expiry
		// time, formatted as yyyy-MM-dd.
		String tailStr = getString(StringRes.mobile_card_value_expire_date_tv)
				+ CqUtils.formatDateWithPattern(card.getUpdateDate(),
						"yyyy-MM-dd");

		valTailTitle.setText(tailStr);

		// Only the value area takes the click; the listener captures this row's index and card.
		rechargeValueLayout.setOnClickListener(new CardClickListener(this, index, card));
		// 添加手机充值卡列表项 到列表布局
		cardListLayout.addView(layout);
	}
	
	final void goBack() {
		engine.switchState(53, false);
	}
	
	/*** 是否已选择充值卡类型 */
	boolean cardChosen;
	
	/** 弹出充值卡类型选择*/
	public Dialog showCardKindDialog(CarrierSettings card) {
		// Cleared on every open, so a choice made in an earlier dialog can't suppress the confirm
		// listener's fallback to the first kind.
		cardChosen = false;
		// The names array feeds the radio list, and the chosen index is also used on the codes
		// array, so both must line up; item 0 starts checked.
		return new AlertDialog.Builder(
				engine.getActivity())
				.setTitle(getString(StringRes.text_select_mobile_card_kind,card.getSubscriptionId()))
				// 设置单选选项，并设置选项的监听器来设置Which表示的选项
				.setSingleChoiceItems(
						card.getCarrierNames(),
						0,
						new CardKindChoiceListener(this ,
								card))
				.setNegativeButton(getString(StringRes.cancel),
						new DismissClickListener(this))
				.setPositiveButton(getString(StringRes.confirm),
						new CardKindConfirmListener(this , card))
				.show();
	}

	@Override
	public void refresh(boolean changed) {

	}

	@Override
	public void handleMessage(Bundle b) {
		Log.notice("dcc", "SettingAccountRechargeMobileCardSelectScreen handleMessage");

		// Replies arrive in a Bundle under the pack key. Anything that isn't a ProductList,
		// including a missing entry, is ignored.
		Packet pack = (Packet) b.get("pack");

		if (pack instanceof ProductList) {
			ProductList pro = (ProductList) pack;
			Log.notice("dcc",
					"pro.errorCode=" + (int) pro.errorCode
							+ ", pro.errorInfo=" + pro.errorInfo);

			if (pro.errorCode == 0) {
				
				// 会员信息 管理类
				accountCardManager = RechargeSettings.getInstance().getInfo();
				
				
				// A reply without ids shows the empty tip and leaves the existing rows and items
				// untouched.
				if (pro.ids != null) {
					// Old items and rows are cleared together, so the row index passed to each
					// listener equals the item's position in getItems.
					accountCardManager.getItems().clear();
					// 清除子项列表
					cardListLayout.removeAllViews();
					
					// The reply's arrays are read in parallel by index, so prices, units,
					// providers, durations and expiretimes must be at least as long as ids.
					for (int i = 0; i < pro.ids.length; i++) {
						CarrierSettings card = new CarrierSettings();
						card.setOperatorId(pro.ids[i]);
						// Integer division drops the remainder: a price of 5000 gives 50 and 1999
						// gives 19.
						card.setSubscriptionId(pro.prices[i] /100);
						card.setSimType(pro.units[i]);
						card.applyCarrierMask(pro.providers[i]);
						card.setSlot(pro.durations[i]);
						card.setUpdateDate(pro.expiretimes[i]);
						
						addCardView(card,i);
						
						accountCardManager.getItems().add(card);
					}
					emptyTipLayout.setVisibility(LinearLayout.GONE);
		       		 // Kind 3 is set only when a successful reply carried an id list.
		       		 accountCardManager.setKind((byte) 3);
				} else {
					emptyTipLayout.setVisibility(LinearLayout.VISIBLE);
				}
			} else {
				emptyTipLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
