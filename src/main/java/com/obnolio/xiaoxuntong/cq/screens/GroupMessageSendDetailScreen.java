/*
 * Inflates the group-message send detail layout and sets its top bar to mode 1. It keeps the
 * container's context and leaves refresh, handleMessage and onActivityResult empty, so it reacts
 * to no engine messages or results.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class GroupMessageSendDetailScreen extends BaseFragment
{
    private Context context;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved)
    {
        // Read from the container, which therefore must not be null.
        context = container.getContext();
        
        View root = inflater.inflate(LayoutRes.group_message_send_detail, container, false);

        TopBar bar = (TopBar) root.findViewById(ResourceIds.top_bar);
        bar.setMode(1);
        

        return root;
    }
    
    @Override
    public void refresh(boolean flag)
    {
        
    }

    @Override
    public void handleMessage(Bundle bundle)
    {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
    }

}
