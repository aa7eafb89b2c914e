/*
 * Keeps one process-wide record of the forum chosen as filter and the list of forums a user can
 * pick from. setForums rebuilds the list from forum info on each call, while setForumId and
 * getForumId carry the current choice separately, so the two are not checked against each other.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected forum id and the forums offered as filter;
 * with more than one forum an "all forums" entry with id -1 comes first.
 */
public class ForumFilterHolder {
    /**
     * Created lazily on the first getInstance call; every caller then shares this one object and
     * its list.
     */
    private static ForumFilterHolder instance = null;
    private long forumId = 0;
    private List<ForumItem> forums = null;
    private ForumFilterHolder(){
        forums = new ArrayList<ForumItem>();
    }
    public static ForumFilterHolder getInstance(){
        if(null == instance){
            instance = new ForumFilterHolder();
        }
        return instance;
    }
    public void setForumId(long forumId){
        this.forumId = forumId;
    }
    public void setForums(List<ForumInfo> forumInfoList){
        forums.clear();
        // A single forum gets no "all" entry. The input must not be empty, since get(0) on an
        // empty list throws IndexOutOfBoundsException.
        if(forumInfoList.size()<=1){
            ForumInfo forumInfo = forumInfoList.get(0);
            ForumItem item = new ForumItem(forumInfo.getForumId(),forumInfo.getName());
            forums.add(item);
        }
        else{
            // With three forums the list becomes four items: this entry first, then the three in
            // their given order.
            ForumItem item1 = new ForumItem(-1,"全部论坛");
            forums.add(item1);
            for(int i=0;i<forumInfoList.size();i++){
                ForumInfo forumInfo = forumInfoList.get(i);
                ForumItem item = new ForumItem(forumInfo.getForumId(),forumInfo.getName());
                forums.add(item);
            }
        }
    }
    public long getForumId(){
        return forumId;
    }
    public List<ForumItem> getForums(){
        return forums;
    }
}
