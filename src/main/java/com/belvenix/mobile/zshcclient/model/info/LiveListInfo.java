/*
 * Parses a grouped live-stream response, so data flows from LiveListInfo to LiveSubListInfo groups
 * and from each group to its LiveInfo entries. The status is always stored, and the message is
 * stored when present. Unless the status is "no", the "data" array replaces the groups.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -1489285654870785528L;
	public ArrayList<LiveSubListInfo> liveSubList = new ArrayList<LiveSubListInfo>();

	@Override
	public void copyTheData(Object obj) {
		// Takes the other instance's group list by reference and leaves this instance's message
		// unchanged.
		LiveListInfo lInfo = (LiveListInfo) obj;
		this.status = lInfo.status;
		this.liveSubList = lInfo.liveSubList;
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			super.status = status;
			if(jObject.has("message")){
				super.message = jObject.getString("message");
			}
			if(!"no".equals(status)) {
				// 清空数据
				this.liveSubList.clear();
				// 具体数据
				JSONArray jData = jObject.getJSONArray("data");
				for(int i=0; i<jData.length(); i++) {
					LiveSubListInfo lInfo = new LiveSubListInfo();
					lInfo.objectFromJson(jData.getJSONObject(i));
					this.liveSubList.add(lInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
