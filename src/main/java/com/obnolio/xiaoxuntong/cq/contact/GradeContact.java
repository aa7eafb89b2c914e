/*
 * Contact of kind 0 with a read-only level value.
 */
package com.obnolio.xiaoxuntong.cq.contact;

public class GradeContact extends ContactInfo {
	private int level;
	
	public int getLevel(){
		return this.level;
	}

	protected GradeContact() {
		super((byte)0);
	}

}
