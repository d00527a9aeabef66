/*
 * Tracks paging for the list parsers: num is the total page count and page is the next page to
 * request, both updated from a response's "info" object.
 */
package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo implements Serializable {

	private static final long serialVersionUID = -3983390919566741121L;

	/**
	 * page starts at 1 so that the first parse of a list replaces its contents.
	 */
	private int num, page = 1;

	public void objectFromJson(JSONObject jObject) {
		try {
			int num = jObject.getInt("num");
			int page = jObject.getInt("page");
			this.num = num;
			// keep the number of the next page to request
			this.page = page + 1;
		} catch (JSONException e) {
		}
	}

	/**
	 * Example: with num 3, a response for page 3 sets page to 4, so this returns false; a response
	 * for page 2 gives 3 and returns true.
	 */
	public boolean hasNextPage() {
		if (page > num) {
			return false;
		}
		return true;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Setting num to 1 as well keeps hasNextPage true until the next response updates it.
	 */
	public void setLoadFirstPage() {
		this.page = 1;
		this.num = 1;
	}

}
