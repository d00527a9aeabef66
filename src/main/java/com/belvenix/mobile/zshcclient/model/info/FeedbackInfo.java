/*
 * Reads only the status and message of a feedback response into the base fields; if either key is
 * missing, the JSONException is swallowed and neither field changes.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackInfo extends BaseInfo {
	private static final long serialVersionUID = -1742846012710835020L;

	@Override
	public void copyTheData(Object obj) {
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			String message = jObject.getString("message");
			super.status = status;
			super.message = message;
		} catch (JSONException e) {
		}
		
	}

}
