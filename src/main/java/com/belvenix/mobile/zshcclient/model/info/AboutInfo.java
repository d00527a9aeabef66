/*
 * Parses an about-page JSON response into a title, a logo URL and a description, and copyTheData
 * copies those values and the status and message from another instance. The status and message are
 * read first, and the "data" object is read only when the status is not "no". A JSONException is
 * printed and swallowed, and because each group of values is read before any is assigned, a
 * missing key leaves that group's fields unchanged.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 5920472937787861857L;
	public String title = "";		//标题
	public String icon = "";			//logo图标
	public String content = "";		//关于内容

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			String message = jObject.getString("message");
			super.status = status;
			super.message = message;
			// Only the exact string "no" skips the data block, so any other status, including an
			// unexpected one, still needs a "data" object with all three keys.
			if(!"no".equals(status)) {
				// 具体数据
				JSONObject jData = jObject.getJSONObject("data");
				// 解析具体数据
				String title = jData.getString("title");
				String icon = jData.getString("logo");
				String content = jData.getString("description");
				this.title = title;
				this.icon = icon;
				this.content = content;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void copyTheData(Object obj) {
		AboutInfo aInfo = (AboutInfo) obj;
		this.status = aInfo.status;
		this.message = aInfo.message;
		this.title = aInfo.title;
		this.icon = aInfo.icon;
		this.content = aInfo.content;
	}

}
