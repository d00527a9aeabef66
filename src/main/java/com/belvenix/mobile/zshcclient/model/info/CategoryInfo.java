/*
 * Fills one category entry from a JSON object, where fid and name are required and icon and url
 * are optional. An optional key that is absent keeps its previous value. Any JSONException is
 * swallowed silently, and since fid and name are read before anything is assigned, a missing one
 * leaves every field unchanged.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -4550904883240142552L;
	public int fid = 0;							// 新闻id
	public String type = "";				// 栏目类型
	public String name = "";				// 栏目名称
	public String icon = ""; 			//appicon
	public String url = "";              //appurl
	public void objectFromJson(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			String name = jObject.getString("name");
			if(jObject.has("icon"))
			{
				this.icon=jObject.getString("icon");
			}
			if(jObject.has("url"))
			{
				String url = jObject.getString("url");
				this.url=url;
			}
			this.fid = fid;
			this.name = name;
		} catch (JSONException e) {
		}
	}

	/**
	 * Copies the status, fid, type and name; type is never set by objectFromJson, so it only
	 * changes here or through direct assignment.
	 */
	@Override
	public void copyTheData(Object obj) {
		CategoryInfo cInfo = (CategoryInfo) obj;
		this.status = cInfo.status;
		this.fid = cInfo.fid;
		this.type = cInfo.type;
		this.name = cInfo.name;
	}

}
