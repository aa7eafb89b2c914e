package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.obnolio.xiaoxuntong.cq.util.ArticleTitleParser;

import java.util.Vector;

/**
 * Conversation summary list, newest first: position 0 maps to the last message. Each row gets a
 * time label and a day header.
 */
public class TopicSummaryAdapter extends BaseAdapter {
    final BaseFragment owner;
    protected LayoutInflater inflater;

    protected Vector<ChatTopic> messages;

    public TopicSummaryAdapter(final BaseFragment owner, Context context,
                               Vector messages) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    /**
     * Swaps the backing vector. The list changes only after the adapter is notified.
     */
    public void setMessages(Vector<ChatTopic> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Reverse mapping: with 3 messages, position 0 returns index 2.
        return this.messages.get(this.messages.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        TopicItemHolder holder;
        if (convertView == null) {
            holder = new TopicItemHolder(this.owner);
            convertView = inflater.inflate(LayoutRes.topic_list_item, null);

            holder.avatar = (ImageView) convertView
                    .findViewById(ResourceIds.topic_contact_avatar);
            holder.name = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_name);
            holder.count = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_count);
            holder.preview = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_preview);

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
        // A null element leaves every view of the recycled row as it was.
        if (message != null) {
            // The preview follows the last item's kind. Kinds not listed keep the previous text.
            if (message.items.size() > 0) {
                MessageItem item = message.items.lastElement();
                if (item.msgType == 1) {// 文本信息
                    holder.preview.setText(owner.getMessageContent(item.text));
                } else if (item.msgType == 32) {// article: show its title
                    holder.preview.setText(ArticleTitleParser.extractFirstArticleTitle(item.text));
                } else if (item.msgType == 2) {// 图片信息
                    holder.preview.setText(StringRes.picture);
                } else if (item.msgType == 4) {
                    holder.preview.setText(StringRes.audio);
                } else if (item.msgType == 8) {
                    holder.preview.setText(StringRes.flower);
                }
            } else {
                // Cleared so a recycled row drops an older preview.
                holder.preview.setText("");
            }
            // kind 100: conversation with a single contact
            if (message.kind == 100) {
                ContactInfo contact = ContactCache.getInstance()
                        .findContactById(message.messageId);
                Bitmap image = null;
                if (contact != null) {
                    image = contact.resolveAvatar();
                }
                // With no bitmap, or no contact in the cache, a default image is shown.
                // TypedContact rows use pub_account.
                if (image == null) {
                    if (contact instanceof TypedContact) {
                        holder.avatar.setImageResource(DrawableResources.pub_account);
                    } else {
                        holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
                    }
                } else {
                    holder.avatar.setImageBitmap(image);
                }
                holder.name.setText(contact.getAddress());
                holder.count.setVisibility(View.GONE);
            } else {
                holder.avatar
                        .setImageResource(DrawableResources.group_avatar_default_mid);
                String groupName = message
                        .getDisplayName(convertView.getContext());
                holder.name.setText(groupName);
                holder.count.setVisibility(View.VISIBLE);
                // Group rows show the id count, e.g. 3 ids gives "(3人)".
                int count = message.getIdCount();
                holder.count.setText("(" + count + "人)");

            }

            // The unread badge is set in both branches because rows are recycled.
            if (message.pendingCount > 0) {
                holder.unreadMsg.setVisibility(View.VISIBLE);
                holder.unreadMsg.setText(message.pendingCount + "");
            } else {
                holder.unreadMsg.setVisibility(View.GONE);
            }
            // Zero-padded 24-hour time, e.g. 9:05 gives "09:05" and 14:30 stays "14:30".
            String time = (message.lastTime.getHours() > 9 ? ""
                    : "0")
                    + message.lastTime.getHours()
                    + ":"
                    + (message.lastTime.getMinutes() > 9 ? ""
                    : "0")
                    + message.lastTime.getMinutes();
            // A dayType of 5 is resolved through dayBucket(lastTime); any other value is used as
            // is.
            short before = message.dayType;
            if (message.dayType == 5) {
                before = message.dayBucket(message.lastTime);
            }
            // Bucket 1 shows the time only, 2 and 3 prefix 昨天/前天, and 4 shows month and day. Other
            // values leave the recycled row's time text.
            if (before == 1) {
                holder.time.setText(time);
            } else if (before == 4) {
                // getMonth is zero-based, hence the +1, e.g. 7 March gives "3月7日".
                holder.time
                        .setText((message.lastTime.getMonth() + 1)
                                + "月"
                                + message.lastTime.getDate() + "日");
            } else if (before == 2) {
                holder.time.setText("昨天 " + time);
            } else if (before == 3) {
                holder.time.setText("前天 " + time);
            }
            ChatTopic previousMessage = null;
            if (position > 0) {
                // Index size - position is the message drawn one row above, e.g. size 5, position
                // 1 gives index 4.
                previousMessage = this.messages.get(this.messages
                        .size()
                        - 1 - (position) + 1);
            }
            //只要判断除了第一个给标题后面的都要判断一下跟前面的是不是相同的
            if (previousMessage == null) {
                holder.title.setText(message.dayType + "的对话");
                holder.title.setVisibility(View.VISIBLE);

            } else {
                // Headers compare the stored dayType, not the resolved bucket, so two dayType 5
                // rows share a header.
                if (message.dayType != previousMessage.dayType) {
                    holder.title.setText(message.dayType + "的对话");
                    holder.title.setVisibility(View.VISIBLE);

                } else {
                    // Hidden explicitly because a recycled row may still show an old header.
                    holder.title.setVisibility(View.GONE);
                }
            }

        }

        return convertView;
    }

}
