/*
 * After a group row's expand or collapse animation ends, flips the group's expanded flag and swaps
 * its arrow icon.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;

class ReceiverExpandAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    ReceiverExpandAnimationListener(ReceiverSelectScreen receiverselectscreen, ParentContact parentcontact, ImageView imageview)
    {
        this.screen = receiverselectscreen;
        group = parentcontact;
        expandIcon = imageview;
    }

    public void onAnimationEnd(Animation animation)
    {
        boolean flag;
        ImageView imageview;
        int i;
        flag = false;
        // An expanded group becomes collapsed and gets the expand_show icon; a collapsed one
        // becomes expanded with expand_hidden. The flag changes only at the end, so during the
        // animation it still holds the old state.
        if(group.isExpanded())
        {
            imageview = expandIcon;
            i = DrawableResources.check_btn_expand_show;
        } else
        {
            flag = true;
            imageview = expandIcon;
            i = DrawableResources.check_btn_expand_hidden;
        }
        group.setExpanded(flag);
        imageview.setImageResource(i);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    final ReceiverSelectScreen screen;
    private final ParentContact group;
    private final ImageView expandIcon;
}
