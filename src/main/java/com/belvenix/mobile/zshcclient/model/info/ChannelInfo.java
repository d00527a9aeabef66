/*
 * Maps a channel JSON object's "cityflag", "cityname" and "logo" keys onto type, title and logo;
 * ChannelListInfo builds one per array element, and copyTheData does nothing.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 8811391909303654219L;
	public String title = "";		// 频道名称
	public String type = "";			// 编号
	public String logo = "";			// 频道logo

	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 解析具体数据
			String type = jObject.getString("cityflag");
			String logo = jObject.getString("logo");
			String title = jObject.getString("cityname");
			// All three keys are read before any field is set, so one missing key leaves the
			// channel at its empty defaults with no error logged.
			this.type = type;
			this.logo = logo;
			this.title = title;
		} catch (JSONException e) {
		}
		
	}

}
