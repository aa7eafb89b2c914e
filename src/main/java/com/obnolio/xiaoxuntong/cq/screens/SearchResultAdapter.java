/*
 * Adjusts ReceiverListAdapter rows for search results. Each row is built by super.getView, then
 * its checkbox is hidden and a class note is shown only for child contacts. A tap on any row opens
 * a chat through SearchItemClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverItemHolder;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverListAdapter;

import java.util.Vector;

public class SearchResultAdapter extends ReceiverListAdapter {
    final ContactReceiverFragment screen;
    
    public SearchResultAdapter(ContactReceiverFragment screen, Context context,
            Vector<ContactInfo> receivers) {
        super(screen, context, receivers);
        this.screen = screen;
    }
    
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        View ret = super.getView(position, convertView, parent);
        ContactInfo info = receivers.get(position);
        // Depends on the base adapter having set a ReceiverItemHolder as the row's tag.
        ReceiverItemHolder holder = (ReceiverItemHolder)ret.getTag();
        holder.checkBox.setVisibility(View.GONE);
        if (info instanceof TeacherContact) {
            holder.selectState.setVisibility(View.GONE);
        } else if (info instanceof ChildContact) {
            ChildContact cinfo = (ChildContact)info;
            holder.selectState.setVisibility(View.VISIBLE);
            // A child with more than one note gets a right-side icon, scaled to a square of
            // iconSize by iconSize.
            if (cinfo.notes.size() > 1) {
                Drawable iconright = screen.getResources().getDrawable(DrawableResources.multi_classes_info_icon);
                iconright.setBounds(0, 0, screen.iconSize, screen.iconSize);
                holder.selectState.setCompoundDrawables(null, null, iconright, null); // 右面的图标
            }
            // The label shows the text after the first hyphen of the first note, so "A-B-C" gives
            // "B". A null first note, or one with no hyphen, hides the label.
            if (cinfo.notes.get(0) == null || cinfo.notes.get(0).indexOf("-")<0) {
                holder.selectState.setVisibility(View.GONE);
            } else {
                String note = cinfo.notes.get(0).split("-", -1)[1];
                holder.selectState.setText(note);
            }
        } else {
            holder.selectState.setVisibility(View.GONE);
        }
        
        // A new listener is set on every getView call, so a recycled row always opens the contact
        // now at this position.
        ret.setOnClickListener(new SearchItemClickListener(screen, info));
        return ret;
    }

}
