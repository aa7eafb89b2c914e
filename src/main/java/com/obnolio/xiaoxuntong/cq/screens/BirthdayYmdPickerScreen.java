/*
 * Full-date birthday picker. It opens year, month and day wheels on the session user's stored
 * birthday, or on today when that cannot be parsed, and on confirm sends a profile update with the
 * chosen date. Before saving, the confirm listener calls isBirthdayInFuture, which rejects later
 * dates with a toast. The date waits in a field until refresh(forward, data) gets a successful
 * reply; it is then set on the session user, saved to the database, and the screen is popped.
 * Month and year changes reach the day wheel through listeners attached in initWheels.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class BirthdayYmdPickerScreen extends BaseFragment {
	public static final String TAG = BirthdayYmdPickerScreen.class
			.getCanonicalName();

	/**
	 * The year wheel runs from MIN_YEAR to MAX_YEAR, so index plus MIN_YEAR is the year (index 90
	 * is 1990); BirthdayYmdMonthListener uses the same conversion.
	 */
	static int MIN_YEAR = 1900;
	private static int MAX_YEAR = 2099;

	TopBar topBar;

	/**
	 * Filled from the stored birthday or from today; month is 0-based as Calendar returns it.
	 */
	int year, month, day;

	/**
	 * Package-visible so the wheel listeners can read the year and month and reset the day.
	 */
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	private View pickerView;
	/**
	 * Date last sent by saveBirthday; it reaches the session only after a successful reply.
	 */
	private String birthday;

	

	/**
	 * Shows a toast and returns true when the selected date lies after now.
	 */
	final boolean isBirthdayInFuture() {
		// The selected day's last second, 23:59:59, is compared with now. If today is chosen, that
		// moment is still ahead, so today is reported as future and yesterday is the latest
		// accepted date.
		Date birthdayDate = CqUtils.parseDate(CqUtils.formatDate(
				yearWheel.getCurrentItem() + MIN_YEAR,
				monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1) + " 23:59:59",
				"yyyy-MM-dd HH:mm:ss");
		if (birthdayDate.after(new Date())) {
			Toast.makeText(
					engine.getActivity(),
					getString(StringRes.tip_birthday_cannot_after_current_time),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	private void initWheels() {
		final String longMonthArray[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String shortMonthArray[] = { "4", "6", "9", "11" };

		final List longMonths = Arrays.asList(longMonthArray);
		final List shortMonths = Arrays.asList(shortMonthArray);

		yearWheel = (WheelView) pickerView.findViewById(ResourceIds.year);
		yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
		yearWheel.setCyclic(true);
		yearWheel.setLabel(getString(StringRes.tip_date_control_year));
		// A stored year of 1990 selects index 90.
		yearWheel.setCurrentItem(year - MIN_YEAR);

		monthWheel = (WheelView) pickerView.findViewById(ResourceIds.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getString(StringRes.tip_date_control_month));
		monthWheel.setCurrentItem((month));

		dayWheel = (WheelView) pickerView.findViewById(ResourceIds.day);
		dayWheel.setCyclic(true);
		if (longMonths.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonths.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// February follows the Gregorian leap rule: 2000 and 2024 get 29 days, while 1900 and
			// 2023 get 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		dayWheel.setLabel(getString(StringRes.tip_date_control_day));
		// Day 12 selects index 11.
		dayWheel.setCurrentItem((day - 1));

		// Both listeners share the month lists; the year wheel gets a DayWheelChangeListener, so
		// year changes are not handled by the month listener.
		BirthdayYmdMonthListener listener = new BirthdayYmdMonthListener(this, longMonths, shortMonths);
		monthWheel.addChangingListener(listener);
		DayWheelChangeListener listener2 = new DayWheelChangeListener(this, longMonths, shortMonths);
		yearWheel.addChangingListener(listener2);
		int size = getResources().getDimensionPixelSize(
				DimenRes.pick_date_font_size);
		yearWheel.textSize = (size);
		dayWheel.textSize = (size);
		monthWheel.textSize = (size);
	}

	public void saveBirthday() {
		ProfileUpdateRequest request = new ProfileUpdateRequest();
		request.command = Commands.PROFILE_UPDATE;
		request.type = 3;
		// Indexes convert back: year index 90, month index 4 and day index 11 give 1990, 5 and 12
		// for CqUtils.formatDate.
		request.birthday = CqUtils.formatDate(yearWheel.getCurrentItem()
				+ MIN_YEAR, monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1);
		byte[] reqData = request.encode();
		// No request is queued when encoding returns null.
		if (reqData != null) {
			ServiceRequest serviceRequest = new ServiceRequest(
					1, 0L, reqData);
			engine.enqueue(serviceRequest);
		}
		// Kept in either case so refresh can store it once the reply reports success.
		this.birthday = request.birthday;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.set_date_custom_ymd, container,
				false);
		topBar = (TopBar) root.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.birthday);
		topBar.getLeftBtn().setOnClickListener(
				new BirthdayYmdBackListener(this));
		topBar.getRightBtn().setOnClickListener(
				new BirthdayYmdConfirmListener(this));
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);

		UserInfo session = UserDirectoryManager.getInstance().getSession();
		SimpleDateFormat sdset = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A value such as "1990-05-12" gives year 1990, month 4 (Calendar months start at 0)
			// and day 12.
			Date birthday = sdset.parse(session.getBirthday());
			Calendar tmpc = Calendar.getInstance();
			tmpc.setTime(birthday);
			year = tmpc.get(Calendar.YEAR);
			month = tmpc.get(Calendar.MONTH);
			day = tmpc.get(Calendar.DATE);

		} catch (Exception e) {
			// Any exception from parsing falls back to today's date.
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

	@Override
	public void refresh(boolean forward) {

	}

	@Override
	public void refresh(boolean forward, Object data) {
		Log.notice("dcc", "refreshed in pickdatae ");
		Bundle bundle = (Bundle) data;
		Packet pack = (Packet) bundle.get("pack");
		// Only profile-update replies count; a nonzero errorCode returns early, leaving the screen
		// open and the session unchanged.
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
	public void handleMessage(Bundle data) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		
	}

}
