/*
 * Backs a list view of contacts, showing each one's address and avatar and, depending on mode, a
 * check box that carries its contact as a tag for the shared listener. Rows are inflated once and
 * reused through a ReceiverItemHolder stored as the view's tag. A section header showing the
 * signature passed through StringUtils.capitalizeFirst appears on the first row and wherever that
 * value differs from the previous row's, so headers group only if the vector is ordered by it;
 * hideTitles suppresses every header. The setters only change fields, so the list must be
 * refreshed afterwards for changes to show.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

import java.util.Vector;

public class ReceiverListAdapter extends BaseAdapter {
    /**
     * Shared with the caller rather than copied; getCount and getView read it directly, so it must
     * not be null.
     */
    protected Vector<ContactInfo> receivers;
    private LayoutInflater inflater;
    /**
     * Null when built with the three-argument constructor, in which case check boxes get a null
     * listener.
     */
    protected CompoundButton.OnCheckedChangeListener checkListener;
    final BaseFragment owner;
    /**
     * 0 shows the check box; any other value hides it. The select-state text is hidden in both
     * cases.
     */
    protected int mode = 0;
    protected boolean hideTitles = false;

    public ReceiverListAdapter(final BaseFragment owner, Context context, CompoundButton.OnCheckedChangeListener checkListener,
                               Vector receivers) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        this.checkListener = checkListener;
        this.receivers = receivers;
        this.mode = 0;
    }

    public ReceiverListAdapter(final BaseFragment owner, Context context,
                               Vector receivers) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        this.receivers = receivers;
        this.mode = 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReceivers(Vector<ContactInfo> receivers) {
        this.receivers = receivers;
    }

    public void setHideTitles(boolean hideTitles) {
        this.hideTitles = hideTitles;
    }

    @Override
    public int getCount() {
        return this.receivers.size();
    }

    /**
     * Always null here and 0 below, so contacts must be taken from the check box tag or the
     * receivers vector instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiverItemHolder holder;
        // A fresh row is inflated and its views looked up once, then the holder is attached as the
        // view's tag so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.reciver_list_item, null);

            holder = new ReceiverItemHolder(this.owner);
            holder.avatar = (ImageView) convertView
                    .findViewById(ResourceIds.reciver_avatar);
            holder.name = (TextView) convertView
                    .findViewById(ResourceIds.reciver_name);
            holder.titleBar = (LinearLayout) convertView
                    .findViewById(ResourceIds.list_title);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(ResourceIds.is_select);
            holder.alpha = (TextView) convertView.findViewById(ResourceIds.alpha);

            // Hidden here, then set again below for every row, fresh or recycled.
            holder.titleBar.setVisibility(View.GONE);


            holder.selectState = (TextView) convertView
                    .findViewById(ResourceIds.select_state);

            holder.checkBox.setChecked(false);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ReceiverItemHolder) convertView.getTag();
        }
        if (mode == 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectState.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.selectState.setVisibility(View.GONE);

        }
        ContactInfo contact = this.receivers.get(position);
        holder.name.setText(contact.getAddress());
        holder.titleBar.setVisibility(View.GONE);
        // The tag carries the current contact so a listener shared by all rows can find which
        // receiver a check change belongs to.
        holder.checkBox.setOnCheckedChangeListener(this.checkListener);
        holder.checkBox.setTag(contact);

        ContactInfo pContact = null;
        // Row 0 has no predecessor, which forces a header below.
        if (position != 0) {
            pContact = this.receivers.get(position - 1);
        }

        // Falls back to DrawableResources.avatar_default_mid when resolveAvatar returns null;
        // otherwise the bitmap is fetched again for display.
        Bitmap image = contact.resolveAvatar();
        if (image == null) {
            holder.avatar
                    .setImageResource(DrawableResources.avatar_default_mid);
        } else {
            holder.avatar.setImageBitmap(contact.resolveAvatar());
        }

        if (pContact == null) {
            holder.titleBar.setVisibility(View.VISIBLE);
            holder.alpha.setText(StringUtils.capitalizeFirst(contact.getSignature()));
        } else {
            String cSignature = StringUtils.capitalizeFirst(contact.getSignature());
            String pSignature = StringUtils.capitalizeFirst(pContact.getSignature());
            // Example: if the capitalized values are "Chen" then "CHEN", compareToIgnoreCase
            // returns 0 and no header shows; "Chen" after "Zhao" shows a header reading "Chen".
            if (cSignature.compareToIgnoreCase(pSignature) == 0) {
                holder.titleBar.setVisibility(View.GONE);
            } else {
                holder.titleBar.setVisibility(View.VISIBLE);
                holder.alpha.setText(cSignature);
            }
        }
        // Applied last so it overrides whatever the header logic chose for this row.
        if (hideTitles) {
            holder.titleBar.setVisibility(View.GONE);
        }
        return convertView;

    }

}
