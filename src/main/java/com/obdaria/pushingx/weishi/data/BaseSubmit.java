/*
 * Base of every request: a subclass builds url in setUrl, fetches and stores the answer in
 * requestdo, and checks it in validate. The constructor binds the shared DataManager to the given
 * activity, so build a submit on the activity that should show its toasts and progress.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;

import com.obdaria.pushingx.weishi.util.SharedpreKey;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One request to the server. RequestQueue runs requestdo() on its own thread, the lowest priority
 * first; the answer is checked by validate() and kept by the DataManager under fileName and
 * objectName.
 */
public abstract class BaseSubmit {

	/** the key shared with the server, last part of every Sign */
	public static final String KEY = "pushingx2012";
	/** this client's id, sent at login */
	public static final int Did = 1;

	public int priority = 1;
	/**
	 * Stamped once, as yyyyMMddHHmmss, when the submit is built, so the url and Sign of one submit
	 * carry the same time.
	 */
	public String TimeSpan = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	public String Sign;
	public String url;
	public String fileName = SharedpreKey.FILE_PAGECONTENT;
	public String objectName;
	/**
	 * Once true, requestdo does nothing, so a queued submit can be skipped.
	 */
	public boolean isDone = false;
	public DataManager datamanager;
	public Activity context;

	public BaseSubmit(Activity ct) {
		this.context = ct;
		this.datamanager = DataManager.getInstance(ct);
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public abstract void setUrl();

	public abstract void setObjectName();

	public abstract void requestdo();

	public abstract boolean validate();
}
