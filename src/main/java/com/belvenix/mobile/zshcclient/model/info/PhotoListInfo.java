/*
 * Parses a paged photo list into photoList, one PhotoInfo per element of "data", with a PageInfo
 * deciding whether a call replaces the list or extends it. The two parsers are identical except
 * that objectFromJson_host uses PhotoInfo's host parser, in which img is optional. As with the
 * news list, a call made while pInfo points at page 1 clears the list first, and reading "info"
 * afterwards moves pInfo to the next page. A status of "no" leaves both the list and the paging as
 * they were.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 391192568855085265L;

	public ArrayList<PhotoInfo> photoList;
	public PageInfo pInfo;

	public PhotoListInfo() {
		super();
		photoList = new ArrayList<PhotoInfo>();
		pInfo = new PageInfo();
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}

			if (!"no".equals(status)) {
				if (this.pInfo.getPage() == 1) {
					photoList.clear();
				}
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					// This local pInfo holds one entry and hides the paging field, which is why
					// the field is reached as this.pInfo.
					PhotoInfo pInfo = new PhotoInfo();
					pInfo.objectFromJson(jData.getJSONObject(i));
					photoList.add(pInfo);
				}

				// A missing info key ends the call after the entries were added, and paging is not
				// advanced.
				JSONObject jPage = jObject.getJSONObject("info");
				this.pInfo.objectFromJson(jPage);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void objectFromJson_host(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}

			if (!"no".equals(status)) {
				if (this.pInfo.getPage() == 1) {
					photoList.clear();
				}
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					PhotoInfo pInfo = new PhotoInfo();
					pInfo.objectFromJson_host(jData.getJSONObject(i));
					photoList.add(pInfo);
				}

				JSONObject jPage = jObject.getJSONObject("info");
				this.pInfo.objectFromJson(jPage);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the source's list and PageInfo by reference; message is not copied.
	 */
	@Override
	public void copyTheData(Object obj) {
		PhotoListInfo pl = (PhotoListInfo) obj;
		this.status = pl.status;
		this.photoList = pl.photoList;
		this.pInfo = pl.pInfo;
	}

}
