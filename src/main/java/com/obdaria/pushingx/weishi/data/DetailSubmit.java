/*
 * Builds a signed request for one item's detail, fetches it through datamanager, and saves the
 * page when the reply checks out. The constructor fixes Sign, objectName and url first. requestdo
 * then rebuilds url, calls validate on the reply datamanager holds, saves under fileName and
 * objectName on success, and closes progress after every attempt.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;
import android.content.Intent;

import com.obdaria.pushingx.weishi.activity.Login;
import com.obdaria.pushingx.weishi.util.Md5;

public class DetailSubmit extends BaseSubmit {

	public String infoId;
	public String infoType;
	public String Token;
	public final String MURL = "http://api-host.example/api/NewsDetail.asp";

	public DetailSubmit(Activity ct, String filename, String infoId,
			String infotype, String Token) {
		super(ct);
		this.infoId = infoId;
		this.infoType = infotype;
		this.Token = Token;
		// Sign is computed once here from the current fields, and setUrl reuses it.
		Sign = Md5.getMD5Str("token=" + this.Token + "&infoid=" + this.infoId
				+ "&infotype=" + this.infoType + "&timespan=" + TimeSpan + "&"
				+ KEY);
		this.fileName = filename;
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
					datamanager.savePage(fileName, objectName);
				}
			}
			datamanager.cancelProgress();
		}

	}

	public void setUrl() {
		this.url = MURL + "?" + "TimeSpan=" + this.TimeSpan + "&InfoID="
				+ this.infoId + "&Infotype=" + this.infoType + "&Token="
				+ this.Token + "&Sign=" + Sign;
	}

	public void setObjectName() {
		// Example: infoType "2" and infoId "15" give objectName "detail215".
		this.objectName = "detail" + this.infoType + this.infoId;
	}

	public boolean validate() {
		boolean result = false;
		ReturnMsg rmsg = datamanager.getRmsg();
		if (rmsg != null) {
			if (rmsg instanceof ReturnMsg) {
				// Success needs Result "000" and a Sign equal to the MD5 of the reply's result,
				// token, infoid and timespan, this request's infotype, and KEY.
				if (rmsg.getResult().equals("000")) {
					// check the signature the server sent over the response fields
					String nowSign = Md5.getMD5Str("result=" + rmsg.getResult()
							+ "&token=" + rmsg.getToken() + "&infoid="
							+ rmsg.getInfoid() + "&infotype=" + this.infoType
							+ "&timespan=" + rmsg.getTimeSpan() + "&" + KEY);
					if (nowSign.equals(rmsg.getSign())) {
						result = true;
					} else {
						datamanager.showMsg("很抱歉，目前系统正忙,请稍后重试.");
					}
				} else {
					datamanager.showMsg(rmsg.getErrMsg());
					// Either login-state error message also opens the Login activity after the
					// message is shown.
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
