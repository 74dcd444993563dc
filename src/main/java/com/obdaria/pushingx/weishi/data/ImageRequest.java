/*
 * Fetches one image by its source URL through datamanager. It runs at priority 6, uses the image
 * file path as fileName, and uses a name datamanager derives from the source as objectName.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;

public class ImageRequest extends BaseSubmit {

	private String imgsrc;

	public ImageRequest(Activity ct, String imgsrc) {
		super(ct);
		setImgsrc(imgsrc);
		url = getImgsrc();
		priority = 6;
		fileName = datamanager.getImageFilePath();
		setObjectName();
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public void requestdo() {
		if (!isDone) {
			setUrl();
			datamanager.getImageSave(url);
			// Drops this URL from datamanager.urls once getImageSave returns.
			datamanager.urls.remove(url);
		}
	}

	public void setObjectName() {
		this.objectName = datamanager.getImageName(imgsrc);
	}

	public void setUrl() {
		this.url = getImgsrc();
	}

	public boolean validate() {
		return false;
	}
}
