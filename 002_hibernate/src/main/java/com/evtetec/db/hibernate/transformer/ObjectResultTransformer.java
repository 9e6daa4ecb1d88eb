/*
 * Builds one instance of the configured data class for each result row and fills it through public
 * one-argument setters whose names come from the column aliases. setDataObjectClass must be called
 * before any row is transformed. For each row, the aliases become setter names such as
 * setUserName, findComparedMethods groups the matching setters by parameter type, and
 * transformTuple converts each column value to that type and invokes the first setter that
 * succeeds. Setter failures are printed and skipped, while a class that can't be instantiated ends
 * the query with HorizonException.
 */
package com.evtetec.db.hibernate.transformer;

import com.evtetec.exception.HorizonException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectResultTransformer extends LobResultTransformer {
	/**
	 * This class is instantiated for every row; it stays null until setDataObjectClass is called,
	 * and transformTuple needs it set.
	 */
	private Class dataObjectClass;

	@SuppressWarnings("unchecked")
	public List transformList(List collection) {
		return collection;
	}

	@SuppressWarnings("unchecked")
	public Object transformTuple(Object[] tuple, String[] aliases) {
		// Setter names and the setter lookup are rebuilt from the aliases on every row; nothing is
		// cached between rows.
		String[] setMethodNames = convertSetMethodName(aliases);
		Map comparedMethods = findComparedMethods(dataObjectClass,
				setMethodNames, aliases);
		Object objValue = null;
		Object[] args = new Object[1];
		// If the instance cannot be created, HorizonException ends the query.
		Object obj = getNewObjectInstance(dataObjectClass);
		int len = aliases.length;
		for (int i = 0; i < len; i++) {
			// Columns that have no public one-argument setter with the derived name are ignored.
			if (!comparedMethods.containsKey(setMethodNames[i]))
				continue;
			Object[] objs = (Object[]) comparedMethods.get(setMethodNames[i]);
			Map settersByType = (Map) objs[0];
			String columnName = (String) objs[1];
			boolean isNoValue = false;
			boolean hasSetPropertyValue = false;
			// A setter name may have overloads for several parameter types. They are tried in
			// HashMap order, and the remaining ones are skipped once a call succeeds, so which
			// overload wins is not fixed.
			for (Iterator it = settersByType.keySet().iterator(); it.hasNext();) {
				Object objParameterType = it.next();
				if (hasSetPropertyValue)
					continue;
				String parameterType = (String) objParameterType;
				if (tuple[i] == null) {
					// SQL NULL goes to the setter as null, which a primitive setter refuses.
					objValue = null;
				} else if (parameterType.equals("java.lang.String")) {
					if (tuple[i] instanceof Clob) {
						objValue = getClobContent((Clob) tuple[i]);
					} else {
						objValue = tuple[i];
					}

				} else if (parameterType.equals("java.lang.Integer")) {
					// Numbers are converted through their string form, e.g. a BigDecimal 42.0 gives
					// "42.0" and then 42, as JDBC's getInt drops the fraction.
					objValue = new BigDecimal(String.valueOf(tuple[i])).intValue();
				} else if (parameterType.equals("int")) {
					objValue = new BigDecimal(String.valueOf(tuple[i])).intValue();
				} else if (parameterType.equals("long")) {
					objValue = new BigDecimal(String.valueOf(tuple[i])).longValue();
				} else if (parameterType.equals("float")) {
					objValue = Float.parseFloat(String.valueOf(tuple[i]));
				} else if (parameterType.equals("double")) {
					objValue = Double.parseDouble(String.valueOf(tuple[i]));
				} else if (parameterType.equals("java.util.Date")) {
					// Date and LOB values are cast, not converted, so the column value must
					// already have that type. A Timestamp also passes for java.util.Date, because
					// it is a subclass.
					objValue = (Date) tuple[i];
				} else if (parameterType.equals("java.sql.Date")) {
					objValue = (java.sql.Date) tuple[i];
				} else if (parameterType.equals("java.sql.Timestamp")) {
					objValue = (Timestamp) tuple[i];
				} else if (parameterType.equals("java.sql.Clob")) {
					objValue = (Clob) tuple[i];
				} else if (parameterType.equals("java.sql.Blob")) {
					objValue = (Blob) tuple[i];
				} else {
					// Any other type, such as Long or BigDecimal, takes the column's value as it is.
					objValue = tuple[i];
				}
				if (!isNoValue) {
					// A failed call, such as a wrong argument type or an exception thrown inside
					// the setter, is printed. The next overload is then tried with a value
					// converted afresh for its type.
					try {
						args[0] = objValue;
						Method m = (Method) settersByType.get(parameterType);
						m.invoke(obj, args);
						hasSetPropertyValue = true;
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					} catch (InvocationTargetException ex) {
						ex.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

		}
		return obj;
	}

	/**
	 * 设置PO类型.
	 * 
	 * @param dataObjectClass
	 *            class
	 */
	public void setDataObjectClass(Class dataObjectClass) {
		this.dataObjectClass = dataObjectClass;
	}

	/**
	 * 获得PO的实例.
	 * 
	 * @param dataObjectClass
	 *            po class.
	 * @return PO instance.
	 */
	private Object getNewObjectInstance(Class dataObjectClass) {
		Object obj = null;
		try {
			obj = dataObjectClass.newInstance();
		} catch (InstantiationException ex) {
			throw new HorizonException("无法创建数据对象 (Can't create the data object): " + dataObjectClass.getName(), ex);
		} catch (IllegalAccessException ex) {
			throw new HorizonException("无法创建数据对象 (Can't create the data object): " + dataObjectClass.getName(), ex);
		}
		return obj;
	}

	/**
	 * 获得与结果集字段相匹配的SetMethod.
	 * 
	 * @param dataObjectClass
	 *            PO类型
	 * @param setMethodNames
	 *            字段转化成的SetMethod名称
	 * @param columnNames
	 *            结果集的字段名称
	 * @return SetMethod名称 to {参数类型-Method MAP, 字段名称}
	 */
	@SuppressWarnings("unchecked")
	private Map findComparedMethods(Class dataObjectClass,
			String[] setMethodNames, String[] columnNames) {
		int len = setMethodNames.length;
		Map m = new HashMap(len);
		// getMethods returns only public methods, inherited ones included, so private setters are
		// never found. Every alias scans every method.
		Method[] methods = dataObjectClass.getMethods();
		for (int i = 0; i < len; i++) {
			String setMethodName = setMethodNames[i];
			int mLen = methods.length;
			for (int j = 0; j < mLen; j++) {
				Method method = methods[j];
				// 名称与字段名相同时
				if (method.getName().equals(setMethodName)) {
					Class[] parameterTypes = method.getParameterTypes();
					// 参数只有一个时
					if (parameterTypes.length == 1) {
						String parameterType = parameterTypes[0].getName();
						// When two aliases produce the same setter name, their setters merge into
						// one entry, and the column name of the first alias is kept.
						if (m.containsKey(setMethodName)) {
							Object[] objs = (Object[]) m.get(setMethodName);
							Map settersByType = (Map) objs[0];
							settersByType.put(parameterType, method);
						} else {
							Map settersByType = new HashMap(3);
							settersByType.put(parameterType, method);
							Object[] objs = { settersByType, columnNames[i] };
							m.put(setMethodName, objs);
						}
					}
				}
			}
		}
		return m;
	}

	/**
	 * 将与数据库中字段对应的属性转成 以set开头的SetMethod.
	 * 
	 * @param columnNames
	 *            数据库中字段
	 * @return SetMethod名称
	 */
	private String[] convertSetMethodName(String[] columnNames) {
		String set = "set";
		int len = columnNames.length;
		String[] setter = new String[len];
		for (int i = 0; i < len; i++) {
			// For example, USER_NAME gives setUserName, and a blank alias gives just set.
			setter[i] = set + formatColumnName2BeanName(columnNames[i]);
		}
		return setter;
	}

	/**
	 * 将数据中字段转成java命名规范的字段.
	 * 
	 * @param columnName
	 *            数据库中字段
	 * @return java命名规范的字段
	 */
	private String formatColumnName2BeanName(String columnName) {
		if (columnName == null)
			return columnName;
		columnName = columnName.trim();
		if (columnName.length() == 0)
			return columnName;
		columnName = columnName.toLowerCase();
		String underLine = "_";
		// Without underscores only the first letter is raised, so USERNAME gives Username, not
		// UserName.
		if (columnName.indexOf(underLine) < 0) {
			return setFirstCharToUpcase(columnName);
		}
		StringBuffer sb = new StringBuffer();
		// Empty pieces from leading, trailing or repeated underscores are dropped, so _ORDER__ID
		// gives OrderId.
		String[] split = columnName.split(underLine);
		int len = split.length;
		for (int i = 0; i < len; i++) {
			String str = split[i].trim();
			if (str.length() > 0)
				sb.append(setFirstCharToUpcase(str));
		}
		return sb.toString();
	}

	/**
	 * 将字符串首字母转换成大写.
	 * 
	 * @param str
	 *            字符串 <code>String</code>
	 * @return 首字母大写的字符串
	 */

	// 将字符串首字母转大写
	private String setFirstCharToUpcase(String str) {
		// Needs a non-empty string; both callers ensure this by trimming and skipping empty
		// pieces.
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
}
