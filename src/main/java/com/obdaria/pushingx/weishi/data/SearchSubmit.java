/*
 * Sends a keyword search of one search type and saves the results page. Sign covers only token,
 * searchtype, TimeSpan and KEY, so Keywords appears in the URL, UTF-8 encoded, but not in the
 * signed string. requestdo rebuilds the url, fetches it, and validates the reply datamanager
 * holds. On success it hands the reply to saveSearchPage under the fixed objectName "search".
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;
import android.content.Intent;

import com.obdaria.pushingx.weishi.activity.Login;
import com.obdaria.pushingx.weishi.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchSubmit extends BaseSubmit {

	public String Token;

	public int SearchType;

	public String Keywords;

	public final String MURL = "http://api-host.example/api/Search.asp";

	public SearchSubmit(Activity ct, String Token, int searchtype,
			String keywords) {
		super(ct);
		this.Token = Token;
		this.SearchType = searchtype;
		this.Keywords = keywords;
		this.Sign = Md5.getMD5Str("token=" + this.Token + "&searchtype="
				+ this.SearchType + "&timespan=" + TimeSpan + "&" + KEY);
		setObjectName();
		setUrl();
	}

	public String getUrl() {
		return url;
	}

	public void requestdo() {
		if (!isDone) {
			setUrl();
			if (datamanager.requestReturn(url)) {
				if (validate()) {
					datamanager.saveSearchPage(fileName, objectName);
				}
			}
			// Closes progress after every attempt, pass or fail.
			datamanager.cancelProgress();
		}
	}

	public void setUrl() {
		// If encoding failed, the exception is only printed and url keeps its previous value.
		try {
			this.url = MURL + "?" + "Token=" + this.Token + "&SearchType="
					+ this.SearchType + "&Keywords="
					+ URLEncoder.encode(this.Keywords, "UTF-8") + "&TimeSpan="
					+ this.TimeSpan + "&Sign=" + this.Sign;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setObjectName() {
		// Every search shares this objectName, so each successful search is saved under the same
		// name.
		this.objectName = "search";
	}

	public boolean validate() {
		boolean result = false;
		ReturnMsg rmsg = datamanager.getRmsg();
		if (rmsg != null) {
			if (rmsg instanceof ReturnMsg) {
				// The reply check covers just result, token and timespan. Either login-state error
				// message opens Login.
				if (rmsg.getResult().equals("000")) {
					// check the signature the server sent over the response fields
					String nowSign = Md5.getMD5Str("result=" + rmsg.getResult()
							+ "&token=" + rmsg.getToken() + "&timespan="
							+ rmsg.getTimeSpan() + "&" + KEY);
					if (nowSign.equals(rmsg.getSign())) {
						result = true;
					} else {
						datamanager.showMsg("很抱歉，目前系统正忙,请稍后重试.");
					}
				} else {
					datamanager.showMsg(rmsg.getErrMsg());
					if (rmsg.getErrMsg().equals("用户登录状态错误") || rmsg.getErrMsg().equals("用户状态错误")) {
						Intent i = new Intent();
						i.setClass(context, Login.class);
						context.startActivity(i);
					}

				}
			}
		}
		return result;
	}

}
