/*
 * Holds one shared, mutable snapshot of a forum list header (id, name, icon and unread count) plus
 * a list of items. Until they are set, the fields default to 0, an empty name and a null icon.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.ArrayList;
import java.util.List;

public class ForumListState {
    private long id = 0;
    private String name = "";
    private String icon=null;
    private int unreadCount = 0;
    private List<ForumListItem> items = null;
    private static ForumListState instance;
    private ForumListState(){
        // getItems hands out this same list, so callers fill and clear it in place; no other line
        // reassigns it.
        items = new ArrayList<ForumListItem>();
    }
    public static ForumListState getInstance(){
        if(instance == null){
            instance = new ForumListState();
        }
        return instance;
    }
    public void setUnreadCount(int unreadCount){
        this.unreadCount = unreadCount;
    }
    public void setId(long id){
        this.id = id;
    }
    public void setName(String name){
        this.name = name;
    }
    public long getId(){
        return id;
    }
    public void setIcon(String icon){
        this.icon = icon;
    }
    public String getName(){
        return name;
    }
    public String getIcon(){
        return icon;
    }
    public int getUnreadCount(){
        return unreadCount;
    }
    public List<ForumListItem> getItems(){
        return items;
    }
}
