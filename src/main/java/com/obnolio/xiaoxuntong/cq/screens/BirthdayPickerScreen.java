/*
 * Month-and-day birthday picker. It reads the session user's stored birthday into a month wheel
 * and a day wheel, and on confirm sends a profile update with the chosen month and day. That value
 * waits in a field until refresh(forward, data) gets a successful reply, then it is set on the
 * session user, saved to the database, and the screen is popped. BirthdayMonthListener keeps the
 * day wheel's range in step with the month, and the back and confirm listeners call back into this
 * screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayPickerScreen extends BaseFragment {
	public static final String TAG = BirthdayPickerScreen.class
			.getCanonicalName();

	TopBar topBar;

	/**
	 * Filled from the stored birthday or from today; month is 0-based as Calendar returns it,
	 * which matches the month wheel's index.
	 */
	int year, month, day;

	private WheelView monthWheel;

	private View pickerView;

	/**
	 * Package-visible so BirthdayMonthListener can change its range and reset its selection.
	 */
	WheelView dayWheel;

	/**
	 * Month-day last sent by saveBirthday; it reaches the session only after a successful reply.
	 */
	private String birthday;

	@Override
	public void refresh(boolean forward, Object data) {
		Log.notice("dcc", "refreshed in pickdatae ");
		Bundle bundle = (Bundle) data;
		Packet pack = (Packet) bundle.get("pack");
		// Only profile-update replies are handled; a nonzero errorCode returns early, leaving the
		// screen open and the session unchanged.
		if (pack instanceof ProfileUpdateRequest) {
			if (pack.errorCode != 0) {
				return;
			}
			UserInfo session = UserDirectoryManager.getInstance().getSession();
			session.setBirthday(birthday);
			session.saveToDatabase(DatabaseHelper.getDatabase(), false);
			engine.popScreen();
		}
	}

	@Override
	public void refresh(boolean forward) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.set_date_custom, container, false);

		topBar = ((TopBar) root.findViewById(ResourceIds.top_bar));
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.birthday);
		topBar.getLeftBtn().setOnClickListener(new BirthdayBackListener(this));
		topBar.getRightBtn().setOnClickListener(
				new BirthdayConfirmListener(this));
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);

		UserInfo session = UserDirectoryManager.getInstance().getSession();
		session.getBirthday();
		SimpleDateFormat sdset = new SimpleDateFormat("MM-dd");
		try {
			String bir = session.getBirthday();
			// A full date such as "1990-05-12" is cut from index 5 to "05-12" so the MM-dd pattern
			// can read it; five characters or fewer are parsed as they are.
			if (bir != null && !"".equals(bir) && bir.length() > 5) {
				bir = bir.substring(5, bir.length());
			}
			Date birthday = sdset.parse(bir);
			Calendar tmpc = Calendar.getInstance();
			tmpc.setTime(birthday);
			// With only MM-dd parsed, the year is the formatter's default, and initWheels uses
			// only month and day.
			year = tmpc.get(Calendar.YEAR);
			month = tmpc.get(Calendar.MONTH);
			day = tmpc.get(Calendar.DATE);

		} catch (Exception e) {
			// Any exception from parsing falls back to today's date, so the wheels still open on a
			// valid day.
			Calendar tmpc = Calendar.getInstance();
			year = tmpc.get(Calendar.YEAR);
			month = tmpc.get(Calendar.MONTH);
			day = tmpc.get(Calendar.DATE);
			e.printStackTrace();
		}

		pickerView = root.findViewById(ResourceIds.ymd_wheel);
		initWheels();
		return root;
	}

	private void initWheels() {
		final String longMonthArray[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String shortMonthArray[] = { "4", "6", "9", "11" };

		final List longMonths = Arrays.asList(longMonthArray);
		final List shortMonths = Arrays.asList(shortMonthArray);

		monthWheel = (WheelView) pickerView.findViewById(ResourceIds.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getString(StringRes.tip_date_control_month));
		// The 0-based Calendar month serves directly as the wheel index: May, month 4, selects the
		// fifth entry.
		monthWheel.setCurrentItem((month));

		dayWheel = (WheelView) pickerView.findViewById(ResourceIds.day);
		dayWheel.setCyclic(true);
		// The initial day range follows the same rule as BirthdayMonthListener: 31 or 30 days from
		// the lists, otherwise 29 for February.
		if (longMonths.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonths.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
		}
		dayWheel.setLabel(getString(StringRes.tip_date_control_day));
		// Days are 1-based and indexes 0-based, so day 12 selects index 11.
		dayWheel.setCurrentItem((day - 1));

		// The listener gets the same month lists, so later month changes use the same rules as the
		// initial setup.
		BirthdayMonthListener birthdayMonthListener = new BirthdayMonthListener(this, longMonths, shortMonths);
		monthWheel.addChangingListener(birthdayMonthListener);

		int size = getResources().getDimensionPixelSize(
				DimenRes.pick_date_font_size);
		Log.notice("dcc", "textSize=" + size);
		dayWheel.textSize = (size);
		monthWheel.textSize = (size);
	}

	public void saveBirthday() {
		ProfileUpdateRequest request = new ProfileUpdateRequest();
		request.command = Commands.PROFILE_UPDATE;

		request.type = 3;
		// Indexes shift back to 1-based numbers before CqUtils formats them: month index 4 and day
		// index 11 give month 5, day 12.
		request.birthday = CqUtils.formatMonthDay(monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1);
		byte[] reqData = request.encode();
		// Nothing is queued when encoding returns null.
		if (reqData != null) {
			ServiceRequest serviceRequest = new ServiceRequest(
					1, 0L, reqData);
			engine.enqueue(serviceRequest);
		}
		// Stored whether or not a request was queued, so refresh can copy it into the session once
		// a successful reply arrives.
		this.birthday = request.birthday;
	}

	@Override
	public void handleMessage(Bundle data) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		
	}
	
}
