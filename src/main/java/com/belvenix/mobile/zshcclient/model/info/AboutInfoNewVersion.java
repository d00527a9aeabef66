/*
 * Parses a version-update response that holds a status and, unless the status is "no", a top-level
 * "content" string describing the update. copyTheData copies just those two fields.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInfoNewVersion extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 4269567442679557549L;
	public String content = "";	//版本更新内容介绍

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态
			String status = jObject.getString("status");
			super.status = status;
			// Unlike the about response, the content sits next to the status rather than inside a
			// data object, and no message is read.
			if(!"no".equals(status)) {
				// 具体数据
				this.content = jObject.getString("content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void copyTheData(Object obj) {
		AboutInfoNewVersion aInfo = (AboutInfoNewVersion) obj;
		this.status = aInfo.status;
		this.content = aInfo.content;
	}

}
