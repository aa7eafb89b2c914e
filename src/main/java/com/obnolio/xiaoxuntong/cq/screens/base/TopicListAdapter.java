package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TypedContact;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Vector;

/**
 * Conversation list shown newest first. Position 0 maps to the last element of messages, so rows
 * run in reverse vector order.
 */
public class TopicListAdapter extends BaseAdapter {
    final BaseFragment owner;
    protected LayoutInflater inflater;

    protected Vector<ChatTopic> messages;

    /**
     * Keeps the caller's vector as is. Later changes to it appear once the adapter is notified.
     */
    public TopicListAdapter(final BaseFragment owner, Context context,
                            Vector messages) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Reverse index: with 5 messages, position 0 returns index 4 and position 4 returns index
        // 0.
        return this.messages.get(this.messages.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a message id, so it shifts whenever messages are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        TopicItemHolder holder;
        Log.notice("peng", "item" + position);
        // Child views are looked up only for a freshly inflated row. Recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            holder = new TopicItemHolder(owner);
            convertView = inflater.inflate(LayoutRes.topic_list_delete_item, null);

            holder.avatar = (ImageView) convertView
                    .findViewById(ResourceIds.topic_contact_avatar);
            holder.name = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_name);
            holder.preview = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_preview);
            holder.count = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_count);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(ResourceIds.topic_chkbox);
            holder.time = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_time);
            holder.title = (TextView) convertView
                    .findViewById(ResourceIds.topic_title);
            holder.titleBar = (LinearLayout) convertView
                    .findViewById(ResourceIds.topic_title_bar);

            holder.unreadMsg = (TextView) convertView.findViewById(ResourceIds.topic_unread_msg);
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (TopicItemHolder) convertView.getTag();
        }
        ChatTopic message = this.messages.get(this.messages.size()
                - 1 - position);
        // The preview follows only the last item's kind. Kinds other than 1, 2, 4 and 8 keep
        // whatever text the row showed before.
        if (message.items.size() > 0) {
            MessageItem item = message.items.lastElement();
            if (item.msgType == 1) {// 文本信息
                holder.preview.setText(owner.getMessageContent(item.text));
            } else if (item.msgType == 2) {// 图片信息
                holder.preview.setText(StringRes.picture);
            } else if (item.msgType == 4) {
                holder.preview.setText(StringRes.audio);
            } else if (item.msgType == 8) {
                holder.preview.setText(StringRes.flower);
            }
        } else {
            // Cleared explicitly so a recycled row does not keep an older preview.
            holder.preview.setText("");
        }
        // kind 100: conversation with a single contact
        if (message.kind == 100) {
            // For kind 100, messageId is used as the contact id for the cache lookup.
            ContactInfo contact = ContactCache.getInstance().findContactById(
                    message.messageId);
            Bitmap image = null;
            if (contact != null) {
                image = contact.resolveAvatar();
            }
            // With no bitmap, or no contact found, a default image is used. TypedContact rows get
            // the pub_account image instead.
            if (image == null) {
                if (contact instanceof TypedContact) {
                    holder.avatar.setImageResource(DrawableResources.pub_account);
                } else {
                    holder.avatar
                            .setImageResource(DrawableResources.avatar_default_mid);
                }
            } else {
                holder.avatar.setImageBitmap(image);
            }
            holder.name.setText(contact.getAddress());
            // Rows are recycled, so count visibility is set in both branches.
            holder.count.setVisibility(View.GONE);
        } else {
            holder.avatar
                    .setImageResource(DrawableResources.group_avatar_default_mid);
            String groupName = message.getDisplayName(convertView.getContext());
            holder.name.setText(groupName);
            holder.count.setVisibility(View.VISIBLE);
            // Group rows show the id count, e.g. 12 ids gives "(12人)".
            holder.count.setText("(" + message.getIdCount() + "人)");
        }

        // Shown only for a positive pendingCount. It is hidden otherwise so recycled rows drop an
        // old badge.
        if (message.pendingCount > 0) {
            holder.unreadMsg.setVisibility(View.VISIBLE);
            holder.unreadMsg.setText(message.pendingCount + "");
        } else {
            holder.unreadMsg.setVisibility(View.GONE);
        }
        short before = message.dayType;
        if (message.dayType == 5) {
            before = message.dayBucket(message.lastTime);
        }
        ChatTopic previousMessage = null;
        // Index size - position is the message drawn one row above, e.g. size 5, position 2 gives
        // index 3.
        if (position > 0) {
            previousMessage = this.messages.get(this.messages.size()
                    - 1 - (position) + 1);
        }

        //只要判断除了第一个给标题后面的都要判断一下跟前面的是不是相同的
        if (previousMessage == null) {
            holder.title.setText(message.dayType + "的对话");
            holder.title.setVisibility(View.VISIBLE);

        } else {
            // Headers compare the stored dayType of adjacent rows, so a run of equal dayTypes
            // shares one header.
            if (message.dayType != previousMessage.dayType) {
                holder.title.setText(message.dayType + "的对话");
                holder.title.setVisibility(View.VISIBLE);

            } else {
                // Hidden explicitly because a recycled row may still show a header from its
                // previous position.
                holder.title.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

}
