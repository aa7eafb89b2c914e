package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.callback.BaseCallback;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.NewContactNoticeDao;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.CacheConfig;
import com.obnolio.xiaoxuntong.cq.cache.CacheRegistry;
import com.obnolio.xiaoxuntong.cq.cache.CacheStore;
import com.obnolio.xiaoxuntong.cq.cache.ImageCache;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;

/**
 * 首页Screen
 */
public class MainTabScreen extends BaseFragment {

    public static final String TAG = MainTabScreen.class.getCanonicalName();

    /**
     * 底部分栏
     */
    ImageView messageTabIcon;

    ImageView contactTabIcon;

    ImageView classTabIcon;

    ImageView configTabIcon;

    ImageView forumTabIcon;

    ImageView highlightTabIcon;

    TextView messageTabText;

    TextView contactTabText;

    TextView classTabText;

    TextView configTabText;

    TextView trainingTabText;

    /**
     * A quarter of the screen width. For example, 720 px gives 180, and the two offsets below
     * become 360 and 540.
     */
    private int quarterWidth;

    private int secondTabOffset;

    private int thirdTabOffset;

    TextView messageBadgeText;

    private TextView commentBadgeText;

    private ImageView unreadTopicIcon;
    
    private TextView newContactText;

    private int unusedCount = 0;

    /**
     * Tab index from 0 to 4. Set it through setCurrentTab before the view is built; initViews then
     * applies it with selectTab.
     */
    int currentTab = 0;

    /**
     * Registered in onStart and removed in onDestroy. Keep these two calls paired.
     */
    private BaseCallback dataListener = new BadgeCountListener(this);

    public boolean needRefresh = true;

    public MainTabScreen() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.notice("dcc", "screen base onAttach");

        // Both flags are keyed by the user id as a prefix, so each account on the device keeps its
        // own flags.
        SharedPreferences pref = activity.getSharedPreferences(
                "login_Preferences", Context.MODE_PRIVATE);
        // 判断是否需要显示提示框
        boolean isShowDialog = pref.getBoolean(""
                + UserDirectoryManager.getInstance().getSession().getUserId()
                + "show_kick_dialog", false);

        Log.notice("dcc", "onAttach isShowDialog = " + isShowDialog);

        // Both flags are cleared and committed before the tip is shown, so the tip appears only
        // once for each time the flag is set.
        if (isShowDialog) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(""
                    + UserDirectoryManager.getInstance().getSession().getUserId()
                    + "show_kick_dialog", false);
            editor.putBoolean(""
                    + UserDirectoryManager.getInstance().getSession().getUserId()
                    + "_kick_out", false);
            // commit writes synchronously, so the cleared flags are saved before the tip dialog
            // opens.
            editor.commit();

            showTipLoginOtherDevice(engine.loginOtherDeviceTime);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Either engine or its context may be null here, so the background is applied only when
        // both exist.
        if (engine != null && engine.getActivity() != null) {
            ((Microschool) engine.getActivity()).applyBackground();
        }

        View v = inflater.inflate(LayoutRes.bottom, container, false);
        initViews(v, getActivity());
        return v;
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener call made in onStart.
        engine.clearCallback(dataListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (engine != null && engine.getActivity() != null) {
            ((Microschool) engine.getActivity()).applyBackground();
        }

        // Resume refreshes only the comment and contact badges. The message badge changes only
        // through refresh.
        updateCommentBadge();
        updateNewContactBadge();
    }

