/*
 * Serializable holder for one server reply, read through its getters by the Submit classes'
 * validate methods. Result "000" marks success there, and ErrMsg is shown otherwise. Sign is
 * compared against an MD5 the client rebuilds from Result, Token, TimeSpan and the
 * request-specific Did, loginName, Infoid or channel.
 */
package com.obdaria.pushingx.weishi.data;

import java.io.Serializable;

public class ReturnMsg implements Serializable {

	private String Result;
	private String ErrMsg;
	private String Token;
	private String TimeSpan;
	private String Sign;
	/**
	 * Did and infotype are ints, so an unset value reads as 0 and joins a signed string as "0".
	 */
	private int Did;
	private String loginName;
	private int infotype;
	private String PageContent;
	private String Infoid;
	/**
	 * channel is a String here, though the request side keeps it as an int.
	 */
	private String channel;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getTimeSpan() {
		return TimeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		TimeSpan = timeSpan;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public int getDid() {
		return Did;
	}

	public void setDid(int did) {
		Did = did;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public String getPageContent() {
		return PageContent;
	}

	public void setPageContent(String pageContent) {
		PageContent = pageContent;
	}

	public String getInfoid() {
		return Infoid;
	}

	public void setInfoid(String infoid) {
		Infoid = infoid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
