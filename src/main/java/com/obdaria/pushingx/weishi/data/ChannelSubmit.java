/*
 * Fetches a channel's first page and saves it whole under fileName and objectName, where
 * NewsMoreSubmit later appends rows.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;

/**
 * The first page of a channel. It is signed, named and checked as NewsMoreSubmit is, so that the
 * rows NewsMoreSubmit fetches are appended to the page this one saved.
 */
public class ChannelSubmit extends NewsMoreSubmit {

	public final String MURL = "http://api-host.example/api/News.asp";

	public ChannelSubmit(Activity ct, int channel, String Token) {
		super(ct, channel, Token);
	}

	public void requestdo() {
		if (!isDone) {
			setUrl();
			// The progress is cancelled in every case, but the page is saved and observers told
			// only when both the fetch and validate succeed.
			if (datamanager.requestReturn(url)) {
				if (validate()) {
					datamanager.savePage(fileName, objectName);
				}
			}
			datamanager.cancelProgress();
		}
	}

	/**
	 * Sign is appended as already set; setUrl builds only the url.
	 */
	public void setUrl() {
		this.url = MURL + "?" + "TimeSpan=" + this.TimeSpan + "&channel="
				+ this.channel + "&Token=" + this.Token + "&Sign=" + Sign;
	}
}
