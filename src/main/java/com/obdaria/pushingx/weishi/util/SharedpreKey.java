/*
 * String constants naming SharedPreferences files and keys, kept in one place so the code that
 * writes a stored value and the code that reads it use the same name.
 */
package com.obdaria.pushingx.weishi.util;

public class SharedpreKey {

	/** 文件保存名称 */
	public static final String FILE_PASS = "file_password";
	/** 文件保存名称 */
	public static final String FILE_DETAIL = "file_detail";
	public static final String ONEUSER = "oneuser";
	/** 文件保存名称 */
	public static final String UNAME = "UserNames";
	/** 保存token */
	public static final String TOKEN = "token";
	public static final String FILE_PAGECONTENT = "file_pagecontent";
	public static final String FILE_NEEDMSG = "file_needmsg";
}
