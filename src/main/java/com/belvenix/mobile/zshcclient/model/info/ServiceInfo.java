/*
 * One entry of ServiceListInfo. subject, thumb and staticfile are required and become title,
 * imageUrl and linkUrl; dateline, when present, becomes date.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 4273871205863919584L;
	public String title = "", imageUrl = "", linkUrl = "", date = "";

	/**
	 * dateline is assigned before the required fields, but only after all three have been read, so
	 * a missing required key leaves the entry unchanged.
	 */
	public void objectFromJson(JSONObject jObject) {
		try {
			String title = jObject.getString("subject");
			String imageUrl = jObject.getString("thumb");
			String linkUrl = jObject.getString("staticfile");
			if(jObject.has("dateline")){
				this.date=jObject.getString("dateline");
			}

			this.title = title;
			this.imageUrl = imageUrl;
			this.linkUrl = linkUrl;

		} catch (JSONException e) {
		}
	}

	@Override
	public void copyTheData(Object obj) {

	}

}
