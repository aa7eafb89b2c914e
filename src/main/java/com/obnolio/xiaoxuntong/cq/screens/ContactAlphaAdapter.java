/*
 * Feeds a ListView with the members of the contact cache's last group. Each member is drawn as a
 * row with an avatar and a name, plus a letter header that appears only where the first letter of
 * the signature changes from the row above. The screen field supplies both the member list and the
 * engine. getSections and positionForLetter walk the same list: one builds the side letter index,
 * the other maps a touched letter to a row. Both walks skip online teacher contacts unless the
 * engine is the teacher version, and rows are recycled through a TopicItemHolder kept in each
 * view's tag.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

import java.util.Locale;
import java.util.Vector;

public class ContactAlphaAdapter extends BaseAdapter
{

    /**
     * Built once from the constructor's context and used only in getView to inflate new rows.
     */
    private LayoutInflater inflater;

    /**
     * Owning screen; every method reads contactGroup.getLastGroup().contacts through it, so
     * nothing is copied here and list changes show on the next call.
     */
    final GroupMemberListScreen screen;

    public ContactAlphaAdapter(GroupMemberListScreen groupmemberlistscreen,
            Context context)
    {
        screen = groupmemberlistscreen;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the index of the first type-1 entry whose signature starts with letter, ignoring
     * case, or -1 when nothing matches or the list is empty; e.g. signatures "amy", "Ben", "bob"
     * with letter "b" give 1.
     */
    public int positionForLetter(String letter)
    {
        int position = -1;
        for (BaseItem item : screen.contactGroup.getLastGroup().contacts)
        {
            if (item == null)
                continue;
            switch (item.getType())
            {
            // contact entries
            case 1:
            {
                ContactInfo info = (ContactInfo) item;
                // Outside the teacher version, online teacher contacts are never a jump target,
                // matching the letters getSections offers.
                if (!screen.engine.isTeacherVersion()
                        && info.isOnline()
                        && (info instanceof TeacherContact))
                    continue;
                // Empty signatures are skipped so substring(0, 1) cannot throw.
                if (info.getSignature().length() >= 1
                        && info.getSignature().substring(0, 1)
                        .equalsIgnoreCase(letter))
                {
                    // The for-each loop keeps no counter, so indexOf maps the item back to its
                    // list position.
                    position = screen.contactGroup.getLastGroup().contacts
                            .indexOf(item);
                    return position;
                }
            }
                break;
            }
        }
        return position;
    }

    /**
     * Collects the distinct first letters of the signatures in list order, upper-cased with the
     * default locale, for the side letter bar; e.g. "bob", "amy", "Ben" give [B, A]. Null entries,
     * entries not of type 1 and empty signatures add nothing.
     */
    public Vector<String> getSections()
    {
        Vector<String> sections = new Vector<String>();
        for (BaseItem item : screen.contactGroup.getLastGroup().contacts)
        {
            if (item == null)
                continue;
            switch (item.getType())
            {
            // contact entries
            case 1:
            {
                ContactInfo contactInfo = (ContactInfo) item;
                if (!screen.engine.isTeacherVersion()
                        && contactInfo.isOnline()
                        && (contactInfo instanceof TeacherContact))
                    continue;

                if (contactInfo.getSignature().length() >= 1)
                {
                    String section = contactInfo.getSignature().substring(0, 1)
                            .toUpperCase(Locale.getDefault());
                    // contains drops repeats, so each letter appears once, at the place of its
                    // first contact.
                    if (!sections.contains(section))
                        sections.add(section);
                }
            }
                break;
            }
        }

        return sections;
    }

    @Override
    public int getCount()
    {
        // One row per list entry, null entries included.
        return screen.contactGroup.getLastGroup().contacts.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        // Gives no data; MemberItemClickListener reads the contact list by position instead of
        // asking the adapter.
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2)
    {
        TopicItemHolder holder;
        View row = arg1;
        // Child views are looked up only when a new row is inflated, and then kept in the tag for
        // reuse.
        if (row == null)
        {
            holder = new TopicItemHolder(screen);
            row = inflater.inflate(LayoutRes.contact_list_item, null);

            holder.avatar = (ImageView) row
                    .findViewById(ResourceIds.contact_avatar);

            holder.name = (TextView) row.findViewById(ResourceIds.contact_name);
            holder.preview = (TextView) row.findViewById(ResourceIds.alpha);
            holder.titleBar = (LinearLayout) row
                    .findViewById(ResourceIds.list_title);

            holder.count = (TextView) row
                    .findViewById(ResourceIds.contact_signature);

            // The signature view is always hidden in this list.
            holder.count.setVisibility(View.GONE);

            row.setTag(holder);
        }
        else
        {
            // A recycled row still shows the previous contact, so every field below is set again.
            holder = (TopicItemHolder) row.getTag();
        }

        // A null entry returns the row with whatever it last showed.
        ContactInfo info = screen.contactGroup.getLastGroup().contacts.get(arg0);

        if (info != null)
        {

            ContactInfo preInfo = null;
            // The first row has no predecessor, so it always gets a header.
            if (arg0 > 0)
            {
                preInfo = screen.contactGroup.getLastGroup().contacts
                        .get(arg0 - 1);
            }
            if (preInfo == null)
            {
                holder.titleBar.setVisibility(View.VISIBLE);
                holder.preview.setText(StringUtils.capitalizeFirst(info
                        .getSignature()));

            }
            else
            {
                String firstCur = StringUtils.capitalizeFirst(info
                        .getSignature());
                String firstPre = StringUtils.capitalizeFirst(preInfo
                        .getSignature());

                // The header is hidden when the capitalizeFirst forms of this and the previous
                // signature are equal ignoring case. Both branches set visibility because a
                // recycled row keeps its old state.
                if (firstCur.compareToIgnoreCase(firstPre) == 0)
                {
                    holder.titleBar.setVisibility(View.GONE);
                }
                else
                {
                    holder.titleBar.setVisibility(View.VISIBLE);
                    holder.preview.setText(firstCur);
                }
            }

            Bitmap avatar = info.getAvatar();

            // Without an avatar bitmap the default drawable is shown.
            if (avatar == null)
            {
                holder.avatar.setImageResource(DrawableResources.avatar_default_mid);

            }
            else
            {
                holder.avatar.setImageBitmap(avatar);
            }

            // The name text comes from getAddress.
            holder.name.setText(info.getAddress());

        }

        return row;
    }
}
