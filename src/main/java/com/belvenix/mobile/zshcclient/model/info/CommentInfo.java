/*
 * Holds one comment and offers two parsers: objectFromJson_list reads the author, text and
 * dateline of a list element, and objectFromJson_info reads only the status and optional message
 * of a response. copyTheData does nothing.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 361928576289034491L;
	public String author = "";		// 用户名
	public String content = "";		// 评论内容
	public String publishTime  = "";	// 评论时间
	

	@Override
	public void copyTheData(Object obj) {
	}


	/**
	 * The "message" key here is the comment body and goes into content, not into the base message
	 * field.
	 */
	public void objectFromJson_list(JSONObject jObject) {
		try {
			String author = jObject.getString("author");
			String content = jObject.getString("message");
			String publishTime = jObject.getString("dateline");
			this.author = author;
			this.content = content;
			this.publishTime = publishTime;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void objectFromJson_info(JSONObject jObject) {
		try {
			// 状态和错误信息
			super.status = jObject.getString("status");
			// The message is optional in this response, so when it is absent the previous value
			// stays instead of the parse failing.
			if(jObject.has("message")) {
				super.message = jObject.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
