/*
 * A serializable page saved whole through SharedPreBase64, holding the columns that appendPage
 * matches by index.
 */
package com.obdaria.pushingx.weishi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of an answer: its columns, each with its rows. */
public class PageContent implements Serializable {

	public List<Colum> colums = new ArrayList<Colum>();
	private int channel;

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
