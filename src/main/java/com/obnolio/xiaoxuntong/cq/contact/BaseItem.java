/*
 * Base for list entries: an int type code that each subclass sets in its constructor, plus a
 * flagged mark.
 */
package com.obnolio.xiaoxuntong.cq.contact;

public class BaseItem {
	int type;
	boolean flagged = false;
	public void setType(int type){
		this.type = type;
	}
	
	public void setFlagged(boolean flagged){
		this.flagged = flagged;
	}
	
	public int getType(){
		return type;
	}
	
	public boolean isFlagged(){
		return flagged;
	}
}
