package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

/**
 * Toast whose content view is inflated from the new data toast layout. The makeText factories set
 * its view, duration and gravity.
 */
public class NewDataToast extends Toast {

	public NewDataToast(Context context) {
		this(context, false);
	}

	public NewDataToast(Context context, boolean displayTopRight) {
		super(context);
	}

	/**
	 * Make a centered toast that shows the given text in the new data toast layout.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or
	 *            {@link android.app.Activity} object.
	 * @param strId
	 *            The resource id of the string to show.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT}
	 *            or {@link #LENGTH_LONG}
	 * 
	 */
	public static NewDataToast makeText(Context context, int strId,
			int duration) {
		NewDataToast result = new NewDataToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressWarnings("unused")
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// No parent is given, so the layout_* attributes on the layout's root are ignored and the
		// toast window decides the view's size.
		View v = inflate.inflate(LayoutRes.new_data_toast, null);

		TextView tv = (TextView) v
				.findViewById(ResourceIds.new_data_toast_message);
		tv.setText(strId);

		result.setView(v);
		result.setDuration(duration);
		// With zero offsets the toast sits exactly at the screen center.
		result.setGravity(Gravity.CENTER, 0, 0);

		return result;
	}

	/**
	 * Make a centered toast that shows the given text in the new data toast layout.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or
	 *            {@link android.app.Activity} object.
	 * @param message
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT}
	 *            or {@link #LENGTH_LONG}
	 * 
	 */
	public static NewDataToast makeText(Context context, CharSequence message,
			int duration) {
		NewDataToast result = new NewDataToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressWarnings("unused")
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(LayoutRes.new_data_toast, null);

		TextView tv = (TextView) v
				.findViewById(ResourceIds.new_data_toast_message);
		tv.setText(message);

		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER, 0, 0);

		return result;
	}

	/**
	 * Make a screen-wide toast shown near the top of the screen.
	 */
	public static NewDataToast makeText(Context context, CharSequence message,
			boolean displayTopRight) {
		NewDataToast result = new NewDataToast(context, displayTopRight);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(LayoutRes.new_data_toast, null);
		// Setting the minimum width to the full display width makes the toast span the screen.
		v.setMinimumWidth(metrics.widthPixels);
		TextView tv = (TextView) v
				.findViewById(ResourceIds.new_data_toast_message);
		tv.setText(message);

		result.setView(v);
		result.setDuration(600);
		// The 45 dp top offset scales with density. For example, at density 2.0 the toast sits 90
		// px below the top.
		result.setGravity(Gravity.TOP, 0, (int) (45.0f * metrics.density));

		return result;
	}

	@Override
	public void show() {
		super.show();
	}
}
