/*
 * Switches the main screen between its five tabs when a tab button or its icon is tapped. Tab
 * indices are 0 message, 1 contact, 2 class, 3 config and 4 forum, stored in
 * mainScreen.currentTab. Every branch keeps the same order: ignore a tap on the current tab, clear
 * needRefresh, highlight the new tab's icon, reset the previous tab's icon, record the new index
 * and switch the engine state. Taps are ignored while needRefresh is false, and each switch clears
 * it, so after one switch nothing more is handled until needRefresh is set true again.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

public class TabClickListener implements View.OnClickListener
{
    final MainTabScreen mainScreen;

    public TabClickListener(MainTabScreen mainTabScreen)
    {
        mainScreen = mainTabScreen;
    }

    @Override
    public void onClick(View view)
    {

        // The gate is shared by all tabs, so a second tap right after a switch does nothing while
        // needRefresh stays false.
        if (!mainScreen.needRefresh)
        {
            return;
        }

        // The tab button and its image count as the same tab; the nested checks test message,
        // contact, class, config, then forum.
        if ((view.getId() != ResourceIds.tab_message_btn)
                && (view.getId() != ResourceIds.img_message))
        {
            if ((view.getId() != ResourceIds.tab_contact_btn)
                    && (view.getId() != ResourceIds.img_contact))
            {
                if ((view.getId() != ResourceIds.tab_class_btn)
                        && (view.getId() != ResourceIds.img_class))
                {
                    if ((view.getId() != ResourceIds.tab_config_btn)
                            && (view.getId() != ResourceIds.img_config))
                    {
                        // An id matching none of the five tabs changes nothing here but still
                        // reaches updateTabColors at the end.
                        if ((view.getId() == ResourceIds.tab_forum_btn)
                                || (view.getId() == ResourceIds.img_forum))
                        {
                            // Already on the forum tab: no icons change and updateTabColors is
                            // skipped.
                            if (mainScreen.currentTab == 4)
                                return;
                            
                            mainScreen.needRefresh = false;
                            mainScreen.forumTabIcon
                                    .setImageResource(DrawableResources.tab_pxt_highlight);
                            mainScreen.forumTabIcon
                                    .setImageResource(DrawableResources.tab_classnew_highlight);
                            // Only the previously current tab's icon is reset, since the others
                            // are already in their normal image.
                            if (mainScreen.currentTab == 0)
                                mainScreen.messageTabIcon
                                        .setImageResource(DrawableResources.tab_message_normal);
                            else if (mainScreen.currentTab == 1)
                                mainScreen.contactTabIcon
                                        .setImageResource(DrawableResources.tab_contact_normal);
                            else if (mainScreen.currentTab == 2)
                                mainScreen.classTabIcon
                                        .setImageResource(DrawableResources.tab_class_normal);
                            else if (mainScreen.currentTab == 3)
                                mainScreen.configTabIcon
                                        .setImageResource(DrawableResources.tab_config_normal);

                            // The index is set before switchState, so mainScreen.currentTab
                            // already names the new tab while the switch runs.
                            mainScreen.currentTab = 4;
                            mainScreen.engine.switchState(97);
                        }
                    }
                    else
                    {
                        // Already on the config tab: return without touching icons or state.
                        if (mainScreen.currentTab == 3)
                            return;
                        mainScreen.needRefresh = false;
                        mainScreen.configTabIcon
                                .setImageResource(DrawableResources.tab_config_highlight);
                        // The forum tab's normal image is tab_classnew, unlike the other tabs'
                        // *_normal images.
                        if (mainScreen.currentTab == 0)
                            mainScreen.messageTabIcon
                                    .setImageResource(DrawableResources.tab_message_normal);
                        else if (mainScreen.currentTab == 1)
                            mainScreen.contactTabIcon
                                    .setImageResource(DrawableResources.tab_contact_normal);
                        else if (mainScreen.currentTab == 2)
                            mainScreen.classTabIcon
                                    .setImageResource(DrawableResources.tab_class_normal);
                        else if (mainScreen.currentTab == 4)
                            mainScreen.forumTabIcon
                                    .setImageResource(DrawableResources.tab_classnew);

                        mainScreen.currentTab = 3;
                        // Config is the only tab that calls initImageCache, and it does so before
                        // switching to state 11.
                        mainScreen.initImageCache();
                        mainScreen.engine.switchState(11);
                    }
                }
                else
                {
                    // Already on the class tab: return without any change.
                    if (mainScreen.currentTab == 2)
                        return;
                    mainScreen.needRefresh = false;
                    mainScreen.classTabIcon
                            .setImageResource(DrawableResources.tab_class_highlight);
                    if (mainScreen.currentTab == 0)
                        mainScreen.messageTabIcon
                                .setImageResource(DrawableResources.tab_message_normal);
                    else if (mainScreen.currentTab == 1)
                        mainScreen.contactTabIcon
                                .setImageResource(DrawableResources.tab_contact_normal);
                    else if (mainScreen.currentTab == 3)
                        mainScreen.configTabIcon
                                .setImageResource(DrawableResources.tab_config_normal);
                    else if (mainScreen.currentTab == 4)
                        mainScreen.forumTabIcon
                                .setImageResource(DrawableResources.tab_classnew);

                    mainScreen.currentTab = 2;
                    // The class tab maps to engine state 66.
                    mainScreen.engine.switchState(66);
                }
            }
            else
            {
                // Already on the contact tab: return without any change.
                if (mainScreen.currentTab == 1)
                    return;
                mainScreen.needRefresh = false;
                mainScreen.contactTabIcon
                        .setImageResource(DrawableResources.tab_contact_highlight);
                if (mainScreen.currentTab == 0)
                    mainScreen.messageTabIcon
                            .setImageResource(DrawableResources.tab_message_normal);
                else if (mainScreen.currentTab == 2)
                    mainScreen.classTabIcon
                            .setImageResource(DrawableResources.tab_class_normal);
                else if (mainScreen.currentTab == 3)
                    mainScreen.configTabIcon
                            .setImageResource(DrawableResources.tab_config_normal);
                else if (mainScreen.currentTab == 4)
                    mainScreen.forumTabIcon
                            .setImageResource(DrawableResources.tab_classnew);
                mainScreen.currentTab = 1;
                // The contact and message tabs call switchState with false as a second argument;
                // the other tabs use the one-argument form.
                mainScreen.engine.switchState(3, false);
            }

        }
        else
        {
            // Already on the message tab: return without any change.
            if (mainScreen.currentTab == 0)
                return;
            mainScreen.needRefresh = false;
            mainScreen.messageTabIcon
                    .setImageResource(DrawableResources.tab_message_highlight);
            if (mainScreen.currentTab == 1)
                mainScreen.contactTabIcon
                        .setImageResource(DrawableResources.tab_contact_normal);
            else if (mainScreen.currentTab == 2)
                mainScreen.classTabIcon
                        .setImageResource(DrawableResources.tab_class_normal);
            else if (mainScreen.currentTab == 3)
                mainScreen.configTabIcon
                        .setImageResource(DrawableResources.tab_config_normal);
            else if (mainScreen.currentTab == 4)
                mainScreen.forumTabIcon
                        .setImageResource(DrawableResources.tab_classnew);
            mainScreen.currentTab = 0;
            // The message tab maps to engine state 2.
            mainScreen.engine.switchState(2, false);
        }

        // Runs after every tap that passed the needRefresh gate and was not on the current tab,
        // with currentTab already set.
        mainScreen.updateTabColors(mainScreen.currentTab);

    }
}
