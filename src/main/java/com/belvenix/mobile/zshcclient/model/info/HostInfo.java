/*
 * Holds one image's URL and caption, parsed from the "url" and "alt" keys and copied field by
 * field in copyTheData; ImageInfo.objectFromJson_host builds one per "links" element.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HostInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 5796609878486066374L;
	public String url = "";		// 图片Url链接
	public String alt = "";		// 图片标题

	@Override
	public void copyTheData(Object obj) {
		HostInfo iInfo = (HostInfo) obj;
		this.url = iInfo.url;
		this.alt = iInfo.alt;
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 解析具体数据
			String url = jObject.getString("url");
			String alt = jObject.getString("alt");
			// Both keys are read before either is set, so if one is missing, the error is printed
			// and neither field changes.
			this.url = url;
			this.alt = alt;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
