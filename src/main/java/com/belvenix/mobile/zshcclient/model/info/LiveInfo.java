/*
 * Maps one live-stream JSON entry's tid, subject, thumb and video keys onto tid, title, imageUrl
 * and playUrl; LiveSubListInfo builds one per "content" element.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -3328681744339378795L;
	public int tid = 0;									// 新闻id
	public String title = "";	// 直播标题
	public String imageUrl = "";	// 缩略图地址
	public String playUrl = "";	// 直播播放地址

	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// All four keys are read before any assignment, so one missing key leaves the entry at
			// its defaults, and the JSONException is swallowed without logging.
			int tid = jObject.getInt("tid");
			String title = jObject.getString("subject");
			String imageUrl = jObject.getString("thumb");
			String playUrl = jObject.getString("video");
			this.tid = tid;
			this.title = title;
			this.imageUrl = imageUrl;
			this.playUrl = playUrl;
		} catch (JSONException e) {
		}
	}

}
