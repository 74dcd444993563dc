/*
 * Signs and sends a login request with the login name and password, then checks the reply. Sign
 * covers Did, loginname, loginpass, the inherited TimeSpan and KEY. setUrl URL-encodes name and
 * password as UTF-8 but leaves Did, TimeSpan and Sign as they are. requestdo fetches, validates
 * the reply datamanager holds, and saves under the fixed objectName "Login" only on success.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;

import com.obdaria.pushingx.weishi.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginSubmit extends BaseSubmit {

	public final String MURL = "http://api-host.example/api/Login.asp";
	public String LoginName;
	public String LoginPass;

	public LoginSubmit(Activity ct, String loginName, String loginPass) {
		super(ct);
		this.LoginName = loginName;
		this.LoginPass = loginPass;
		Sign = Md5.getMD5Str("did=" + Did + "&loginname=" + this.LoginName
				+ "&loginpass=" + this.LoginPass + "&timespan=" + TimeSpan
				+ "&" + KEY);
		setObjectName();
		setUrl();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl() {
		// UTF-8 is always supported in Java, so the catch is not expected to run; if it did, url
		// would keep its previous value.
		try {
			this.url = MURL + "?" + "Did=" + this.Did + "&LoginName="
					+ URLEncoder.encode(this.LoginName, "UTF-8")
					+ "&LoginPass="
					+ URLEncoder.encode(this.LoginPass, "UTF-8") + "&TimeSpan="
					+ this.TimeSpan + "&Sign=" + Sign;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestdo() {
		if (!isDone) {
			setUrl();
			if (datamanager.requestReturn(url)) {
				if (validate()) {
					datamanager.savePage(fileName, objectName);
				}
			}
			datamanager.cancelProgress();
		}

	}

	@Override
	public void setObjectName() {
		this.objectName = "Login";
	}

	@Override
	public boolean validate() {
		boolean result = false;
		ReturnMsg rmsg = datamanager.getRmsg();
		if (rmsg != null) {
			if (rmsg instanceof ReturnMsg) {
				// Here the signature covers result, token, did, loginname and timespan, all read
				// from the reply. A failing result only shows ErrMsg and does not open Login.
				if (rmsg.getResult().equals("000")) {
					// check the signature the server sent over the response fields
					String nowSign = Md5.getMD5Str("result=" + rmsg.getResult()
							+ "&token=" + rmsg.getToken() + "&did="
							+ rmsg.getDid() + "&loginname="
							+ rmsg.getLoginName() + "&timespan="
							+ rmsg.getTimeSpan() + "&" + KEY);
					if (nowSign.equals(rmsg.getSign())) {
						result = true;
					} else {
						datamanager.showMsg("很抱歉，目前系统正忙,请稍后重试.");
					}
				} else {
					datamanager.showMsg(rmsg.getErrMsg());
				}
			}
		}
		return result;
	}
}