    @Override
    public void onStart() {
        // The listener is added before super.onStart.
        engine.setCallback(dataListener);
        super.onStart();
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    @Override
    public void onActivityResult(int reqCode, int errCode, Intent data) {
    }

    /**
     * Caches the tab views and sets click handlers on both each tab row and its icon, so a tap on
     * either one switches tabs.
     */
    private void initViews(final View main, final Activity machine) {
        ((LinearLayout) main.findViewById(ResourceIds.tab_message_btn))
                .setOnClickListener(new TabClickListener(this));
        ((LinearLayout) main.findViewById(ResourceIds.tab_contact_btn))
                .setOnClickListener(new TabClickListener(this));
        ((LinearLayout) main.findViewById(ResourceIds.tab_class_btn))
                .setOnClickListener(new TabClickListener(this));
        ((LinearLayout) main.findViewById(ResourceIds.tab_config_btn))
                .setOnClickListener(new TabClickListener(this));
        ((LinearLayout) main.findViewById(ResourceIds.tab_forum_btn))
                .setOnClickListener(new TabClickListener(this));

        messageTabIcon = (ImageView) main.findViewById(ResourceIds.img_message);
        contactTabIcon = (ImageView) main.findViewById(ResourceIds.img_contact);
        classTabIcon = (ImageView) main.findViewById(ResourceIds.img_class);
        configTabIcon = (ImageView) main.findViewById(ResourceIds.img_config);
        forumTabIcon = (ImageView) main.findViewById(ResourceIds.img_forum);

        messageTabText = (TextView) main.findViewById(ResourceIds.tab_message_tv);
        contactTabText = (TextView) main.findViewById(ResourceIds.tab_contact_tv);
        classTabText = (TextView) main.findViewById(ResourceIds.tab_class_tv);
        configTabText = (TextView) main.findViewById(ResourceIds.tab_config_tv);
        trainingTabText = (TextView) main.findViewById(ResourceIds.tab_training_tv);

        messageTabIcon.setOnClickListener(new TabClickListener(this));
        contactTabIcon.setOnClickListener(new TabClickListener(this));
        classTabIcon.setOnClickListener(new TabClickListener(this));
        configTabIcon.setOnClickListener(new TabClickListener(this));
        forumTabIcon.setOnClickListener(new TabClickListener(this));

        highlightTabIcon = (ImageView) main.findViewById(ResourceIds.img_tab_now);

        messageBadgeText = (TextView) main.findViewById(ResourceIds.mNotifyMsgNum);

        commentBadgeText = (TextView) main.findViewById(ResourceIds.mNotifyCommentNum);
        unreadTopicIcon = (ImageView) main.findViewById(ResourceIds.unReadTopic_iv);
        newContactText = (TextView) main.findViewById(ResourceIds.new_contact_num);

        // Integer division drops the remainder. For example, 1082 px gives a quarter of 270.
        Display display = machine.getWindowManager().getDefaultDisplay();
        quarterWidth = display.getWidth() / 4;
        secondTabOffset = quarterWidth * 2;
        thirdTabOffset = quarterWidth * 3;

        // Views exist from this point on, so the tab stored in currentTab can now be drawn.
        selectTab(currentTab);
    }

    /**
     * Builds the shared image cache only when none exists. Its memory limit is one third of the
     * memory class.
     */
    final void initImageCache() {
        try {
            CacheStore cs = CacheRegistry.getStore(engine.getActivity());
            if (cs.getImageCache() == null) {
                CacheConfig cc = new CacheConfig();
                int maxMemorySize = StorageUtil.getMemoryClass(engine.getActivity());
                // The memory class is treated as megabytes. For example, 48 gives 1048576 * 48 / 3
                // = 16777216 bytes.
                cc.maxMemorySize = 1048576 * maxMemorySize / 3;
                ImageCache ic = ImageCache.getInstance(engine.getActivity(), cc);
                cs.setImageCache(ic);
            }
        } catch (Exception ex) {
            // On failure the cache stays unset, and the next call tries again.
            ex.printStackTrace();
        }
    }

    /**
     * An unread comment count takes priority. The unread-topic dot shows only when that count is
     * zero, so the two never show together.
     */
    private void updateCommentBadge() {
        int unreadNoticeCount = ForumNoticeCommentDao.getInstance()
                .countUnreadNotices();
        if (commentBadgeText != null && unreadTopicIcon != null) {
            if (unreadNoticeCount > 0) {
                commentBadgeText.setText("" + unreadNoticeCount);
                commentBadgeText.setVisibility(View.VISIBLE);
                unreadTopicIcon.setVisibility(View.GONE);
            } else {
                commentBadgeText.setVisibility(View.GONE);

                int count = ForumTopicNoticeDao.getInstance()
                        .countAllUnreadTopicNotices();
                if (count > 0) {
                    unreadTopicIcon.setVisibility(View.VISIBLE);
                } else {
                    unreadTopicIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Highlights the text of the selected tab and resets the other four. Values outside 0 to 4
     * change nothing.
     */
    final void updateTabColors(int selectedTab) {
        if (selectedTab == 0) {
            messageTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_highlight_color));
            contactTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            classTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            configTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            trainingTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));

        } else if (selectedTab == 1) {
            messageTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            contactTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_highlight_color));
            classTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            configTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            trainingTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));

        } else if (selectedTab == 2) {
            messageTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            contactTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            classTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_highlight_color));
            configTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            trainingTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));

        } else if (selectedTab == 3) {
            messageTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            contactTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            classTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            configTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_highlight_color));
            trainingTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));

        } else if (selectedTab == 4) {
            messageTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            contactTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            classTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            configTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_normal_color));
            trainingTabText.setTextColor(getResources().getColor(
                    ColorRes.page_tabbar_title_highlight_color));

        }
    }
    
    /**
     * Does nothing until initViews has found the badge view.
     */
    private void updateNewContactBadge() {
        if (newContactText != null) {
            int unreadNoticeCount = NewContactNoticeDao.getInstance()
                    .getNoticeCount();
            if (newContactText != null) {
                if (unreadNoticeCount > 0) {
                    newContactText.setText("" + unreadNoticeCount);
                    newContactText.setVisibility(View.VISIBLE);
                } else {
                    newContactText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called only from refresh. Counts of zero or less hide the badge.
     */
    private void updateMessageBadge() {
        int unreadMessageCount = MessageManager.getInstance().getUnreadCount();
        if (messageBadgeText != null) {
            if (unreadMessageCount > 0) {
                messageBadgeText.setText("" + unreadMessageCount);
                messageBadgeText.setVisibility(View.VISIBLE);
            } else {
                messageBadgeText.setVisibility(View.GONE);
            }
        }
    }

    public void requestRefresh() {
        needRefresh = true;
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    /**
     * Returns quietly if called before initViews or while the bar is off screen (its views are
     * then the last ones shown), but currentTab still lets initViews apply the tab later.
     */
    public void selectTab(final int tabType) {
        if (messageTabIcon == null || contactTabIcon == null
                || classTabIcon == null || configTabIcon == null
                || forumTabIcon == null || !isAdded()) {
            return;
        }

        if (tabType == 0) {
            messageTabIcon
                    .setImageResource(DrawableResources.tab_message_highlight);

            contactTabIcon
                    .setImageResource(DrawableResources.tab_contact_normal);

            classTabIcon.setImageResource(DrawableResources.tab_class_normal);

            configTabIcon.setImageResource(DrawableResources.tab_config_normal);

            // The forum icon uses the same drawable in every branch.
            forumTabIcon.setImageResource(DrawableResources.tab_classnew);
        } else if (tabType == 1) {
            messageTabIcon.setImageResource(DrawableResources.tab_message_normal);

            contactTabIcon
                    .setImageResource(DrawableResources.tab_contact_highlight);

            classTabIcon.setImageResource(DrawableResources.tab_class_normal);

            configTabIcon.setImageResource(DrawableResources.tab_config_normal);

            forumTabIcon.setImageResource(DrawableResources.tab_classnew);
        } else if (tabType == 2) {
            messageTabIcon.setImageResource(DrawableResources.tab_message_normal);

            contactTabIcon.setImageResource(DrawableResources.tab_contact_normal);

            classTabIcon
                    .setImageResource(DrawableResources.tab_class_highlight);

            configTabIcon.setImageResource(DrawableResources.tab_config_normal);

            forumTabIcon.setImageResource(DrawableResources.tab_classnew);
        } else if (tabType == 3) {
            messageTabIcon.setImageResource(DrawableResources.tab_message_normal);

            contactTabIcon.setImageResource(DrawableResources.tab_contact_normal);

            classTabIcon.setImageResource(DrawableResources.tab_class_normal);

            configTabIcon
                    .setImageResource(DrawableResources.tab_config_highlight);

            forumTabIcon.setImageResource(DrawableResources.tab_classnew);
        } else if (tabType == 4) {
            messageTabIcon.setImageResource(DrawableResources.tab_message_normal);

            contactTabIcon.setImageResource(DrawableResources.tab_contact_normal);

            classTabIcon.setImageResource(DrawableResources.tab_class_normal);

            configTabIcon.setImageResource(DrawableResources.tab_config_normal);

            forumTabIcon.setImageResource(DrawableResources.tab_classnew);
        }

        // Runs for every tabType, including values that matched no branch above.
        updateTabColors(tabType);
    }

    @Override
    public void refresh(boolean keepDialog) {
        updateMessageBadge();
        updateCommentBadge();
        updateNewContactBadge();
    }
}
