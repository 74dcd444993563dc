/*
 * Serializable holder for one listed item. Its text values include topic, source, times, href and
 * image address, and infotype, channel and page are ints. Every field starts as null or zero until
 * its setter runs, and only content has a setter that does more than assign.
 */
package com.obdaria.pushingx.weishi.data;

import java.io.Serializable;

public class ItemEntity implements Serializable {

	private String timevalue;
	private String itemname;
	private String topic;
	private String itemvalue;
	private String Channel;
	private String datetime;
	private String source;
	private String infoid;
	/**
	 * infotype and channel are ints here, while ReturnMsg keeps channel as a String.
	 */
	private int infotype;
	private int channel;
	private String imgsrc;
	private String showtype;
	private String playcounts;
	
	private String content;

	private int page;

	public String getPlaycounts() {
		return playcounts;
	}

	public void setPlaycounts(String playcounts) {
		this.playcounts = playcounts;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTimevalue() {
		return timevalue;
	}

	public void setTimevalue(String timevalue) {
		this.timevalue = timevalue;
	}

	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemvalue() {
		return itemvalue;
	}

	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * This overload stores into Channel, not the int channel, so getChannel is unaffected by it.
	 */
	public void setChannel(String channel) {
		Channel = channel;
	}

	public String getContent() {
		return content;
	}

	// appends to the existing content instead of replacing it
	public void setContent(String content) {
		// A null content starts as an empty string, so the first call stores the argument alone.
		// For example, calls with "ab" then "cd" leave "abcd". Passing null appends the text
		// "null", because Java string concatenation renders null that way.
		if(this.content == null)
		{
			this.content = "";
		}
		this.content = this.content + content;
	}

}
