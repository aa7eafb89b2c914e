/*
 * Holds one process-wide forum paging state, the current page number and a list of ForumImage
 * entries. The instance is created on the first getInstance call and the same one is returned
 * afterwards.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.List;

public class ForumState {

	private static ForumState instance = null;

	private int pageSize = 0;
	private int page = 0;
	/**
	 * Null until setList is called; the given reference is stored as it is.
	 */
	private List<ForumImage> list;

	private ForumState() {
	}

	public static ForumState getInstance() {
		if (instance == null) {
			instance = new ForumState();
		}
		return instance;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setList(List<ForumImage> list) {
		this.list = list;
	}

	public int getPage() {
		return page;
	}

	public List<ForumImage> getList() {
		return list;
	}
}
