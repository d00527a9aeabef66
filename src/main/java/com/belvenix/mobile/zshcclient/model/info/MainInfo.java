/*
 * Parses the main response into navigation entries, scrolling images, scrolling news, a theme
 * color, a navigation row count and a default image size. Each part is updated only when its key
 * is present, so absent keys keep their earlier values and a partial response changes only what it
 * carries. copyTheData takes the other instance's lists by reference and copies the scalar values.
 */
package com.belvenix.mobile.zshcclient.model.info;

import android.graphics.Color;

import com.belvenix.mobile.zshcclient.base.BaseInfo;
import com.belvenix.mobile.zshcclient.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -7474748874335160834L;
	public ArrayList<ScrollImageInfo> imageList = new ArrayList<ScrollImageInfo>();
	public ArrayList<FidInfo> fidList = new ArrayList<FidInfo>();
	public ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
	/**
	 * Holds a packed color int from Color.parseColor, and stays 0 until a valid themecolor
	 * arrives.
	 */
	public int themeColor = 0;			// 主题颜色
	public int lineNumb = 0;			// 导航列表显示行数
	public int defaultWidth = 0;		// 默认图片宽度
	public int defaultHeight= 0;		// 默认图片高度
	
	@Override
	public void copyTheData(Object obj) {
		LogUtil.printError("123", this, "copyTheData");
		MainInfo mInfo = (MainInfo) obj;
		this.status = mInfo.status;
		this.imageList = mInfo.imageList;
		this.fidList = mInfo.fidList;
		this.newsList = mInfo.newsList;
		this.themeColor = mInfo.themeColor;
		this.lineNumb = mInfo.lineNumb;
		this.defaultWidth = mInfo.defaultWidth;
		this.defaultHeight = mInfo.defaultHeight;
	}

	public void objectFromJson_main(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			super.status = status;
			// The message is read only when the status is not "no", unlike the list parsers in
			// this package that store it before checking the status.
			if(!"no".equals(status)) {
				if(jObject.has("message")) {
					super.message = jObject.getString("message");
				}
				// Each list is cleared only once its key is found, so a response without "data"
				// keeps the previous navigation entries.
				if(jObject.has("data")) {
					// 清空数据
					this.fidList.clear();
					// 导航栏列表
					JSONArray jFid = jObject.getJSONArray("data");
					for(int i=0; i<jFid.length(); i++) {
						// 解析具体数据
						FidInfo fInfo = new FidInfo();
						fInfo.objectFromJson(jFid.getJSONObject(i));
						
						this.fidList.add(fInfo);
					}
				}
				if(jObject.has("scrollimg")) {
					this.imageList.clear();
					
					JSONArray jImage = jObject.getJSONArray("scrollimg");
					for(int i=0; i<jImage.length(); i++) {
						// 解析具体数据
						ScrollImageInfo sInfo = new ScrollImageInfo();
						sInfo.objectFromJson(jImage.getJSONObject(i));
						
						this.imageList.add(sInfo);
					}
				}
				if(jObject.has("scrolltext")) {
					this.newsList.clear();

					JSONArray jNews = jObject.getJSONArray("scrolltext");
					for(int i=0; i<jNews.length(); i++) {
						// 解析具体数据
						NewsInfo nInfo = new NewsInfo();
						nInfo.objectFromJson_main(jNews.getJSONObject(i));
						
						this.newsList.add(nInfo);
					}
				}
				if(jObject.has("themecolor")) {
					String themeColor= jObject.getString("themecolor");
					// themecolor comes without the hash, e.g. "FF0000" becomes "#FF0000". A bad
					// value keeps the old color.
					try {
						this.themeColor = Color.parseColor("#" + themeColor);
					} catch (IllegalArgumentException e) {
					}
				}
				// getInt throws JSONException for a non-numeric value, which ends the parse here
				// and skips the image-size keys that follow.
				if(jObject.has("linenum")) {
					this.lineNumb = jObject.getInt("linenum");
				}
				if(jObject.has("homeimgwidth")) {
					this.defaultWidth = jObject.getInt("homeimgwidth");
				}
				if(jObject.has("homeimgheight")) {
					this.defaultHeight = jObject.getInt("homeimgheight");
				}
			}
		} catch (JSONException e) {
		}
	}
}
