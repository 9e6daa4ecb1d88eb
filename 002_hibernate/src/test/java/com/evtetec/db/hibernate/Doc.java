/*
 * Bean for rows of the test table doc. The Access object queries fill its properties from columns
 * of the same names, and saveObjectData reads them back, setting a 32-character id when id is
 * null.
 */
package com.evtetec.db.hibernate;

import java.math.BigDecimal;

/**
 * A data object of table doc, for the tests.
 */
public class Doc {
	private String id;
	private String title;
	/**
	 * Integer rather than int, so a null column stays null.
	 */
	private Integer pages;
	/**
	 * Not a column of doc; it is filled only when a query selects an alias named ratio.
	 */
	private BigDecimal ratio;

	public Doc() {
	}

	public Doc(String id, String title, Integer pages) {
		this.id = id;
		this.title = title;
		this.pages = pages;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}

	public BigDecimal getRatio() {
		return ratio;
	}

	public void setRatio(BigDecimal ratio) {
		this.ratio = ratio;
	}
}
