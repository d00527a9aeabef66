/*
 * Parses a launch-image response: unless the status is "no", each "data" element becomes a
 * PhotoInfo through objectFromJson_host, and url takes the first photo's imageUrl. Errors are
 * swallowed, and whatever was parsed before a failure is kept.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchImageInfo extends BaseInfo {

	private static final long serialVersionUID = 500310161547732404L;
	public ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	public String url = "";
	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			super.status = status;
			if(jObject.has("message")) {
				super.message = jObject.getString("message");
			}
			if(!"no".equals(status)) {
				JSONArray jData = jObject.getJSONArray("data");
				for(int i=0; i<jData.length(); i++) {
					// 解析具体数据
					PhotoInfo pInfo = new PhotoInfo();
					pInfo.objectFromJson_host(jData.getJSONObject(i));
					
					this.photoList.add(pInfo);
				}
				// When the "data" array is empty, url keeps its previous value instead of being
				// cleared.
				if(!this.photoList.isEmpty()) {
					this.url = this.photoList.get(0).imageUrl;
				}
			}
		} catch (JSONException e) {
		}
	}

}
