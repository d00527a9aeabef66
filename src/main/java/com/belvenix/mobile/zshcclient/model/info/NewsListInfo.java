/*
 * Parses a paged news list into newsList, using NewsInfo's list or search parser for each entry
 * and PageInfo to track which page comes next. A call made while pInfo points at page 1 replaces
 * the list; otherwise it appends. Reading the response's "info" object then moves pInfo to the
 * following page, so consecutive calls load pages 1, 2, 3 in order. A status of "no" leaves the
 * list and the paging untouched.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;
import com.belvenix.mobile.zshcclient.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -7766332702955629576L;
	public ArrayList<NewsInfo> newsList;
	public PageInfo pInfo;

	public NewsListInfo() {
		super();
		newsList = new ArrayList<NewsInfo>();
		pInfo = new PageInfo();
	}

	public void objectFromJson_news(JSONObject jObject) {

		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}

			if (!"no".equals(status)) {
				// Example: a fresh PageInfo has page 1, so the first response replaces the list.
				// Its info then reports page 1, getPage() returns 2, and the next response is
				// appended.
				if (pInfo.getPage() == 1) {
					newsList.clear();
				}
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					NewsInfo nInfo = new NewsInfo();
					nInfo.objectFromJson_list(jData.getJSONObject(i));
					newsList.add(nInfo);
				}
				LogUtil.printDebug("123", this, "size is " + newsList.size());

				// Paging is updated only after all entries are added. A missing info key ends the
				// call with the entries added but the page not advanced.
				JSONObject jPage = jObject.getJSONObject("info");
				pInfo.objectFromJson(jPage);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as objectFromJson_news, but entries use the search parser, and message
	 * falls back to an empty string instead of keeping its old value.
	 */
	public void objectFromJson_search(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			String message = "";
			if(jObject.has("message")){
				message = jObject.getString("message");
			}
			this.status = status;
			this.message = message;
			if (!"no".equals(status)) {
				if (pInfo.getPage() == 1) {
					newsList.clear();
				}
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					NewsInfo nInfo = new NewsInfo();
					nInfo.objectFromJson_search(jData.getJSONObject(i));
					newsList.add(nInfo);
				}
				LogUtil.printDebug("123", this, "size is " + newsList.size());

				JSONObject jPage = jObject.getJSONObject("info");
				pInfo.objectFromJson(jPage);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Shares the source's list and PageInfo by reference rather than copying them; message is not
	 * carried over.
	 */
	@Override
	public void copyTheData(Object obj) {
		NewsListInfo nlInfo = (NewsListInfo) obj;
		this.status = nlInfo.status;
		this.newsList = nlInfo.newsList;
		this.pInfo = nlInfo.pInfo;
	}

}
