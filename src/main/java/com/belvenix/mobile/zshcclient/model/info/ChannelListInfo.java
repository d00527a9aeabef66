/*
 * Parses a channel-list response: the status and message are stored, and unless the status is
 * "no", the "data" array is turned into ChannelInfo entries that replace the previous list.
 * copyTheData takes the other instance's list by reference rather than copying its items.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -328960390623813828L;
	public ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			String message = jObject.getString("message");
			super.status = status;
			super.message = message;
			if(!"no".equals(status)) {
				// 清空数据
				this.channelList.clear();
				// 具体数据
				JSONArray jData = jObject.getJSONArray("data");
				// Each element goes through ChannelInfo.objectFromJson, which swallows its own
				// errors, so an element missing a key is still added with empty fields; a
				// non-object element throws here and keeps only the entries added before it.
				for(int i=0; i<jData.length(); i++) {
					// 解析具体数据
					ChannelInfo cInfo = new ChannelInfo();
					cInfo.objectFromJson(jData.getJSONObject(i));
					this.channelList.add(cInfo);
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void copyTheData(Object obj) {
		ChannelListInfo cInfo = (ChannelListInfo) obj;
		this.status = cInfo.status;
		this.message = cInfo.message;
		this.channelList = cInfo.channelList;
	}

}
