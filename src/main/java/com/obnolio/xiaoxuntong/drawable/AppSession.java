/*
 * AppSession is the process-wide hub of the app: one instance, made by init, owns the activity,
 * decides which fragment fills the window, and forwards calls to the background message service.
 * Screens are chosen by integer state ids through switchState. It creates a screen or reuses a
 * cached one and places it with setScreens, replaceScreens, pushScreen or setMainScreen, while
 * currentState, currentScreen, screenHistory and backStack record the path so goBack and popScreen
 * can retrace it. start registers the service broadcast receiver, starts the teacher or parent
 * message service if none is running and binds it; stop undoes the binding and the registration.
 * The calls must come in order: init, then setVersion before anything asks isTeacherVersion, then
 * start before any switchState that records history.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.cq.callback.ProgressCallback;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.SendSmsScreen;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.screens.ChangeNameScreen;
import com.obnolio.xiaoxuntong.cq.screens.UserInfoChildScreen;
import com.obnolio.xiaoxuntong.cq.screens.ContactDetailFragment;
import com.obnolio.xiaoxuntong.cq.screens.ContactGroupFragment;
import com.obnolio.xiaoxuntong.cq.screens.ContactListScreen;
import com.obnolio.xiaoxuntong.cq.screens.PubAccountListScreen;
import com.obnolio.xiaoxuntong.cq.screens.ContactsTabScreen;
import com.obnolio.xiaoxuntong.cq.screens.CreateGroupScreen;
import com.obnolio.xiaoxuntong.cq.screens.BirthdayPickerScreen;
import com.obnolio.xiaoxuntong.cq.screens.BirthdayYmdPickerScreen;
import com.obnolio.xiaoxuntong.cq.screens.AddFavoriteScreen;
import com.obnolio.xiaoxuntong.cq.screens.FavoriteDetailScreen;
import com.obnolio.xiaoxuntong.cq.screens.FavoriteEditScreen;
import com.obnolio.xiaoxuntong.cq.screens.FavoriteMsgListScreen;
import com.obnolio.xiaoxuntong.cq.screens.FavoriteFragment;
import com.obnolio.xiaoxuntong.cq.screens.FlowerDetailFragment;
import com.obnolio.xiaoxuntong.cq.screens.ForumBgClipScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForumImageBrowseScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForumListScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForumNoticeListScreen;
import com.obnolio.xiaoxuntong.cq.screens.PhotoClipScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForumPersonalPageScreen;
import com.obnolio.xiaoxuntong.cq.screens.PhotoSaveScreen;
import com.obnolio.xiaoxuntong.cq.screens.ImageBrowseScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicPublishScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicContentScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicDetailScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicContactListFragment;
import com.obnolio.xiaoxuntong.cq.screens.GroupDetailFragment;
import com.obnolio.xiaoxuntong.cq.screens.GroupMemberListScreen;
import com.obnolio.xiaoxuntong.cq.screens.GroupMessageSendDetailScreen;
import com.obnolio.xiaoxuntong.cq.screens.GrowthScreen;
import com.obnolio.xiaoxuntong.cq.screens.GuideScreen;
import com.obnolio.xiaoxuntong.cq.screens.PhoneNumberScreen;
import com.obnolio.xiaoxuntong.cq.screens.LoadingScreen;
import com.obnolio.xiaoxuntong.cq.screens.LoginScreen;
import com.obnolio.xiaoxuntong.cq.screens.MessageListScreen;
import com.obnolio.xiaoxuntong.cq.screens.MessageStateScreen;
import com.obnolio.xiaoxuntong.cq.screens.MyselfScreen;
import com.obnolio.xiaoxuntong.cq.screens.NewContactScreen;
import com.obnolio.xiaoxuntong.cq.screens.HelpWebScreen;
import com.obnolio.xiaoxuntong.cq.screens.AvatarViewScreen;
import com.obnolio.xiaoxuntong.cq.screens.ReceiverSelectScreen;
import com.obnolio.xiaoxuntong.cq.screens.RenameFavoriteFragment;
import com.obnolio.xiaoxuntong.cq.screens.ReceiverListFragment;
import com.obnolio.xiaoxuntong.cq.screens.SelectionCallback;
import com.obnolio.xiaoxuntong.cq.screens.ContactReceiverFragment;
import com.obnolio.xiaoxuntong.cq.screens.AvatarScreen;
import com.obnolio.xiaoxuntong.cq.screens.AboutLawScreen;
import com.obnolio.xiaoxuntong.cq.screens.AboutScreen;
import com.obnolio.xiaoxuntong.cq.screens.LxcCardRechargeScreen;
import com.obnolio.xiaoxuntong.cq.screens.MobileCardRechargeScreen;
import com.obnolio.xiaoxuntong.cq.screens.MobileCardSelectScreen;
import com.obnolio.xiaoxuntong.cq.screens.RechargeScreen;
import com.obnolio.xiaoxuntong.cq.screens.AppListScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeChildInfoScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeIdentityScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangePhoneCheckOldPwdScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangePhoneCheckVerifyCodeScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangePhoneGetCodeScreen;
import com.obnolio.xiaoxuntong.cq.screens.SetNewPasswordScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangePwdScreen;
import com.obnolio.xiaoxuntong.cq.screens.VerifyCodeScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeUserNameScreen;
import com.obnolio.xiaoxuntong.cq.screens.ForgotPwdGetVerifyCodeScreen;
import com.obnolio.xiaoxuntong.cq.screens.SavePasswordScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeTeachInfoScreen;
import com.obnolio.xiaoxuntong.cq.screens.SettingFeedbackScreen;
import com.obnolio.xiaoxuntong.cq.screens.SettingFontSizeScreen;
import com.obnolio.xiaoxuntong.cq.screens.SettingGeneralMsgRemindScreen;
import com.obnolio.xiaoxuntong.cq.screens.SettingRemindTimeScreen;
import com.obnolio.xiaoxuntong.cq.screens.GeneralSettingsScreen;
import com.obnolio.xiaoxuntong.cq.screens.ToneChooseScreen;
import com.obnolio.xiaoxuntong.cq.screens.ToneSetScreen;
import com.obnolio.xiaoxuntong.cq.screens.MyAccountScreen;
import com.obnolio.xiaoxuntong.cq.screens.MyHomepageScreen;
import com.obnolio.xiaoxuntong.cq.screens.PortraitClipScreen;
import com.obnolio.xiaoxuntong.cq.screens.TeacherPortraitClipScreen;
import com.obnolio.xiaoxuntong.cq.screens.ParentPrivacyScreen;
import com.obnolio.xiaoxuntong.cq.screens.TeacherPhoneSetScreen;
import com.obnolio.xiaoxuntong.cq.screens.TeacherPrivacyScreen;
import com.obnolio.xiaoxuntong.cq.screens.SettingScreen;
import com.obnolio.xiaoxuntong.cq.screens.TeacherInfoScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicMemberListScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicDeleteScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChatTopicDetailScreen;
import com.obnolio.xiaoxuntong.cq.screens.TopicListScreen;
import com.obnolio.xiaoxuntong.cq.screens.TrainingWebFragment;
import com.obnolio.xiaoxuntong.cq.screens.UserInfoScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeSignatureScreen;
import com.obnolio.xiaoxuntong.cq.screens.WebPageScreen;
import com.obnolio.xiaoxuntong.cq.screens.WelcomeScreen;
import com.obnolio.xiaoxuntong.cq.screens.MainTabScreen;
import com.obnolio.xiaoxuntong.cq.screens.AddContactScreen;
import com.obnolio.xiaoxuntong.cq.screens.ChangeAliasScreen;
import com.obnolio.xiaoxuntong.cq.screens.AvatarClipScreen;
import com.obnolio.xiaoxuntong.cq.screens.GroupNameScreen;
import com.obnolio.xiaoxuntong.cq.service.MessageService;
import com.obnolio.xiaoxuntong.cq.service.MessageServiceCompat;
import com.obnolio.xiaoxuntong.cq.service.MessageServiceParent;
import com.obnolio.xiaoxuntong.cq.service.SmsServiceParent;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.service.LocalBinder;
import com.obnolio.xiaoxuntong.cq.service.TeacherSmsService;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class AppSession {
	private final static String TAG = AppSession.class.getCanonicalName();
	/**
	 * Replaced by every init call, so a new init drops the previous session's history and cached
	 * screens; getInstance hands out null until the first init.
	 */
	private static AppSession instance;
	/**
	 * Static, so it outlives the instance that opened it; assigned by start from
	 * DatabaseHelper.openDatabase, and a null result is only logged.
	 */
	private static SQLiteDatabase database;

	public String label;
	/**
	 * Set when start runs; gotoLoginScreen measures from it so the login screen appears no sooner
	 * than 5000 ms after start.
	 */
	long startTime;
	/**
	 * State ids to return to, newest last. It is created only in start, so switchState with
	 * savePrevScreen true needs start to have run. switchState appends the outgoing state, goBack
	 * and popScreen take from the end, and stopService empties it.
	 */
	private Vector<Integer> screenHistory;
	public String pendingTag;
	@SuppressWarnings("rawtypes")
	private com.obnolio.xiaoxuntong.cq.callback.BaseCallback callback;
	private String extra;

	LocalBinder binder;
	/**
	 * This class never assigns it. Most forwarding methods skip their work while it is null, but
	 * enterApp, isNetworkAvailable, startMessageService and stopService call it without a check
	 * and so need it to be set.
	 */
	MessageService messageService;
	/**
	 * The fragment treated as the front screen. The placing methods update it, pause, resume and
	 * enterApp act on it, and popScreen restores it from backStack.
	 */
	BaseFragment currentScreen;

	public BaseFragment getCurrentScreen() {
		return currentScreen;
	}

	private WebView webView = null;
	public String title = "";
	public String subtitle = "";
	public String pendingUrl = null;

	public String message = "";
	/**
	 * True from start until stop; it keeps stop from unbinding or unregistering twice and makes
	 * pause and resume do nothing before start.
	 */
	protected boolean started;

	public boolean loggingIn = false;
	public boolean shownOnce = false;

	// Set by ServiceMessageReceiver: login succeeded (cleared on failure and before re-login), and
	// the time of a login on another device, shown by the tab bar's tip.
	public boolean loggedIn = false;
	public String loginOtherDeviceTime;

	// Handed from screen to screen: the picture just taken or picked (read by the clip and save
	// screens), "came back with Back, keep the typed input", the password flow started from the
	// login screen, the phone number preset in the forgot-password screen, and the last url
	// loaded by the growth and the training tab.
	public String selectedImagePath;
	public boolean keepInput;
	public boolean forgotPwdFromLogin;
	public String presetPhoneNumber;
	public String lastLoadedUrl;
	public String lastUrl;

	public FragmentActivity getActivity() {
		return activity;
	}

	/**
	 * Every fragment transaction, service start or bind, and receiver registration goes through
	 * this activity. A null activity is only logged by init and start, and later calls on it then
	 * throw.
	 */
	private FragmentActivity activity;

	private HashMap<Long, ForumTopicListScreen> topicScreens = null;

	/**
	 * A new receiver is made on each start and unregistered by stop, which keeps registration and
	 * unregistration paired.
	 */
	private ServiceMessageReceiver serviceReceiver;
	/**
	 * Created on the first registerSmsReceiver and reused afterwards, so unregisterSmsReceiver
	 * always removes the same object that was registered.
	 */
	private SmsVerifyCodeReceiver smsReceiver;

	/**
	 * A null activity is only logged; the session is still built, and its later calls fail when
	 * they reach the activity.
	 */
	public static void init(FragmentActivity act) {
		if (act == null) {
			com.obnolio.xiaoxuntong.cq.util.Log.debug("XXT",
					"activity is null!!!!!!!!!!!!!");
		}
		instance = new AppSession(act);
	}

	public static AppSession getInstance() {
		if (instance == null) {
			com.obnolio.xiaoxuntong.cq.util.Log.debug("XXT",
					"engine not init!!!!!!!!!!!!!");
		}
		return instance;
	}

	/**
	 * Only the fragment backStack is created here; screenHistory waits for start, and the service
	 * and receivers are untouched until then.
	 */
	public AppSession(FragmentActivity act) {
		activity = act;

		if (backStack == null) {
			backStack = new Stack<BaseFragment>();
		}
	}

	/**
	 * The service class follows isTeacherVersion, so setVersion must come first; because
	 * getUserType caches its answer, stopSmsService later picks the same class.
	 */
	public void startSmsService() {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("XXT", "startSmsService()");
		if (isTeacherVersion()) {
			Intent serviceIntent = new Intent(activity, TeacherSmsService.class);
			activity.startService(serviceIntent);
		} else {
			Intent serviceIntent = new Intent(activity, SmsServiceParent.class);
			activity.startService(serviceIntent);
		}
	}

	public void stopSmsService() {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("XXT", "stopSmsService()");
		if (isTeacherVersion()) {
			Intent serviceIntent = new Intent(activity, TeacherSmsService.class);
			activity.stopService(serviceIntent);
		} else {
			Intent serviceIntent = new Intent(activity, SmsServiceParent.class);
			activity.stopService(serviceIntent);
		}
	}

	/**
	 * The action ends in ".Teacher" or ".Parent" by version, so a parent build hears only
	 * ".../SmsAction.Parent". Calling this twice registers the same receiver object again.
	 */
	public void registerSmsReceiver() {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("XXT",
				"registerSmsReceiver()");
		if (smsReceiver == null) {
			smsReceiver = new SmsVerifyCodeReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obnolio.xiaoxuntong.cq.service.SmsService.SmsAction"
				+ (isTeacherVersion() ? ".Teacher" : ".Parent"));
		activity.registerReceiver(smsReceiver, intentFilter);
	}

	/**
	 * The receiver must have been registered by registerSmsReceiver; Android's unregisterReceiver
	 * throws IllegalArgumentException for a receiver it does not hold.
	 */
	public void unregisterSmsReceiver() {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("XXT",
				"unRegisterSmsReceiver()");
		activity.unregisterReceiver(smsReceiver);
	}

	/**
	 * Leaving the loading screen (state 17) ends the service's first-login loading.
	 */
	public void stopLoading() {
		if (messageService != null) {
			messageService.stopLoading();
		}
	}

	/**
	 * Only sets a flag on the service; when no service is bound the request is dropped.
	 */
	public void requestContactPushUpdate() {
		if (messageService != null) {
			messageService.setContactPushUpdate(true);
		}
	}

	/**
	 * Makes the next visit to state 66 build a fresh GrowthScreen rather than reuse the old one.
	 */
	public void clearGrowthScreen() {
		growthScreen = null;
	}

	/**
	 * Resolves the file path of a picked image; falls back to the uri path
	 * when it names a jpg, jpeg or png file.
	 */
	public String resolveImagePath(Uri uri) {
		String imgPath = null;
		String[] pro = { MediaStore.Images.Media.DATA };
		try {
			// Any failure of the MediaStore query sends control to the fallback: a null cursor
			// gives a NullPointerException, a missing DATA column throws from
			// getColumnIndexOrThrow, and an empty cursor throws from getString after moveToFirst
			// returns false.
			Cursor cursor = activity.managedQuery(uri, pro, null, null, null);
			int colunm_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imgPath = cursor.getString(colunm_index);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Log.notice("XXT", "uri.getPath()=" + uri.getPath());
				if (uri == null || uri.getPath() == null) {
					return null;
				}

				String path = uri.getPath();

				// The extension is matched case-insensitively. The path is returned only when it ends
				// in .jpg, .jpeg or .png, and null otherwise.
				String lowerPath = path.toLowerCase();

				Log.notice("XXT", "uri.getPath()=" + imgPath);

				// Example: "/sdcard/DCIM/IMG_1.JPG" lowers to ".../img_1.jpg", matches, and the
				// original-case path is returned; "/sdcard/a.gif" matches none of the three checks
				// and falls through to return imgPath, which is still null.
				if (lowerPath.endsWith(".jpg")) {
					return path;
				}

				if (lowerPath.endsWith(".jpeg")) {
					return path;
				}

				if (lowerPath.endsWith(".png")) {
					return path;
				}

			} catch (Exception ex) {
				e.printStackTrace();
			}
		}

		// On the query path this is whatever the DATA column held, which can itself be null.
		return imgPath;
	}

	@SuppressWarnings("rawtypes")
	public void notifyUnreadCount() {
		if (callback instanceof ProgressCallback) {
			int count = MessageManager.getInstance().getUnreadCount();
			((ProgressCallback) callback).onProgress(count);
		}
	}

	/**
	 * Packed value whose bits from 24 up are read by getUserType as the user type.
	 */
	private int version;

	/**
	 * Must run before the first getUserType call; once userType is cached, a later setVersion no
	 * longer changes isTeacherVersion.
	 */
	public void setVersion(int v) {
		Log.notice("dcc", "setVersion v=" + v);
		version = v;
	}

	/**
	 * Hides the keyboard, records the outgoing state when asked, places the screen for the new
	 * state, then stores it as currentState. Most states create a fresh fragment each time, but
	 * states backed by a field reuse that instance and keep its fields between visits. An id with
	 * no case, such as 79, still passes through the history step and becomes currentState while
	 * the window stays as it was.
	 */
	public void switchState(int state, boolean savePrevScreen) {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("aaa", "state=" + state
				+ ", savePrevScreen=" + savePrevScreen);
		// states 71 and 76 are shown again even when already current
		if (currentState == state && currentState != 71
				&& currentState != 76) {
			return;
		}

		// The keyboard is hidden while the outgoing screen's window token still exists, before its
		// fragment is removed.
		if (getCurrentScreen() != null && getCurrentScreen().getView() != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentScreen().getView()
					.getWindowToken(), 0);
		}

		// Example: on state 30, switchState(31) appends 30; goBack later returns to 30 with
		// savePrevScreen false, so 31 is not recorded on the way back.
		if (savePrevScreen) {
			screenHistory.add(currentState);
		}

		// each state id selects its screen; tab screens also show the bottom tab bar
		switch (state) {
		// setMainScreen uses the full-window container and empties both frames, unlike the other
		// states, which fill the main and bottom frames.
		case 0:
			setMainScreen(new WelcomeScreen());
			break;
		case 1:
			clearBottomFrame();
			setScreens(new LoginScreen(), null);
			break;
		// Tab states keep the shared MainTabScreen in the bottom frame; setScreens leaves it in
		// place when it is already there, and selectTab marks the tab: 2 is 0, 3 is 1, 66 is 2, 11
		// is 3 and 101 is 4.
		case 2:
			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			setScreens(new TopicListScreen(), mainTabScreen);
			selectTab(0);
			break;
		case 3:
			if (contactListScreen == null) {
				contactListScreen = new ContactsTabScreen();
			}
			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			setScreens(contactListScreen, mainTabScreen);
			selectTab(1);
			break;
		case 4:
			// Non-tab states first remove the tab bar in its own transaction, so the bar goes even
			// when the main screen is reused.
			clearBottomFrame();
			setScreens(new GroupMemberListScreen(), null);
			break;
		case 5:
			clearBottomFrame();
			setScreens(new GroupDetailFragment(), null);
			break;
		case 6:
			clearBottomFrame();
			setScreens(new ContactDetailFragment(), null);
			break;
		// States 7 and 8 show the same kind of screen.
		case 7:
		case 8:
			clearBottomFrame();
			setScreens(new FlowerDetailFragment(), null);
			break;
		case 9:
			if (receiverSelectScreen == null) {
				receiverSelectScreen = new ReceiverSelectScreen();
			}
			clearBottomFrame();
			setScreens(receiverSelectScreen, null);
			break;
		case 10:
			if (messageListScreen == null) {
				messageListScreen = new MessageListScreen();
			}
			clearBottomFrame();
			setScreens(messageListScreen, null);
			break;
		case 11:
			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			setScreens(new MyselfScreen(), mainTabScreen);
			selectTab(3);
			break;
		case 12:
			if (aboutScreen == null) {
				aboutScreen = new AboutScreen();
			}
			clearBottomFrame();
			setScreens(aboutScreen, null);
			break;
		case 13:
			clearBottomFrame();
			setScreens(new UserInfoScreen(), null);
			break;
		case 14:
			clearBottomFrame();
			setScreens(new MessageStateScreen(), null);
			break;
		case 15:
			clearBottomFrame();
			setScreens(new ChatTopicDetailScreen(), null);
			break;
		case 16:
			if (receiverListFragment == null) {
				receiverListFragment = new ReceiverListFragment();
			}
			clearBottomFrame();
			setScreens(receiverListFragment, null);
			break;

		case 17:
			// Always a new instance, assigned to the field so the loading screen shown is the
			// latest one made.
			loadingScreen = new LoadingScreen();
			clearBottomFrame();
			setScreens(loadingScreen, null);
			break;

		case 18:
			clearBottomFrame();
			setScreens(new TopicDeleteScreen(), null);
			break;

		case 19:
			if (avatarClipScreen == null) {
				avatarClipScreen = new AvatarClipScreen();
			}

			// replaceScreens without clearBottomFrame leaves whatever sits in the bottom frame
			// where it is.
			replaceScreens(avatarClipScreen, null);
			break;
		case 20:
			clearBottomFrame();
			setScreens(new AddContactScreen(), null);
			break;
		case 21:
			clearBottomFrame();
			setScreens(new PhoneNumberScreen(), null);
			break;
		case 22:
			clearBottomFrame();
			setScreens(new ChangeUserNameScreen(), null);
			break;
		case 23:
			clearBottomFrame();
			setScreens(new ChangeSignatureScreen(), null);
			break;
		case 24:
			clearBottomFrame();
			setScreens(new NewContactScreen(), null);
			break;
		case 25:
			clearBottomFrame();
			setScreens(new CreateGroupScreen(), null);
			break;
		case 26:
			clearBottomFrame();
			setScreens(new BirthdayPickerScreen(), null);
			break;
		case 27:
			clearBottomFrame();
			setScreens(new UserInfoChildScreen(), null);
			break;
		case 28:
			clearBottomFrame();
			setScreens(new TopicMemberListScreen(), null);
			break;
		case 29:
			clearBottomFrame();
			setScreens(new ChangeNameScreen(), null);
			break;
		case 30:
			if (generalSettingsScreen == null) {
				generalSettingsScreen = new GeneralSettingsScreen();
			}
			clearBottomFrame();
			setScreens(generalSettingsScreen, null);
			break;
		case 31:
			if (myAccountScreen == null) {
				myAccountScreen = new MyAccountScreen();
			}
			clearBottomFrame();
			setScreens(myAccountScreen, null);
			break;
		case 32:
			if (checkOldPwdScreen == null) {
				checkOldPwdScreen = new ChangePhoneCheckOldPwdScreen();
			}
			clearBottomFrame();
			setScreens(checkOldPwdScreen, null);
			break;
		case 33:
			if (getCodeScreen == null) {
				getCodeScreen = new ChangePhoneGetCodeScreen();
			}
			clearBottomFrame();
			setScreens(getCodeScreen, null);
			break;
		case 34:
			if (checkVerifyCodeScreen == null) {
				checkVerifyCodeScreen = new ChangePhoneCheckVerifyCodeScreen();
			}
			clearBottomFrame();
			// The number comes from state 33's screen; without it none is handed on.
			String phoneNumber = getCodeScreen != null ? getCodeScreen.getPhoneNumber() : null;
			Bundle bundle = new Bundle();
			bundle.putString("phone_number", phoneNumber);
			checkVerifyCodeScreen.setArguments(bundle);
			setScreens(checkVerifyCodeScreen, null);
			break;
		case 35:
			if (setNewPasswordScreen == null) {
				setNewPasswordScreen = new SetNewPasswordScreen();
			}
			clearBottomFrame();
			setScreens(setNewPasswordScreen, null);
			break;
		case 36:
			if (changePwdScreen == null) {
				changePwdScreen = new ChangePwdScreen();
			}
			clearBottomFrame();
			setScreens(changePwdScreen, null);
			break;
		case 37:
			if (forgotPwdScreen == null) {
				forgotPwdScreen = new ForgotPwdGetVerifyCodeScreen();
			}
			clearBottomFrame();
			setScreens(forgotPwdScreen, null);
			break;
		case 38:
			if (verifyCodeScreen == null) {
				verifyCodeScreen = new VerifyCodeScreen();
			}
			clearBottomFrame();
			setScreens(verifyCodeScreen, null);
			break;
		case 39:
			if (savePasswordScreen == null) {
				savePasswordScreen = new SavePasswordScreen();
			}
			clearBottomFrame();
			setScreens(savePasswordScreen, null);
			break;
		case 40:
			if (teacherInfoScreen == null) {
				teacherInfoScreen = new TeacherInfoScreen();
			}
			clearBottomFrame();
			setScreens(teacherInfoScreen, null);
			break;
		case 41:
			if (changeTeachInfoScreen == null) {
				changeTeachInfoScreen = new ChangeTeachInfoScreen();
			}
			clearBottomFrame();
			setScreens(changeTeachInfoScreen, null);
			break;
		case 42:
			if (myHomepageScreen == null) {
				myHomepageScreen = new MyHomepageScreen();
			}
			clearBottomFrame();
			setScreens(myHomepageScreen, null);
			break;
		case 43:
			if (generalMsgRemindScreen == null) {
				generalMsgRemindScreen = new SettingGeneralMsgRemindScreen();
			}
			clearBottomFrame();
			setScreens(generalMsgRemindScreen, null);
			break;
		case 44:
			if (toneSetScreen == null) {
				toneSetScreen = new ToneSetScreen();
			}
			clearBottomFrame();
			setScreens(toneSetScreen, null);
			break;
		case 45:
			if (toneChooseScreen == null) {
				toneChooseScreen = new ToneChooseScreen();
			}
			clearBottomFrame();
			setScreens(toneChooseScreen, null);
			break;
		case 46:
			if (remindTimeScreen == null) {
				remindTimeScreen = new SettingRemindTimeScreen();
			}
			clearBottomFrame();
			setScreens(remindTimeScreen, null);
			break;
		case 47:
			// the privacy screen of the running version (49 or 51)
			if (privacyScreen == null) {
				privacyScreen = isTeacherVersion() ? new TeacherPrivacyScreen()
						: new ParentPrivacyScreen();
			}
			clearBottomFrame();
			setScreens(privacyScreen, null);
			break;
		case 48:
			if (fontSizeScreen == null) {
				fontSizeScreen = new SettingFontSizeScreen();
			}
			clearBottomFrame();
			setScreens(fontSizeScreen, null);
			break;
		case 49:
			if (teacherPrivacyScreen == null) {
				teacherPrivacyScreen = new TeacherPrivacyScreen();
			}
			clearBottomFrame();
			setScreens(teacherPrivacyScreen, null);
			break;
		case 50:
			if (teacherPhoneScreen == null) {
				teacherPhoneScreen = new TeacherPhoneSetScreen();
			}
			clearBottomFrame();
			setScreens(teacherPhoneScreen, null);
			break;
		case 51:
			if (parentPrivacyScreen == null) {
				parentPrivacyScreen = new ParentPrivacyScreen();
			}
			clearBottomFrame();
			setScreens(parentPrivacyScreen, null);
			break;
		case 52:
			if (changeChildInfoScreen == null) {
				changeChildInfoScreen = new ChangeChildInfoScreen();
			}
			clearBottomFrame();
			setScreens(changeChildInfoScreen, null);
			break;
		case 53:
			clearBottomFrame();
			setScreens(new RechargeScreen(), null);
			break;
		case 54:
			clearBottomFrame();
			setScreens(new LxcCardRechargeScreen(), null);
			break;
		case 55:
			clearBottomFrame();
			setScreens(new MobileCardSelectScreen(), null);
			break;
		case 56:
			clearBottomFrame();
			setScreens(new MobileCardRechargeScreen(), null);
			break;
		case 57:
			clearBottomFrame();
			setScreens(new SettingFeedbackScreen(), null);
			break;
		case 58:
			if (aboutLawScreen == null) {
				aboutLawScreen = new AboutLawScreen();
			}
			clearBottomFrame();
			setScreens(aboutLawScreen, null);
			break;
		case 59:
			if (favoriteFragment == null) {
				favoriteFragment = new FavoriteFragment();
			}
			clearBottomFrame();
			setScreens(favoriteFragment, null);
			break;
		case 60:
			if (favoriteMsgListScreen == null) {
				favoriteMsgListScreen = new FavoriteMsgListScreen();
			}
			clearBottomFrame();
			setScreens(favoriteMsgListScreen, null);
			break;
		case 61:
			clearBottomFrame();
			setScreens(new FavoriteEditScreen(), null);
			break;
		case 62:
			if (favoriteDetailScreen == null) {
				favoriteDetailScreen = new FavoriteDetailScreen();
			}
			clearBottomFrame();
			setScreens(favoriteDetailScreen, null);
			break;
		case 63:
			clearBottomFrame();
			setScreens(new AddFavoriteScreen(), null);
			break;
		case 64:
			clearBottomFrame();
			setScreens(new RenameFavoriteFragment(), null);
			break;
		case 65:
			if (guideScreen == null) {
				guideScreen = new GuideScreen();
			}
			clearBottomFrame();
			setScreens(guideScreen, null);
			break;
		case 66:
			if (growthScreen == null) {
				growthScreen = new GrowthScreen();
			}
			Log.notice("XXT", "show mForumListScreen");
			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			setScreens(growthScreen, mainTabScreen);
			selectTab(2);
			break;
		case 67:
			clearBottomFrame();
			setScreens(new ForumTopicListScreen(), null);
			break;
		case 68:
			// States 68 and 73 share this instance, so text typed in one is still there when the
			// other opens.
			if (topicPublishScreen == null) {
				topicPublishScreen = new TopicPublishScreen();
			}
			clearBottomFrame();
			setScreens(topicPublishScreen, null);
			break;
		case 69:
			replaceScreens(new ForumBgClipScreen(), null);
			break;
		case 70:
			clearBottomFrame();
			// Pushed screens hide the current one instead of removing it, so popScreen can bring
			// it back with its view intact.
			pushScreen(new ForumImageBrowseScreen(), null, false);
			break;
		case 71:
			clearBottomFrame();
			setScreens(new ForumPersonalPageScreen(), null);
			break;
		case 72:
			if (topicDetailScreen == null) {
				topicDetailScreen = new TopicDetailScreen();
			}
			clearBottomFrame();
			pushScreen(topicDetailScreen, null, false);
			break;
		case 73:
			if (topicPublishScreen == null) {
				topicPublishScreen = new TopicPublishScreen();
			}
			clearBottomFrame();
			setScreens(topicPublishScreen, null);
			break;
		case 74:
			replaceScreens(new PhotoSaveScreen(), null);
			break;
		case 75:
			replaceScreens(new TeacherPortraitClipScreen(), null);
			break;
		case 76:
			replaceScreens(new PhotoClipScreen(), null);
			break;
		case 77:
			replaceScreens(new PortraitClipScreen(), null);
			break;
		case 78:
			clearBottomFrame();
			setScreens(new ChangeAliasScreen(), null);
			break;
		case 80:
			replaceScreens(new AvatarViewScreen(), null);
			break;
		case 81:
			if (contactReceiverFragment == null) {
				contactReceiverFragment = new ContactReceiverFragment();
			}
			clearBottomFrame();
			setScreens(contactReceiverFragment, null);
			break;
		case 82:
			if (noticeListScreen == null) {
				noticeListScreen = new ForumNoticeListScreen();
			}
			clearBottomFrame();
			pushScreen(noticeListScreen, null, false);
			break;
		case 83:
			clearBottomFrame();
			setScreens(new ContactListScreen(), null);
			break;
		case 84:
			clearBottomFrame();

			if (groupMessageSendScreen == null) {
				groupMessageSendScreen = new GroupMessageSendDetailScreen();
			}
			setScreens(groupMessageSendScreen, null);
			break;
		case 85:
			clearBottomFrame();
			pushScreen(new TopicContentScreen(), null, false);
			break;
		case 86:
			clearBottomFrame();
			setScreens(new GroupNameScreen(), null);
			break;
		case 87:
			clearBottomFrame();
			setScreens(new AvatarScreen(), null);
			break;
		case 88:
			clearBottomFrame();
			if (contactListFragment == null) {
				contactListFragment = new TopicContactListFragment();
			}
			setScreens(contactListFragment, null);
			break;
		case 89:
			clearBottomFrame();
			setScreens(new ImageBrowseScreen(), null);
			break;
		case 90:
			clearBottomFrame();
			setScreens(new BirthdayYmdPickerScreen(), null);
			break;
		case 91:
			clearBottomFrame();
			setScreens(new ChangeIdentityScreen(), null);
			break;
		case 92:
			clearBottomFrame();
			setScreens(new PubAccountListScreen(), null);
			break;
		case 93:
			clearBottomFrame();
			setScreens(new ContactGroupFragment(), null);
			break;
		case 94:
			clearBottomFrame();
			setScreens(new HelpWebScreen(), null);
			break;
		case 95:
			if(webPageScreen == null) {
				webPageScreen = new WebPageScreen();
			}
			clearBottomFrame();
			setScreens(webPageScreen, null);
			break;

		case 96:
			clearBottomFrame();
			setScreens(new AppListScreen(), null);
			break;
		case 97:
			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			// The tab bar is shown, but no tab is selected for this state.
			setScreens(new ForumListScreen(), mainTabScreen);
			break;
		case 98:
			clearBottomFrame();
			setScreens(new SendSmsScreen(), null);
			break;
		case 99:
			clearBottomFrame();
			setScreens(new SettingScreen(), null);
			break;
		case 100:
			clearBottomFrame();
			// A new WebPageScreen every time, unlike state 95, which reuses one cached instance.
			setScreens(new WebPageScreen(), null);
			break;

		case 101:
			if (trainingWebFragment == null) {
				trainingWebFragment = new TrainingWebFragment();
			}

			if (mainTabScreen == null) {
				mainTabScreen = new MainTabScreen();
			}
			setScreens(trainingWebFragment, mainTabScreen);
			selectTab(4);
			break;

		default:
			break;
		}

		// Set even for ids that reach default, so an unknown id still counts as current and blocks
		// a repeat call with the same id.
		currentState = state;
	}

	/**
	 * The result goes to the activity's onActivityResult, not to the calling screen.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Only queues the removal on ft; nothing changes until the caller commits, and an empty
	 * container is left alone.
	 */
	public void removeFragment(FragmentTransaction ft, int id) {
		FragmentManager fManager = activity.getSupportFragmentManager();
		Fragment fragment = fManager.findFragmentById(id);

		if (fragment != null) {
			ft.remove(fragment);
		}
	}

	@SuppressWarnings("rawtypes")
	public void setCallback(com.obnolio.xiaoxuntong.cq.callback.BaseCallback cb) {
		callback = cb;
		notifyUnreadCount();
	}

	private com.obnolio.xiaoxuntong.chat.message.Attachment attachment;

	public void setAttachment(com.obnolio.xiaoxuntong.chat.message.Attachment attach) {
		attachment = attach;
	}

	/**
	 * Ignores the tab bar and never overwrites a front screen that is already set, so only the
	 * first main fragment counts.
	 */
	public void setInitialScreen(BaseFragment mainScreen2) {
		if (!(mainScreen2 instanceof MainTabScreen)) {
			if (currentScreen == null) {
				currentScreen = mainScreen2;
			}
		}
	}

	/**
	 * Clears the full-window container, swaps the main frame only when main is a different
	 * instance, and does the same for the bottom frame. For example, going from state 2 to 3 swaps
	 * TopicListScreen for the contacts tab and leaves MainTabScreen untouched. currentScreen is
	 * set before the commit, so it names main even if the commit throws; a null main leaves the
	 * frame alone but sets currentScreen to null.
	 */
	public synchronized void setScreens(BaseFragment main,
			BaseFragment bottom) {
		FragmentManager fManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		removeFragment(ft, R.id.main);

		if (main != null) {
			if (main != fManager.findFragmentById(R.id.main_frame)) {
				removeFragment(ft, R.id.main_frame);
				ft.add(R.id.main_frame, main);
			}
		}

		if (bottom != null) {
			if (bottom != fManager.findFragmentById(R.id.bottom_frame)) {
				removeFragment(ft, R.id.bottom_frame);
				ft.add(R.id.bottom_frame, bottom);
			}
		}
		
		currentScreen = main;

		try {
			ft.commitAllowingStateLoss();
		} catch (Exception localException) {
			return;
		}

	}

	/**
	 * The screens hidden by pushScreen, newest on top, kept in step with the fragment manager's
	 * back stack entries; popScreen takes one of each.
	 */
	private Stack<BaseFragment> backStack;

	/**
	 * Hides the current screen and keeps it in backStack instead of removing it. addToBackStack
	 * lets the fragment manager reverse the hide and add later. With now false, commit() is used,
	 * which throws when the activity state is already saved; with now true,
	 * commitAllowingStateLoss is used. Each call from switchState passes false. A null
	 * currentScreen is not pushed.
	 */
	public void pushScreen(BaseFragment main,
			BaseFragment bottom, boolean now) {
		FragmentManager fManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		removeFragment(ft, R.id.main);

		if (main != null) {
			if (currentScreen != null) {
				ft.hide(currentScreen);
				backStack.push(currentScreen);
			}
			
			ft.add(R.id.main_frame, main);
		}

		if (bottom != null) {
			if (bottom != fManager.findFragmentById(R.id.bottom_frame)) {
				removeFragment(ft, R.id.bottom_frame);
				ft.add(R.id.bottom_frame, bottom);
			}
		}

		ft.addToBackStack(null);

		if (now) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
		
		currentScreen = main;
	}

	/**
	 * The shared ReceiverListFragment is filled before switching, so state 16 shows this data;
	 * each call overwrites the previous contacts and callback. If state 16 is already current,
	 * switchState returns at once and the fragment is updated without being re-placed.
	 */
	public void showReceiverList(Vector<ContactInfo> contacts, String tag,
			String tip,
			SelectionCallback callback) {

		if (receiverListFragment == null) {
			receiverListFragment = new ReceiverListFragment();
		}
		
		receiverListFragment.setContacts(contacts);
		receiverListFragment.setTitle2(tag);
		receiverListFragment.setTip(tip);
		receiverListFragment.setCallback(callback);
		switchState(16);

	}

	public void setSoundPlayed(boolean soundPlayed) {
		if (messageService != null) {
			messageService.setSoundPlayed(soundPlayed);
		}
	}

	/**
	 * start appends "_TEACHER" or "_PARENT" to this base before registering the receiver.
	 */
	public String receiveAction = "com.obnolio.xiaoxuntong.cq.action.RECV_MSG";

	/**
	 * The same object must be passed to bindService in start and unbindService in stop for the
	 * unbind to match.
	 */
	private ServiceConnection serviceConnection = new EngineServiceConnection(this);
	boolean enabled = true;

	/**
	 * The request goes to the service whether or not it is logged in; the result only reports the
	 * login state. Without a service the request is dropped and false is returned.
	 */
	public boolean enqueue(ServiceRequest req) {
		if (messageService != null) {
			messageService.enqueueRequest(req);
			boolean b = messageService.isLoggedIn();

			return b ? true : false;
		}
		return false;
	}

	/**
	 * Scans every running service, with no count limit, for an exact match of the full class name;
	 * the first match is logged.
	 */
	public boolean isServiceRunning(String serviceClassName) {

		final ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);

		final List<RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (RunningServiceInfo runningServiceInfo : services) {

			if (runningServiceInfo.service.getClassName().equals(
					serviceClassName)) {
				com.obnolio.xiaoxuntong.cq.util.Log.info("peng",
						runningServiceInfo.service.getClassName());
				return true;
			}
		}
		return false;
	}

	/**
	 * Screens cached across visits; they keep their fields until a new init, except growthScreen,
	 * which clearGrowthScreen resets.
	 */
	MainTabScreen mainTabScreen;
	ContactsTabScreen contactListScreen;
	ReceiverSelectScreen receiverSelectScreen;
	AboutScreen aboutScreen;
	public MessageListScreen messageListScreen;
	GroupMessageSendDetailScreen groupMessageSendScreen;
	ReceiverListFragment receiverListFragment;
	ContactReceiverFragment contactReceiverFragment;
	LoadingScreen loadingScreen;
	AvatarClipScreen avatarClipScreen;

	/**
	 * Does nothing until a tab state has created the tab bar.
	 */
	public void selectTab(int index) {
		if (mainTabScreen != null) {
			mainTabScreen.setCurrentTab(index);
			mainTabScreen.selectTab(index);
		}
	}

	@SuppressWarnings("rawtypes")
	public void clearCallback(com.obnolio.xiaoxuntong.cq.callback.BaseCallback cb) {
		if (callback == cb) {
			callback = null;
		}
	}

	/**
	 * Empties both frames and fills the full-window container in one transaction; currentScreen
	 * changes only when the commit succeeds.
	 */
	public synchronized void setMainScreen(BaseFragment main) {
		FragmentManager fManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		removeFragment(ft, R.id.main_frame);
		removeFragment(ft, R.id.bottom_frame);

		Fragment curFragment = fManager.findFragmentById(R.id.main);

		if (curFragment == null) {
			ft.add(R.id.main, main);
		} else {
			ft.replace(R.id.main, main);
		}

		try {
			ft.commitAllowingStateLoss();
		} catch (Exception localException) {
			return;
		}
		
		currentScreen = main;
	}

	/**
	 * Same placement as setScreens, but currentScreen changes only after a successful commit, so a
	 * failed commit leaves the previous front screen recorded.
	 */
	public synchronized void replaceScreens(
			BaseFragment main, BaseFragment bottom) {
		FragmentManager fManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		removeFragment(ft, R.id.main);

		if (main != null) {
			if (main != fManager.findFragmentById(R.id.main_frame)) {
				removeFragment(ft, R.id.main_frame);
				ft.add(R.id.main_frame, main);
			}
		}

		if (bottom != null) {
			if (bottom != fManager.findFragmentById(R.id.bottom_frame)) {
				removeFragment(ft, R.id.bottom_frame);
				ft.add(R.id.bottom_frame, bottom);
			}
		}

		try {
			ft.commitAllowingStateLoss();
		} catch (Exception localException) {
			return;
		}

		currentScreen = main;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Logs on every call; getUserType reads it only until userType is cached.
	 */
	public int getVersion() {
		Log.notice("dcc", "getVersion version=" + version);
		return version;
	}

	/**
	 * The one-argument form always records the outgoing state for goBack.
	 */
	public void switchState(int state) {
		switchState(state, true);
	}

	public void resumeConnection() {
		if (messageService != null) {
			messageService.resumeConnection();
		}
	}

	/**
	 * Checks in order: an open pushed screen is popped; state 10 lets its screen handle Back; tab
	 * states finish the activity; otherwise the newest history entry is shown without being
	 * recorded again and then removed. Example: history [2, 30] on state 31 switches to 30 and
	 * leaves [2]. If history is empty, the fallback state is used, and with -1 the activity
	 * finishes.
	 */
	public void goBack(int state) {
		// A pushed screen is closed by undoing its push.
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			popScreen();
		} else if (currentState == 10) {
			currentScreen.onBack();
		} else if (currentState == 2
				|| currentState == 3
				|| currentState == 66
				|| currentState == 11
				|| currentState == 97
				|| currentState == 101) {
			// back on a tab screen leaves the app
			activity.finish();
		} else {
			if (screenHistory.size() != 0) {
				switchState(screenHistory.get(screenHistory.size() - 1), false);
				screenHistory.remove(screenHistory.size() - 1);
			} else if (state != -1) {
				switchState(state, false);
			} else {
				activity.finish();
			}
		}
	}

	/**
	 * The -1 means no fallback: with empty history the activity finishes.
	 */
	public void goBack() {
		goBack(-1);
	}

	/**
	 * -1 means nothing has been placed yet; enterApp treats -1, 0 and 1 as "not inside the app
	 * yet".
	 */
	int currentState = -1;
	public int userType = -1;

	/**
	 * Coming from nothing, welcome or login, it opens the topic list unless the service has a last
	 * notified session; in that case the type-100 topic for that receiver becomes current and the
	 * message list opens with history recorded. From any other state only the front screen is
	 * refreshed.
	 */
	public void enterApp() {
		Log.notice("XXT", "enterApp()");
		if (currentState == -1 || currentState == 0
				|| currentState == 1) {
			Log.notice("XXT", "enterApp() 0 ");
			if (messageService.getLastNotifiedSession() == -1) {
				switchState(2, false);
			} else {
				ChatTopic topic = MessageManager.getInstance()
						.getTopicByReceiverAndType(
								messageService.getLastNotifiedSession(),
								(short) 100);
				MessageManager.getInstance().setCurrentTopic(topic);

				switchState(10);
			}
		} else {
			Log.notice("XXT", "enterApp() 1 ");
			currentScreen.refresh(false);
		}
	}

	/**
	 * Example: called 2000 ms after start, it posts DelayedStartTask to run after 3000 ms; at 5000
	 * ms or later it switches to login at once. The Handler binds to the calling thread's looper,
	 * so a thread with a looper must call this.
	 */
	public void gotoLoginScreen() {
		Log.notice("XXT", "gotoLoginScreen() ");
		long now = System.currentTimeMillis();
		if (now - startTime < 5000) {
			Handler handler = new Handler();
			handler.postDelayed(new DelayedStartTask(this), 5000
					- (now - startTime));
		} else {
			switchState(1, false);
		}
	}

	/**
	 * Steps run in order: open the database, register the service receiver for this version's
	 * action, start the message service unless one with the same class name runs, and bind to it;
	 * then screenHistory exists and started is true.
	 */
	public void start() {
		Log.notice("XXT", "Engine start()*");
		startTime = System.currentTimeMillis();
		if (activity == null) {
			com.obnolio.xiaoxuntong.cq.util.Log.debug("XXT", "mCurActivity is null!!!");
		}

		database = DatabaseHelper.openDatabase(activity);

		if (database == null) {
			com.obnolio.xiaoxuntong.cq.util.Log.debug("XXT", "db is null!!!");
		}

		Intent intent = null;

		serviceReceiver = new ServiceMessageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(receiveAction
				+ (isTeacherVersion() ? "_TEACHER" : "_PARENT"));
		activity.registerReceiver(serviceReceiver, intentFilter);

		Log.notice("XXT", "isTeacherVersion()=" + isTeacherVersion());

		if (isTeacherVersion()) {
			intent = new Intent(activity, MessageServiceCompat.class);

			// The service is started only when no running service has this exact class name.
			if (!isServiceRunning("com.obnolio.xiaoxuntong.cq.service.MessageServiceCompat")) {
				activity.startService(intent);
			} else {
				Log.notice("XXT", "service is running");
			}
		} else {
			intent = new Intent(activity, MessageServiceParent.class);

			if (!isServiceRunning("com.obnolio.xiaoxuntong.cq.service.MessageServiceParent")) {
				activity.startService(intent);
			} else {
				Log.notice("XXT", "service is running");
			}
		}

		// Binds with the same intent that was started, so teacher and parent builds each bind
		// their own service class.
		activity.bindService(intent, serviceConnection, 0x1);

		if (screenHistory == null) {
			screenHistory = new Vector<Integer>();
		}

		started = true;

		// The constructor already made backStack, so this only covers a null one and keeps any
		// screens pushed so far.
		if (backStack == null) {
			backStack = new Stack<>();
		}

		Log.notice("XXT", "Engine start()**");
	}

	public boolean stop() {
		Log.notice("XXT", "Engine stop()");
		// Always returns true; the started flag makes a second stop, or a stop before start, a
		// no-op.
		if (started) {
			activity.unbindService(serviceConnection);
			activity.unregisterReceiver(serviceReceiver);
			started = false;
		}
		return true;
	}

	/**
	 * Shuts down and stops the version's service, finishes the activity, then System.exit(0) ends
	 * the process, so nothing after this call runs.
	 */
	public void exit() {
		Log.notice("XXT", "Engine exit()");

		if (messageService != null) {
			messageService.shutdown2();
		}

		if (isTeacherVersion()) {
			Intent intent = new Intent(activity, MessageServiceCompat.class);
			activity.stopService(intent);
		} else {
			Intent intent = new Intent(activity, MessageServiceParent.class);
			activity.stopService(intent);
		}

		activity.finish();
		System.exit(0);
	}

	/**
	 * Needs a bound service, since messageService is used without a check; pushed screens in
	 * backStack are dropped along with the history.
	 */
	public void stopService() {
		Log.notice("XXT", "Engine stopService()");
		messageService.shutdown2();

		if (backStack != null) {
			backStack.clear();
		}
		// Only called on the way back to login: no screen of the old account stays behind it.
		screenHistory.clear();
	}

	public void startMessageService() {
		Log.notice("XXT", "Engine startService()");
		messageService.startService();
	}

	/**
	 * Only acts after start: notifications are cancelled, the chat is marked not visible, and the
	 * front screen is paused.
	 */
	public boolean pause() {
		Log.notice("XXT", "Engine pause()");
		if (started) {
			if (messageService != null) {
				messageService.cancelNotification();
			}
			MessageService.setChatVisible(false);
			if (currentScreen != null) {
				currentScreen.pause();
			}
		}
		return true;
	}

	/**
	 * The mirror of pause: the chat is marked visible again, pending notifications are cancelled,
	 * and the front screen's view takes focus.
	 */
	public boolean resume() {
		Log.notice("XXT", "Engine resume() *");
		Log.notice("XXT", "Engine resume() mStarted=" + started);

		if (started) {
			MessageService.setChatVisible(true);
			Log.notice("XXT", "Engine resume() messageService=" + messageService);
			if (messageService != null) {
				messageService.cancelNotification();
			}

			if (getCurrentScreen() != null
					&& getCurrentScreen().getView() != null) {
				getCurrentScreen().getView().requestFocus();
			}
			Log.notice("XXT", "Engine resume() **");
		}

		return true;
	}

	public int getCurrentState() {
		return currentState;
	}

	/**
	 * Runs as its own transaction, committed before the caller's own; a commit failure is
	 * swallowed and the tab bar then stays.
	 */
	public void clearBottomFrame() {
		FragmentManager fManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		removeFragment(ft, R.id.bottom_frame);

		try {
			ft.commitAllowingStateLoss();
		} catch (Exception localException) {
		}

	}

	public void requestRefresh() {
		if (mainTabScreen != null) {
			mainTabScreen.requestRefresh();
		}
	}

	/**
	 * Needs a non-empty backStack once a fragment back stack entry exists; a screen that was not
	 * pushed leaves through goBack instead. The restored screen is refreshed because it was only
	 * hidden while covered.
	 */
	public void popScreen() {
		FragmentManager manager = activity.getSupportFragmentManager();
		if (manager.getBackStackEntryCount() == 0) {
			goBack();
			return;
		}

		// Pops the newest entry inclusively, reversing the hide and add of the last pushScreen;
		// popBackStack is asynchronous, so the fragments change after this method returns.
		manager.popBackStack(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// Returns currentState to the state recorded when the pushed state was entered through
		// switchState.
		if (screenHistory.size() > 0) {
			currentState = screenHistory.get(screenHistory.size() - 1);
			screenHistory.remove(screenHistory.size() - 1);
		}
		
		currentScreen = backStack.pop();
		currentScreen.refresh(false);
	}

	public boolean isNetworkAvailable() {
		return messageService.isNetworkAvailable();
	}

	/**
	 * True only while a service is bound and reports connection state 12.
	 */
	public boolean isConnected() {
		return messageService != null
				&& messageService.getConnectionState() == 12;
	}

	/**
	 * Computed once from the version's bits 24 and up and then cached. Example: version 0x01000005
	 * shifts to 1, so the app runs as teacher; 0x02000005 gives 2, which is not 1, so every
	 * teacher-or-parent branch here takes the parent side.
	 */
	public int getUserType() {
		if (userType == -1) {
			userType = getVersion() >> 24;
		}
		return userType;
	}

	/**
	 * Only type 1 counts as teacher; every other value, including -1, takes the parent branch
	 * wherever this is asked.
	 */
	public boolean isTeacherVersion() {
		return getUserType() == 1;
	}

	public com.obnolio.xiaoxuntong.chat.message.Attachment getAttachment() {
		return attachment;
	}

	public String getExtra() {
		return extra;
	}

	GeneralSettingsScreen generalSettingsScreen = null;

	MyAccountScreen myAccountScreen = null;

	ChangePhoneCheckOldPwdScreen checkOldPwdScreen = null;
	ChangePhoneGetCodeScreen getCodeScreen = null;
	ChangePhoneCheckVerifyCodeScreen checkVerifyCodeScreen = null;

	SetNewPasswordScreen setNewPasswordScreen = null;
	ChangePwdScreen changePwdScreen = null;

	ForgotPwdGetVerifyCodeScreen forgotPwdScreen = null;
	VerifyCodeScreen verifyCodeScreen = null;
	SavePasswordScreen savePasswordScreen = null;
	TeacherInfoScreen teacherInfoScreen = null;
	ChangeTeachInfoScreen changeTeachInfoScreen = null;
	MyHomepageScreen myHomepageScreen = null;

	SettingGeneralMsgRemindScreen generalMsgRemindScreen = null;

	ToneSetScreen toneSetScreen = null;
	ToneChooseScreen toneChooseScreen = null;
	SettingRemindTimeScreen remindTimeScreen = null;

	/**
	 * Holds the teacher or parent privacy screen, picked at the first visit to state 47.
	 */
	BaseFragment privacyScreen = null;
	SettingFontSizeScreen fontSizeScreen = null;
	TeacherPrivacyScreen teacherPrivacyScreen = null;
	TeacherPhoneSetScreen teacherPhoneScreen = null;
	ParentPrivacyScreen parentPrivacyScreen = null;
	ChangeChildInfoScreen changeChildInfoScreen = null;
	RechargeScreen rechargeScreen = null;
	LxcCardRechargeScreen lxcRechargeScreen = null;
	MobileCardSelectScreen mobileCardSelectScreen = null;
	MobileCardRechargeScreen mobileRechargeScreen = null;
	SettingFeedbackScreen feedbackScreen = null;
	AboutLawScreen aboutLawScreen = null;
	GuideScreen guideScreen = null;
	GrowthScreen growthScreen = null;
	TrainingWebFragment trainingWebFragment = null;
	WebPageScreen webViewDetailScreen = null;
	WebPageScreen webPageScreen;

	ForumTopicListScreen forumTopicScreen = null;
	TopicPublishScreen topicPublishScreen = null;
	ForumBgClipScreen bgClipScreen = null;
	ForumImageBrowseScreen imageBrowseScreen = null;
	ForumPersonalPageScreen personalPageScreen = null;
	TopicDetailScreen topicDetailScreen = null;
	ForumNoticeListScreen noticeListScreen = null;
	TopicContactListFragment contactListFragment = null;

	FavoriteFragment favoriteFragment;
	FavoriteMsgListScreen favoriteMsgListScreen;
	FavoriteDetailScreen favoriteDetailScreen;
}
