/*
 * Supplies the action tiles for the message screen's app panel grid. The constructor picks an
 * array of tile codes once, from the engine's teacher flag, the current topic's kind and whether
 * any recipient is an online ChildContact. getCount and getView then only read that array. Each
 * getView call binds an icon, a label and a new click listener holding this adapter, and every
 * listener reaches the screen through the host field. The codes map to tiles as 0 album, 1 camera,
 * 2 flower, 3 homework, 4 SMS, 5 score and 6 comment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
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
import com.obnolio.xiaoxuntong.cq.screens.base.ViewHolder;

public class AppPanelAdapter extends BaseAdapter{

    /**
     * Tile codes in display order; the grid position indexes this array, so its length is the tile
     * count.
     */
    private int[] itemTypes;
    private LayoutInflater inflater;
    /**
     * Holder for the view last bound by getView, kept as a field and overwritten on each call.
     */
    ViewHolder holder = null;
    
    /**
     * A non-teacher version always gets only album and camera {0,1}. For a teacher, kind 100
     * checks the topic's messageId as a single contact, kinds 200 and 1 scan the topic's ids and
     * stop at the first online ChildContact, and any other kind gets all seven tiles. Example: a
     * kind 200 topic with ids [a, b], where only b is an online ChildContact, yields
     * {0,1,2,4,3,5,6}.
     */
    public AppPanelAdapter(MessageListScreen l, Context context) {
        host = l;
        inflater = LayoutInflater.from(context);
        ContactInfo contactInfo = null;
        if(l.engine.isTeacherVersion())
        {
            if(l.messageManager.getCurrentTopic().kind == 100)
            {
                contactInfo = ContactCache.getInstance().findContactById(l.messageManager.getCurrentTopic().messageId);
                if(contactInfo instanceof ChildContact && contactInfo != null && contactInfo.isOnline())
                {
                 itemTypes = new int[]{0,1,2,4,3,5,6};
                }
                else
                {
                    itemTypes = new int[]{0,1};
                }
            }
            else if(l.messageManager.getCurrentTopic().kind == 200||
                 l.messageManager.getCurrentTopic().kind == 1)
            {
                long[] recipients = l.messageManager.getCurrentTopic().getIds();
                // Becomes true once any recipient is an online ChildContact; a null ids array
                // leaves it false and gives the two-tile set.
                boolean isParent = false;
                if(recipients != null)
                {
                    for(int i=0; i< recipients.length; i++)
                    {
                        contactInfo = ContactCache.getInstance().findContactById(recipients[i]);
                        if(contactInfo instanceof ChildContact && contactInfo != null && contactInfo.isOnline())
                        {
                            isParent = true;
                            break;
                        }
                    }
                }
                if(isParent)
                {
                    itemTypes = new int[]{0,1,2,4,3,5,6};
                }
                else
                {
                    itemTypes = new int[]{0,1};
                }
            }
            else
            {
                itemTypes = new int[]{0,1,2,4,3,5,6};
            }
        }
        else
        {
            itemTypes = new int[]{0,1};
        }
    }

    @Override
    public int getCount() {
        return itemTypes.length;
       
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data; getView tells tiles apart only by itemTypes[position].
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view keeps its ViewHolder in its tag, so only new views are inflated and have
        // their children looked up.
        if(convertView == null)

        {

            // 初始化界面

            holder = new ViewHolder(host);

            convertView = inflater.inflate(LayoutRes.message_list_grid_item, null);

            holder.icon = (ImageView) convertView.findViewById(ResourceIds.msg_item_pic);

            holder.label = (TextView) convertView.findViewById(ResourceIds.msg_item);

            convertView.setTag(holder);
        }
        else
        {

            holder = (ViewHolder) convertView.getTag();

        }

       // The chain is keyed by the code, not the position, so reordering itemTypes moves tiles
       // without any change here.
       if(itemTypes[position] == 0)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_pic_icon);
            holder.label.setText("相册");
            convertView.setOnClickListener(new AlbumClickListener(this));
        }
        else if(itemTypes[position] == 1)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_camera_icon);
            holder.label.setText("拍照");
            convertView.setOnClickListener(new AppPanelCameraClickListener(this));
        }
        else if(itemTypes[position] == 3)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_homework_icon);
            holder.label.setText("作业");
            convertView.setOnClickListener(new HomeworkClickListener(this));
        }
        else if(itemTypes[position] == 4)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_sms_icon);
            holder.label.setText("短信");
            convertView.setOnClickListener(new SmsClickListener(this));
        }
        else if(itemTypes[position] == 5)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_score_icon);
            holder.label.setText("成绩");
            convertView.setOnClickListener(new ScoreClickListener(this));
        }
        else if(itemTypes[position] == 6)
        {
            holder.icon.setImageResource(DrawableResources.app_panel_comment_icon);
            holder.label.setText("学生评语");
            convertView.setOnClickListener(new CommentClickListener(this));
        } 
        else if(itemTypes[position] == 2)
        {
            holder.icon.setImageResource(DrawableResources.icon_flower);
            holder.label.setText("小红花");
            convertView.setOnClickListener(new FlowerClickListener(this));
        }  
       return convertView;  
    }
    /**
     * The screen that owns the panel; every listener built in getView reads it through
     * adapter.host.
     */
    final MessageListScreen host;
}
