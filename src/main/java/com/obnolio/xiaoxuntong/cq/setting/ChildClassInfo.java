package com.obnolio.xiaoxuntong.cq.setting;

/**
 * One teaching entry of a teacher (a row of teach_info_table): the classes led, the classes
 * taught, the subjects and the school, each as the text the server sent.
 */
public class ChildClassInfo {
	private long userId;
	private String teachers;
	private String classes;
	private String subjects;
	private String school;

	public ChildClassInfo(long userId, String teachers, String classes, String subjects, String school) {
		this.userId = userId;
		this.teachers = teachers;
		this.classes = classes;
		this.subjects = subjects;
		this.school = school;
	}

	public String getTeachers() {
		return teachers;
	}

	public String getClasses() {
		return classes;
	}

	public String getSubjects() {
		return subjects;
	}

	public String getSchool() {
		return school;
	}

	/**
	 * Values in the column order of the insert in TeachInfoManager.saveItems.
	 */
	public Object[] toInsertArgs() {
		return new Object[] { userId, teachers, classes, subjects, school };
	}
}
