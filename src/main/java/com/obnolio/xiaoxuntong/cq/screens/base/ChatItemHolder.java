/*
 * Bundles the views of one item: time, name and summary text, icon, status, badge and avatar
 * images, a rounded-corner avatar, a button, several layouts and an animation drawable, plus an
 * int position. Every field is public and set by callers; only the owning fragment is fixed,
 * passed to the constructor.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.RoundCornerImageView;

public class ChatItemHolder {
    public TextView timeText;

    public RelativeLayout contentLayout;
    public LinearLayout footer;
    public ImageView icon;
    public TextView name;
    public TextView summary;
    public AnimationDrawable animation;
    public ImageView statusIcon;
    public int position;
    public Button button;
    public ImageView badge;
    public ImageView avatar;
    public RoundCornerImageView roundAvatar;
    public RelativeLayout container;
    public LinearLayout bottomBar;

    final BaseFragment owner;

    public ChatItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
