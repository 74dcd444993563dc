/*
 * A serializable column kept inside PageContent; appendPage adds new rows to the column at the
 * same index.
 */
package com.obdaria.pushingx.weishi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One column of a page: its name and its rows. */
public class Colum implements Serializable {

	public List<ItemEntity> rows = new ArrayList<ItemEntity>();
	private String columname;

	public String getColumname() {
		return columname;
	}

	public void setColumname(String columname) {
		this.columname = columname;
	}
}
