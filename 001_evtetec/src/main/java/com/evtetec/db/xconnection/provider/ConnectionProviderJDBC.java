/*
 * Opens a new connection straight from DriverManager on each call, using four settings that must
 * be set through the setters before getConnection. Loading the driver class by name registers
 * drivers that are not found automatically. Both failures are turned into the unchecked
 * HorizonException, so callers need no SQLException handling.
 */
package com.evtetec.db.xconnection.provider;

import com.evtetec.exception.HorizonException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Package-private, so only classes in this package can create it.
 */
class ConnectionProviderJDBC implements ConnectionProvider {
	private String driverClass;// 驱动类名
	private String url;
	private String userName;
	private String userPassword;

	/**
	 * Each call opens a new connection through DriverManager. Failures are printed and then
	 * rethrown as HorizonException.
	 */
	public Connection getConnection() {
		try {
			Class.forName(driverClass);
			return DriverManager.getConnection(url, userName, userPassword);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();

			// The ClassNotFoundException is not passed on as the cause, so its details appear only
			// in the printed trace.
			throw new HorizonException("未找到数据库驱动类。(Can't find the driver class) driverClass: " + driverClass);
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();

			throw new HorizonException("未获得数据库连接。(Can't get the database connection) url: " + url);
		}
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
