/*
 * Supplies the detail screen's receiver grid from the current topic's id array, resolving each id
 * through the contact cache. At most eight cells are reported. Each cell reads the current topic
 * when it is bound, not when the adapter was made. Cells reuse a holder stored in the view tag,
 * and tapping a resolved contact hands it to ReceiverItemClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.contact.TypedContact;
import com.obnolio.xiaoxuntong.cq.screens.base.AvatarTextHolder;

public class ReceiverGridAdapter extends BaseAdapter {

    final ChatTopicDetailScreen screen;
    /**
     * Holds only the holder of the cell bound most recently, since each getView call reassigns it.
     */
    AvatarTextHolder holder = null;
    private LayoutInflater inflater;

    public ReceiverGridAdapter(final ChatTopicDetailScreen screen, Context context) {
        super();
        this.screen = screen;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 如果人数大于8，那么只显示8个头像
        int count = screen.messageManager.getCurrentTopic().getIdCount();
        // For example, 12 receivers give 8 cells and 3 receivers give 3.
        return count <= 8 ? count : 8;
    }

    @Override
    public Object getItem(int position) {
        // The grid works by position alone, so no item object or stable id is supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and its avatar and name views are looked up once. The holder
        // stored in the tag lets recycled cells skip that lookup.
        if (convertView == null) {
            holder = new AvatarTextHolder(screen);
            convertView = inflater.inflate(LayoutRes.topic_detail_contact_item,
                    null);
            holder.avatar = (ImageView) convertView
                    .findViewById(ResourceIds.topic_contact_avatar);
            holder.text = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_name);
            convertView.setTag(holder);
        } else {
            holder = (AvatarTextHolder) convertView.getTag();
        }
        // Guards the id array index in case the topic has fewer ids than the position.
        if (position < screen.messageManager.getCurrentTopic().getIdCount()) {
            ContactInfo contact = ContactCache
                    .getInstance()
                    .findContactById(screen.messageManager.getCurrentTopic().getIds()[position]);
            // An id missing from the cache leaves the cell's views and click listener exactly as
            // they were.
            if (contact != null) {
                Bitmap bm = null;
                // Children use their avatar bitmap, teachers their avatar, and other typed
                // contacts a fixed drawable. A null bitmap from any branch falls back to the
                // default avatar.
                if (contact instanceof ChildContact) {
                    bm = ((ChildContact) contact).getAvatarBitmap();
                } else if (contact instanceof TeacherContact) {
                    bm = ((TeacherContact) contact).getAvatar();
                } else if (contact instanceof TypedContact) {
                    bm = BitmapFactory.decodeResource(screen.getResources(),
                            DrawableResources.pub_account);
                }
                if (bm == null) {
                    holder.avatar
                            .setImageResource(DrawableResources.avatar_default_mid);
                } else {
                    holder.avatar.setImageBitmap(bm);
                }
                holder.text.setVisibility(View.VISIBLE);
                // The label shows the contact's getAddress value.
                holder.text.setText(contact.getAddress());
                // The listener is replaced on every bind, so a recycled cell always opens the
                // contact it now shows.
                convertView
                        .setOnClickListener(new ReceiverItemClickListener(this,
                                contact));
            }
        }

        return convertView;
    }

}
