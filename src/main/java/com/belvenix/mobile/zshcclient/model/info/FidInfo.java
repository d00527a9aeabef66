/*
 * Parses one entry of MainInfo's navigation list, where fid, name, icon and type are required and
 * url is optional. All required keys are read before they are assigned, so a missing one leaves
 * those fields unchanged and the error is swallowed.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FidInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -8916320508212264920L;
	public int fid = 0;							// 新闻id
	public String name = "";				// 栏目名称
	public String icon = ""; 			// 栏目图标
	public String type = ""; 			// 模块类型	
	public byte[] iconArray;									// 栏目图标对应的字节数组
	public String linkUrl = "";		    //链接地址
	public void objectFromJson(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			String name = jObject.getString("name");
			String icon = jObject.getString("icon");
			String type = jObject.getString("type");
			if(jObject.has("url"))
			{
				String linkUrl = jObject.getString("url");
				this.linkUrl=linkUrl;
			}
			this.fid = fid;
			this.name = name;
			this.icon = icon;
			this.type = type;
		} catch (JSONException e) {
		}
	}

	/**
	 * Copies the status, fid, name and icon only; type, linkUrl and iconArray keep this instance's
	 * own values.
	 */
	@Override
	public void copyTheData(Object obj) {
		FidInfo fInfo = (FidInfo) obj;
		this.status = fInfo.status;
		this.fid = fInfo.fid;
		this.name = fInfo.name;
		this.icon = fInfo.icon;
	}
}
