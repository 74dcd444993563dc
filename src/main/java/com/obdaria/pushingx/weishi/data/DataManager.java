/*
 * A process-wide store shared by all submits and activities. requestReturn fetches and parses a
 * url into rmsg and a pending page; savePage or appendPage then writes that page through
 * SharedPreBase64 and notifies observers with a key string. Images take another path:
 * getImageFromLocal and getBitmapFromLocal return the cached file or a resource, and queue an
 * ImageRequest whose getImageSave writes the file and notifies with "1". rmsg and pageContent pass
 * state from requestReturn to the save that follows, so the two calls must stay in that order on
 * one queue thread.
 */
package com.obdaria.pushingx.weishi.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obdaria.pushingx.weishi.util.FileOper;
import com.obdaria.pushingx.weishi.util.RequestQueue;
import com.obdaria.pushingx.weishi.util.SharedPreBase64;
import com.obdaria.pushingx.weishi.util.SharedpreKey;
import com.obdaria.pushingx.weishi.xmlhandler.XmlreaderHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.SAXParserFactory;

/**
 * The app's one store: it runs the requests on its RequestQueue, keeps the answers (pages with
 * SharedPreBase64, images as files) and tells its observers what arrived: fileName+objectName for
 * a saved page, the same plus "2" for appended rows, "1" for an image.
 */
public class DataManager extends Observable {

	private static DataManager instance;

	/**
	 * The return message of the last parsed answer, read by the submits' validate.
	 */
	public ReturnMsg rmsg;
	/**
	 * The page of the last parsed answer; savePage and appendPage store it, so they must follow
	 * requestReturn for the same url.
	 */
	PageContent pageContent;
	/** the activity that asked last: toasts and the progress dialog show on it */
	Activity context;
	RequestQueue requestQ = new RequestQueue();
	/** the image urls asked for and not saved yet */
	public List<String> urls = Collections.synchronizedList(new ArrayList<String>());
	ProgressDialog progress;
	Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable dismiss = new Runnable() {
		public void run() {
			if (progress != null)
				progress.dismiss();
			progress = null;
		}
	};

	/**
	 * Every call rebinds context to the given activity, so later toasts, dialogs and preference
	 * files use the newest caller.
	 */
	public static synchronized DataManager getInstance(Activity ct) {
		if (instance == null)
			instance = new DataManager();
		instance.context = ct;
		return instance;
	}

	/** The activities observe from onResume on, so the observer is the one on screen. */
	@Override
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
		// The cast makes any observer that is not an Activity throw ClassCastException.
		context = (Activity) o;
	}

	public RequestQueue getRequestQ() {
		return requestQ;
	}

	public ReturnMsg getRmsg() {
		return rmsg;
	}

	/** Gets url and parses the answer into rmsg and the page; true when an answer came. */
	public boolean requestReturn(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				XmlreaderHandler xh = new XmlreaderHandler();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				// Network and XML errors both fall to the catch and give false; rmsg and
				// pageContent then keep their earlier values.
				factory.newSAXParser().parse(is, xh);
				rmsg = xh.getReturnMsg();
				pageContent = xh.getPageContent();
			} finally {
				is.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void savePage(String fileName, String objectName) {
		getSharedpre(fileName).saveObject(objectName, pageContent);
		setChanged();
		// The key is fileName plus objectName, e.g. file "file_detail1" and object "detail30102"
		// give "file_detail1detail30102".
		notifyObservers(fileName + objectName);
	}

	public void saveSearchPage(String fileName, String objectName) {
		savePage(fileName, objectName);
	}

	/** Adds the rows of the answer to the columns of the page stored under the same name. */
	public void appendPage(String fileName, String objectName) {
		PageContent page = getPageFromLocal(fileName, objectName);
		// With nothing stored yet, the new page is saved as it is.
		if (page == null) {
			page = pageContent;
		} else {
			// Columns are matched by index up to the shorter list: with 2 stored and 3 new
			// columns, the rows of the third new column are dropped.
			for (int i = 0; i < page.colums.size() && i < pageContent.colums.size(); i++) {
				page.colums.get(i).rows.addAll(pageContent.colums.get(i).rows);
			}
		}
		getSharedpre(fileName).saveObject(objectName, page);
		setChanged();
		// The trailing "2" lets observers tell appended rows from a fresh page.
		notifyObservers(fileName + objectName + "2");
	}

	public PageContent getPageFromLocal(String fileName, String objectName) {
		return (PageContent) getSharedpre(fileName).getObject(objectName);
	}

	public void deleteDetailFile(String fileName) {
		getSharedpre(fileName).myeditor.clear().commit();
	}

	public SharedPreBase64 getSharedpre(String fileName) {
		// A new SharedPreBase64 on each call, bound to whatever context holds at that moment.
		return new SharedPreBase64(context, fileName);
	}

	/** the token of the last login */
	public String getToken() {
		// Gives the empty string when no login has stored a token.
		return getSharedpre(SharedpreKey.FILE_NEEDMSG).mysp.getString(SharedpreKey.TOKEN, "");
	}

	public void showProgress(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				// Any open dialog is dismissed first, so at most one shows.
				dismiss.run();
				// Uses the parent activity when context is embedded in one.
				Activity a = context.getParent() == null ? context : context.getParent();
				progress = ProgressDialog.show(a, null, msg);
			}
		});
	}

	public void cancelProgress() {
		// Posted to the main looper, so it runs after any showProgress posted before it.
		handler.post(dismiss);
	}

	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public Drawable getImageFromLocal(String url, int resId) {
		String path = getImageFile(url);
		if (path == null)
			return context.getResources().getDrawable(resId);
		return Drawable.createFromPath(path);
	}

	public Bitmap getBitmapFromLocal(String url, int resId) {
		String path = getImageFile(url);
		if (path == null)
			return BitmapFactory.decodeResource(context.getResources(), resId);
		return BitmapFactory.decodeFile(path);
	}

	/** The cached file of url; null while an ImageRequest fetches it, or when there is no url. */
	private String getImageFile(String url) {
		String name = getImageName(url);
		// An empty name, from a null or empty url or one ending in '/', means no image, so the
		// caller falls back to the resource.
		if (name.equals(""))
			return null;
		String path = getImageFilePath() + name;
		if (FileOper.isExists(path))
			return path;
		// urls keeps one ImageRequest per url while it is pending.
		if (!urls.contains(url)) {
			urls.add(url);
			requestQ.addData(new ImageRequest(context, url));
		}
		return null;
	}

	public String getImageName(String url) {
		if (url == null || url.equals(""))
			return "";
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public String getImageFilePath() {
		return FileOper.getDir(context) + "/images/";
	}

	/** Fetches an image into the cache and tells the observers with "1". */
	public void getImageSave(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				// An exception from opening or copying skips the notification, so observers hear
				// "1" only after the save returns.
				FileOper.saveTofile(getImageFilePath(), getImageName(url), is, true);
			} finally {
				is.close();
			}
			setChanged();
			notifyObservers("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteImages() {
		FileOper.deleteAllFile(getImageFilePath());
	}

	/** Stops the request queue when the app leaves. */
	public void destroy() {
		// Clearing instance makes the next getInstance build a new store with a new queue;
		// StubbedApp uses this between tests.
		requestQ.shutdown();
		synchronized (DataManager.class) {
			instance = null;
		}
	}
}
