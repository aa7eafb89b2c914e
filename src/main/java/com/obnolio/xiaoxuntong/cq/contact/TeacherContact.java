/*
 * Contact of kind 1 carrying a head-teacher mark and a list of subjects.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import java.util.Vector;

public class TeacherContact extends ContactInfo {
	boolean isHeadTeacher;
	public Vector<String> subjects = new Vector<String>();
	String subject;

	public TeacherContact() {
		super((byte) 1);
	}
}
