/*
 * Requests more items for one channel and passes them to appendPage rather than savePage. Sign
 * covers token, channel, TimeSpan and KEY and is built once in the constructor. requestdo rebuilds
 * the url, fetches it, appends under objectName when validate passes, and closes progress after
 * every attempt.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;
import android.content.Intent;

import com.obdaria.pushingx.weishi.activity.Login;
import com.obdaria.pushingx.weishi.util.Md5;

public class NewsMoreSubmit extends BaseSubmit {

	public int channel;

	public String Token;

	public final String MURL = "http://api-host.example/api/NewsMore.asp";

	public NewsMoreSubmit(Activity ct, int channel, String Token) {
		super(ct);
		this.channel = channel;
		this.Token = Token;
		Sign = Md5.getMD5Str("token=" + this.Token + "&channel=" + this.channel
				+ "&timespan=" + TimeSpan + "&" + KEY);
		setObjectName();
		setUrl();
	}

	public void requestdo() {
		if (!isDone) {
			setUrl();
			if (datamanager.requestReturn(url)) {
				if (validate()) {
					datamanager.appendPage(fileName, objectName);
				}
			}
			datamanager.cancelProgress();
		}

	}

	public void setObjectName() {
		// Example: channel 3 gives objectName "channel3".
		this.objectName = "channel" + channel;
	}

	public void setUrl() {
		this.url = MURL + "?" + "TimeSpan=" + this.TimeSpan + "&channel="
				+ this.channel + "&Token=" + this.Token + "&Sign=" + Sign;
	}

	public String getUrl() {
		return url;
	}

	public boolean validate() {
		boolean result = false;
		ReturnMsg rmsg = datamanager.getRmsg();
		if (rmsg != null) {
			if (rmsg instanceof ReturnMsg) {
				// The reply's signature is checked over its own result, channel, token and
				// timespan. Either login-state error message opens Login.
				if (rmsg.getResult().equals("000")) {
					// check the signature the server sent over the response fields
					String nowSign = Md5.getMD5Str("result=" + rmsg.getResult()
							+ "&channel=" + rmsg.getChannel() + "&token="
							+ rmsg.getToken() + "&timespan="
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
