/*
 * Describes one column of a table, as Access.getTableColumnMsg gives it per column name; the test
 * expects a varchar(50) column to give java.lang.String and size 50.
 */
package com.evtetec.module;

/**
 * 表字段信息
 */
public class TableColumn {

	/**
	 * Fully qualified Java class name, such as java.lang.String.
	 */
	private String columnClassName;

	private String columnTypeName;

	/**
	 * ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown.
	 */
	private int nullable;

	/**
	 * Declared length of the column, 50 for varchar(50).
	 */
	private int columnSize;

	public String getColumnClassName() {
		return columnClassName;
	}

	public void setColumnClassName(String columnClassName) {
		this.columnClassName = columnClassName;
	}

	public String getColumnTypeName() {
		return columnTypeName;
	}

	public void setColumnTypeName(String columnTypeName) {
		this.columnTypeName = columnTypeName;
	}

	public int getNullable() {
		return nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}
}
