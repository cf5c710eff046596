package com.fr.stable.db.option;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DBOption {

	/**
	 * 建表选项
	 */
	private static final String HBM2DDL_AUTO = "hibernate.hbm2ddl.auto";
	/**
	 * 数据库驱动类
	 */
	private static final String CONN_DRIVER_CLASS = "hibernate.connection.driver_class";
	/**
	 * 数据库方言
	 */
	private static final String DIALECT = "hibernate.dialect";
	/**
	 * 数据库连接地址
	 */
	private static final String CONN_URL = "hibernate.connection.url";
	/**
	 * 数据库用户名
	 */
	private static final String CONN_USERNAME = "hibernate.connection.username";
	/**
	 * 数据库密码
	 */
	private static final String CONN_PASSWORD = "hibernate.connection.password";

	/**
	 * 以"hibernate."为前缀
	 */
	private static final String HIBERNATE_PREFIX = "hibernate.";
	private Properties properties;

	public DBOption() {
		this.properties = new Properties();

		// 只迭代建表, 而不会删除已经存在的表
		properties.put(HBM2DDL_AUTO, "update");
	}

	/**
	 * 设置数据库驱动类名
	 *
	 * @param driverClass 驱动类名
	 */
	public void setDriverClass(String driverClass) {
		// Properties rejects null values, so passing null to this or the other setters throws
		// NullPointerException rather than clearing the entry.
		properties.put(CONN_DRIVER_CLASS, driverClass);
	}

	/**
	 * 返回数据库驱动类名
	 *
	 * @return 驱动类名
	 */
	public String getDriverClass() {
		return properties.getProperty(CONN_DRIVER_CLASS);
	}

	/**
	 * 设置数据库驱动类名
	 *
	 * @param driverClass 数据库驱动类名
	 * @return 当前对象
	 */
	public DBOption driverClass(String driverClass) {
		setDriverClass(driverClass);
		return this;
	}

	/**
	 * 设置数据库方言类名
	 *
	 * @param dialectClass 方言类名
	 */
	public void setDialectClass(String dialectClass) {
		properties.put(DIALECT, dialectClass);
	}

	/**
	 * 返回数据库方言类名
	 *
	 * @return 方言类名
	 */
	public String getDialectClass() {
		return properties.getProperty(DIALECT);
	}

	/**
	 * 设置数据库方言类名
	 *
	 * @param dialectClass 方言类名
	 * @return 当前对象
	 */
	public DBOption dialectClass(String dialectClass) {
		setDialectClass(dialectClass);
		return this;
	}

	/**
	 * 设置数据库的连接URL
	 *
	 * @param url 数据库的连接URL
	 */
	public void setUrl(String url) {
		properties.put(CONN_URL, url);
	}


	/**
	 * 返回数据库的连接URL
	 *
	 * @return 数据库的连接URL
	 */
	public String getUrl() {
		return properties.getProperty(CONN_URL);
	}

	/**
	 * 设置数据库的连接URL
	 *
	 * @param url 数据库的连接URL
	 * @return 当前对象
	 */
	public DBOption url(String url) {
		setUrl(url);
		return this;
	}

	/**
	 * 设置用户名
	 *
	 * @param username 用户名
	 */
	public void setUsername(String username) {
		properties.put(CONN_USERNAME, username);
	}

	/**
	 * 返回用户名
	 *
	 * @return 用户名
	 */
	public String getUsername() {
		return properties.getProperty(CONN_USERNAME);
	}

	/**
	 * 设置用户名
	 *
	 * @param username 用户名
	 * @return 当前过配置对象
	 */
	public DBOption username(String username) {
		setUsername(username);
		return this;
	}

	/**
	 * 设置密码
	 *
	 * @param password 密码
	 */
	public void setPassword(String password) {
		properties.put(CONN_PASSWORD, password);
	}

	/**
	 * 返回密码
	 *
	 * @return 密码
	 */
	public String getPassword() {
		return properties.getProperty(CONN_PASSWORD);
	}

	/**
	 * 设置密码
	 *
	 * @param password 密码
	 * @return 当前过配置对象
	 */
	public DBOption password(String password) {
		setPassword(password);
		return this;
	}

	/**
	 * 添加原始的配置选项
	 *
	 * @param key   键, 无需"hibernate."前缀
	 * @param value 值
	 * @return 当前配置对象
	 */
	public DBOption addRawProperty(String key, Object value) {
		if (key != null && value != null) {
			// Keys are normalised to the "hibernate." form, so "show_sql" and "hibernate.show_sql"
			// name the same entry. A null key or value is ignored, not stored.
			if (!key.startsWith(HIBERNATE_PREFIX)) {
				key = HIBERNATE_PREFIX + key;
			}
			// Values are stored as their toString(), so every entry stays a String.
			// stringPropertyNames() and getProperty() skip non-String values.
			properties.put(key, value.toString());
		}
		return this;
	}

	/**
	 * 取得原始的配置选项
	 *
	 * @param key 键
	 * @return 对应的值
	 */
	public Object getRawProperty(String key) {
		if (key != null) {
			if (!key.startsWith(HIBERNATE_PREFIX)) {
				key = HIBERNATE_PREFIX + key;
			}
			return properties.get(key);
		}
		return null;
	}

	/**
	 * 返回原始的属性表.
	 *
	 * @return 原始的属性表
	 */
	public Properties getProperties() {
		// Callers get a copy, so changes to the returned table do not reach this option.
		return (Properties) properties.clone();
	}

	/**
	 * 读入配置属性
	 *
	 * @param ins {@link InputStream}对象
	 * @return 当前配置对象
	 * @throws java.io.IOException 读取数据时发生异常
	 * @see Properties#load(java.io.InputStream)
	 */
	public DBOption read(InputStream ins) throws IOException {
		return read(ins, null);
	}

	/**
	 * 读入配置属性
	 *
	 * @param ins    流
	 * @param cipher 密码加解密器
	 * @return 当前配置对象
	 * @throws IOException 读取数据时发生异常
	 * @see Properties#load(java.io.InputStream)
	 */
	public DBOption read(InputStream ins, PasswordCipher cipher) throws IOException {
		// load merges into the current table. Keys absent from the stream keep their values,
		// including the "update" default set by the constructor.
		properties.load(ins);
		// Trimming runs before decoding, so the cipher sees the password without surrounding
		// whitespace.
		trimValues();
		if (cipher != null && properties.containsKey(CONN_PASSWORD)) {
			properties.put(CONN_PASSWORD, cipher.decode(properties.getProperty(CONN_PASSWORD)));
		}
		return this;
	}

	/**
	 * 输出配置信息
	 *
	 * @param out 流
	 * @return 当前配置对象
	 * @throws java.io.IOException 写出数据如果发生异常
	 * @see java.util.Properties#store(java.io.OutputStream, String)
	 */
	public DBOption write(OutputStream out) throws IOException {
		return write(out, null);
	}

	/**
	 * 输出配置信息
	 *
	 * @param out    流
	 * @param cipher 密码加解密器
	 * @return 当前配置对象
	 * @throws IOException 写出数据如果发生异常
	 * @see Properties#store(java.io.OutputStream, String)
	 */
	public DBOption write(OutputStream out, PasswordCipher cipher) throws IOException {
		// Encoding is applied to a copy, so the in-memory password stays decoded after writing.
		Properties cloneProperties = (Properties) properties.clone();
		if (cipher != null && cloneProperties.containsKey(CONN_PASSWORD)) {
			cloneProperties.put(CONN_PASSWORD, cipher.encode(cloneProperties.getProperty(CONN_PASSWORD)));
		}
		cloneProperties.store(out, "Hibernate configure properties");
		return this;
	}

	/**
	 * 取得配置对象的一份克隆
	 *
	 * @return 配置对象的克隆
	 */
	public DBOption copy() {
		DBOption newOption = new DBOption();
		// The table is copied whole, so the source's hbm2ddl setting replaces the constructor
		// default.
		newOption.properties = (Properties) properties.clone();
		return newOption;
	}

	/**
	 * 过滤字符值前后的空白
	 */
	private void trimValues() {
		// stringPropertyNames() returns a separate set, so replacing values inside the loop does
		// not raise ConcurrentModificationException.
		for (String propertyName : properties.stringPropertyNames()) {
			String value = properties.getProperty(propertyName);
			if (value != null) {
				properties.put(propertyName, value.trim());
			}
		}
	}

	/**
	 * 密码加解密的接口.
	 */
	public static interface PasswordCipher {

		/**
		 * 编码(加密)
		 *
		 * @param password 密码
		 * @return 加密后的密码
		 */
		String encode(String password);

		/**
		 * 解码(解密)
		 *
		 * @param encodedPassword 已经被加密的密码
		 * @return 解密后的密码
		 */
		String decode(String encodedPassword);
	}
}
