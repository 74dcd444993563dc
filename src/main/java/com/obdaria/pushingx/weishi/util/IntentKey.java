/*
 * String constants used as keys when passing values between components, so the sender and the
 * receiver share one spelling. Several values differ from their field names, such as channelText
 * holding "channelbutton" and magazineName holding "magzineName", so code must use the constant
 * rather than retype the name. Changing a value means data sent or stored under the old text is no
 * longer found.
 */
package com.obdaria.pushingx.weishi.util;

public class IntentKey {
	public static final String position="position";
	public static final String nextView="nextView";
	public static final String currentIndex="currentIndex";
	public static final String text="text";
	public static final String filePathList="filePathList";
	public static final String currentDetailId="currentDetailId";
	
	 public static final String InfoId = "infoid";
	 public static final String Infotype = "Infotype";
	 public static final String channelText = "channelbutton";
	 public static final String third = "thrid";
	 public static final String titles = "titlebuttons";
	
	 public static final String buttonText = "buttonText";
	 public static final String buttonId = "buttonId";
	 public static final String buttonUrl = "buttonUrl";
	 public static final String isOnline = "isOnline";
	 public static final String dexList = "dexList";
	 public static final String imagedetail = "imagedetail";
	 public static final String imageids = "imageids";
	 public static final String refresh = "refresh";
	 public static final String musicName = "musicName";

	 public static final String VideoUri = "VideoUri";
	 public static final String FileName = "filename";
	 public static final String picture = "picture";
	 
	 public static final String magazineName = "magzineName";
	 public static final String magazinePath = "magzinePath";

	
}
