/*
 * Holds the page number and page size a paging query takes; both are 0 until set, and nothing here
 * checks their range.
 */
package com.evtetec.module;

/**
 * 分页信息：页号（从1开始）及每页记录数
 */
public class Pages {

	private int page;

	private int pageSize;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
