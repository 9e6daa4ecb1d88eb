package com.evtetec.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 操作日志上下文：依次保存已执行的SQL语句及其参数
 */
public class OperatorLogContext {

	/**
	 * Each element is one LinkedHashMap of SQL to its parameters, in the order they were put.
	 */
	private List operateSqlAndParameters = new ArrayList();

	public void putOperateSqlAndParameters(LinkedHashMap mapSqlParameters) {
		operateSqlAndParameters.add(mapSqlParameters);
	}

	public List getOperateSqlAndParameters() {
		return operateSqlAndParameters;
	}
}
