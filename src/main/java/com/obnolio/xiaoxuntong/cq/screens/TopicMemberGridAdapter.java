/*
 * Grid adapter for the member list of the current chat topic. Both the count and each cell read
 * MessageManager's current topic through the screen's messageManager field at call time, so they
 * follow the topic even if it changes. Each bound cell looks its contact up in ContactCache by id
 * and gets its own TopicMemberClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obnolio.xiaoxuntong.cq.screens.base.AvatarTextHolder;

public class TopicMemberGridAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    /**
     * Shared across getView calls and reassigned on each one; it only means something during the
     * current call.
     */
    AvatarTextHolder             holder = null;
    final TopicMemberListScreen        screen;

    public TopicMemberGridAdapter(final TopicMemberListScreen topicMemberListScreen, final Context context)
    {
        this.screen = topicMemberListScreen;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // Requires the screen's messageManager to be set, which happens in
        // TopicMemberListScreen.onCreateView before this adapter is created.
        return this.screen.messageManager.getCurrentTopic().getIdCount();
    }

    @Override
    public Object getItem(final int position)
    {
        // Items are read by position from the topic's id array in getView, so getItem and
        // getItemId are not used.
        return null;
    }

    @Override
    public long getItemId(final int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // A new cell gets a holder stored as its tag; a recycled cell gets its holder back from
        // the tag instead of repeating findViewById.
        if (convertView == null)
        {
            holder = new AvatarTextHolder(screen);
            convertView = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(ResourceIds.topic_contact_avatar);
            holder.text = (TextView) convertView
                    .findViewById(ResourceIds.topic_contact_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AvatarTextHolder) convertView.getTag();
        }

        // Guards the array index if the topic's id count changes between getCount and this call.
        if (position < this.screen.messageManager.getCurrentTopic().getIdCount())
        {
            ContactInfo contact = ContactCache.getInstance().findContactById(
                    this.screen.messageManager.getCurrentTopic().getIds()[position]);
            // If a contact is not found in the cache, the cell is returned without being bound.
            if (contact != null)
            {
                Bitmap b = null;
                // Only child and teacher contacts carry an avatar here. Any other type, or a null
                // bitmap, falls back to the default avatar.
                if (contact instanceof ChildContact)
                {
                    b = ((ChildContact) contact).getAvatarBitmap();
                }
                else if (contact instanceof TeacherContact)
                {
                    b = ((TeacherContact) contact).getAvatar();
                }

                if (b == null)
                {
                    holder.avatar
                            .setImageResource(DrawableResources.avatar_default_mid);
                }
                else
                {
                    holder.avatar.setImageBitmap(b);
                }

                holder.text.setVisibility(View.VISIBLE);
                // The label text is the contact's address.
                holder.text.setText(contact.getAddress());
                convertView.setOnClickListener(new TopicMemberClickListener(this, contact));
            }

        }
        return convertView;
    }

}
