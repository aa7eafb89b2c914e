package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.xiaoxuntong.cq.screens.LoadingScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicListScreen;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start, log in, forgotten password, log out, intro guide. */
public class AccountJobsTest extends JobTest {

	/** Welcome, first login with the sync on the loading screen; next start logs in by itself. */
	@Test
	public void startSyncsOnTheLoadingScreenThenLogsInByItself() throws Exception {
		start("teacher");
		assertEquals(0, engine.getCurrentState());
		view(ResourceIds.splash);
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, TEACHER);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		// the sync may end within one wait: the loading screen is caught task by task
		stepUntil("loading screen", () -> engine.getCurrentScreen() instanceof LoadingScreen
				&& engine.getCurrentScreen().getView() != null);
		View loading = engine.getCurrentScreen().getView();
		waitForState(2);
		assertEquals(100, ((ProgressBar) loading.findViewById(ResourceIds.loading_progress_bar)).getProgress());
		assertEquals("100%", text(loading, ResourceIds.loading_percent_tv));
		assertEquals(activity.getString(StringRes.loading_sync_message_tip), text(loading, ResourceIds.loading_tip));

		// the app ends and starts again: the stored account logs in without the login screen
		engine.stopService();
		controller.pause().stop().destroy();
		resetSingletons();
		start("teacher");
		assertEquals(0, engine.getCurrentState());
		waitFor("automatic login", () -> engine.getCurrentState() != 0);
		assertEquals(2, engine.getCurrentState());
		assertTrue(engine.getCurrentScreen() instanceof TopicListScreen);
		assertTrue(server.isOnline(TEACHER));
	}

	/** A login of the same account on another device puts this one out; back in, the app says so. */
	@Test
	public void loginElsewhereKicksOutAndIsShownAfterTheNextLogin() throws Exception {
		login(TEACHER);
		long otherLogin;
		try (Socket other = loginElsewhere(TEACHER)) {
			AlertDialog kicked = waitForDialog("kick-out notice", "本机已下线");
			otherLogin = server.user(TEACHER).lastLogin;
			kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForState(1);
			backLeavesTheApp();
		}
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
		waitForDialog("other-device notice", activity.getString(StringRes.other_device_login_tip,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(otherLogin))));
		assertTrue(server.isOnline(TEACHER));
	}

	/** The login screen's own messages, and the code it asks for after a wrong password. */
	@Test
	public void loginChecksItsFieldsAndAsksForACodeAfterAWrongPassword() {
		start("parent");
		waitForState(1);
		click(ResourceIds.login_btn);
		assertEquals(activity.getString(StringRes.text_please_enter_mobile), toast());
		type(ResourceIds.phone_number_edit_text, PARENT);
		click(ResourceIds.login_btn);
		assertEquals(activity.getString(StringRes.text_please_enter_pwd), toast());
		type(ResourceIds.pwd_edit_text, "654321");
		click(ResourceIds.login_btn);
		waitFor("refusal", () -> activity.getString(StringRes.login_error_1).equals(toast()));
		assertEquals(1, engine.getCurrentState());

		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForDialog("code notice", activity.getString(StringRes.tip_need_verify_code_for_login))
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(View.VISIBLE, view(ResourceIds.verify_code_ll).getVisibility());
		click(ResourceIds.login_btn);
		assertEquals(activity.getString(StringRes.input_hint_please_input_verify_code), toast());
		click(ResourceIds.verify_code_edit_btn);
		waitFor("code", () -> server.lastCode(PARENT) != null);
		type(ResourceIds.verify_code_edit_text, server.lastCode(PARENT));
		click(ResourceIds.login_btn);
		waitForState(2);
		assertTrue(server.isOnline(PARENT));
	}

	/** The login screen's links open forgot-password, the how-to page and the admin page. */
	@Test
	public void loginLinksOpenTheirPages() {
		start("teacher");
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, TEACHER2);
		click(ResourceIds.forget_pwd);
		waitForState(37);
		assertEquals(TEACHER2, ((TextView) view(ResourceIds.phone_number_et)).getText().toString());
		activity.onBackPressed();
		waitForState(1);
		click(ResourceIds.open_way);
		waitForState(94);
		assertEquals(server.httpBase() + "/t_help.html",
				shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		activity.onBackPressed();
		waitForState(1);
		click(ResourceIds.admin_login);
		waitForState(100);
		assertEquals("https://portal.example/Index/loginMobile",
				shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		activity.onBackPressed();
		waitForState(1);
	}

	/** A forgotten password is reset with the code the server sent, and the new one logs in. */
	@Test
	public void forgottenPasswordIsResetWithTheCodeAndLogsIn() {
		start("teacher");
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, TEACHER2);
		click(ResourceIds.forget_pwd);
		waitForState(37);
		type(ResourceIds.phone_number_et, "");
		click(ResourceIds.confirm_btn);
		assertEquals(activity.getString(StringRes.tip_input_check_phone_number_not_empty), toast());
		type(ResourceIds.phone_number_et, TEACHER2);
		click(ResourceIds.confirm_btn);
		waitForState(38);
		String code = server.lastCode(TEACHER2);
		type(ResourceIds.code_et, code.equals("0000") ? "0001" : "0000");
		click(ResourceIds.right_btn);
		waitFor("wrong code", () -> "验证码错误".equals(toast()));
		type(ResourceIds.code_et, code);
		click(ResourceIds.right_btn);
		waitForState(39);
		type(ResourceIds.new_password_et, "20242024");
		type(ResourceIds.confirm_password_et, "20242024");
		click(ResourceIds.confirm_btn);
		assertEquals("密码为6到20位，须同时包含字母和数字", toast());
		type(ResourceIds.new_password_et, "abc789");
		type(ResourceIds.confirm_password_et, "abc789");
		click(ResourceIds.confirm_btn);
		waitForState(1);
		assertEquals("abc789", server.user(TEACHER2).password);

		type(ResourceIds.phone_number_edit_text, TEACHER2);
		type(ResourceIds.pwd_edit_text, "abc789");
		click(ResourceIds.login_btn);
		waitForState(2);
		assertTrue(server.isOnline(TEACHER2));
	}

	/** Log out in the settings, and clear the data and log out; another account logs in each time. */
	@Test
	public void logoutLetsAnotherAccountLogIn() {
		login(PARENT);
		openSettings();
		assertEquals(PARENT, ((TextView) view(ResourceIds.setting_my_phone_number)).getText().toString());
		click(ResourceIds.setting_exit_btn);
		waitForDialog("logout question", activity.getString(StringRes.setting_logout_confirm))
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(99, engine.getCurrentState());
		click(ResourceIds.setting_exit_btn);
		waitForDialog("logout question", activity.getString(StringRes.setting_logout_confirm))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForState(1);
		waitFor("logged out", () -> !server.isOnline(PARENT));
		backLeavesTheApp();

		type(ResourceIds.phone_number_edit_text, PARENT2);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		assertTrue(((TextView) view(ResourceIds.setting_my_info_tv)).getText().toString().startsWith("李红"));
		click(ResourceIds.right_btn);
		waitForState(99);
		click(ResourceIds.setting_general_btn);
		waitForState(30);
		click(ResourceIds.clear_cache_logout_rl);
		waitForDialog("clear question", activity.getString(StringRes.clear_cache_logout_dialog_content))
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForState(1);
		waitFor("logged out", () -> !server.isOnline(PARENT2));
		backLeavesTheApp();

		type(ResourceIds.phone_number_edit_text, PARENT);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
		openSettings();
		assertEquals(PARENT, ((TextView) view(ResourceIds.setting_my_phone_number)).getText().toString());
	}

	/** About opens the intro guide; its pages swipe, and Back closes it. */
	@Test
	public void introGuideSwipesAndCloses() {
		login(TEACHER);
		openSettings();
		click(ResourceIds.setting_about_btn);
		waitForState(12);
		click(ResourceIds.welcome_rl);
		waitForState(65);
		ViewPager pager = view(ResourceIds.guide_pager);
		ViewGroup dots = view(ResourceIds.dotGroup);
		assertEquals(3, pager.getAdapter().getCount());
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(DrawableResources.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(DrawableResources.page_indicator_focused,
				shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(DrawableResources.page_indicator_focused,
				shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		activity.onBackPressed();
		waitForState(12);
	}

	/** A finger drawn from right to left over most of the view. */
	private void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.9f, to = v.getWidth() * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Back on the login screen after a logout leaves the app (Microschool.finish moves it back): nothing is behind. */
	private void backLeavesTheApp() {
		activity.onBackPressed();
		assertEquals(1, engine.getCurrentState());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	/** Waits for a shown dialog whose message holds that text. */
	private AlertDialog waitForDialog(String what, String text) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(what, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Logs the account in from another device: a second connection speaking the app's frames. */
	private Socket loginElsewhere(String phone) throws Exception {
		LoginResult login = new LoginResult();
		login.command = Commands.LOGIN;
		login.userId = server.user(phone).id;
		login.password = PASSWORD;
		login.version = server.user(phone).role << 24 | 0x010001; // the build: role in the top byte
		login.currentDeviceId = "another-phone";
		Socket socket = new Socket("localhost", server.tcpPort());
		writePacket(new DataOutputStream(socket.getOutputStream()), login);
		return socket;
	}

	/** Runs the main looper's due tasks one at a time until the condition holds. */
	private void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
