/*
 * Parses one live-stream group: the type and subject are read, then the "content" array replaces
 * liveList with LiveInfo entries.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSubListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -3096418748394486501L;
	public String type = "";
	public String title = "";
	public ArrayList<LiveInfo> liveList = new ArrayList<LiveInfo>();
	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// The type and title are read first but assigned only after the loop, so a failing
			// "content" array leaves them unchanged while liveList is already cleared or partly
			// refilled.
			String type = jObject.getString("type");
			String title = jObject.getString("subject");
			
			// 清空数据
			this.liveList.clear();
			// 具体数据
			JSONArray jData = jObject.getJSONArray("content");
			for(int i=0; i<jData.length(); i++) {
				LiveInfo lInfo = new LiveInfo();
				lInfo.objectFromJson(jData.getJSONObject(i));
				this.liveList.add(lInfo);
			}
			this.title = title;
			this.type = type;
		} catch (JSONException e) {
		}
	}

}
