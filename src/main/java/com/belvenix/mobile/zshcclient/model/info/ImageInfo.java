/*
 * Parses an image set from a JSON object with an "imgcount" integer and a "links" array of url/alt
 * objects. objectFromJson fills hostList, imageList and a comma-joined photos string together,
 * while objectFromJson_host fills only hostList and count. setPhotos takes the same comma-joined
 * form that getPhotos returns and adds its URLs to imageList.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 7678917036856511210L;
	public int count = 0;											// 图片数量
	private StringBuilder photos = new StringBuilder();				// 拼接好的图片Url地址
	public ArrayList<String> imageList = new ArrayList<String>();	// 图片地址列表
	public ArrayList<HostInfo> hostList = new ArrayList<HostInfo>();// 图片列表
	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 图片个数
			int count = jObject.getInt("imgcount");
			
			this.imageList.clear();
			
			// 具体图片信息
			JSONArray jLinks = jObject.getJSONArray("links");
			for(int i=0; i<jLinks.length(); i++) {
				// 解析具体数据
				HostInfo node = new HostInfo();
				node.url = jLinks.getJSONObject(i).getString("url");
				node.alt = jLinks.getJSONObject(i).getString("alt");
				this.hostList.add(node);
				
				this.imageList.add(node.url);
				
				this.photos.append(node.url);
				// A comma is added between entries only, so URLs a, b and c give "a,b,c".
				if(i!=jLinks.length()-1) {
					this.photos.append(",");
				}
			}
			// count was read before the loop but is assigned only here, so a failing link leaves
			// count unchanged while the links parsed before it stay in the lists.
			this.count = count;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void objectFromJson_host(JSONObject jObject) {
		try {
			// 图片个数
			this.count = jObject.getInt("imgcount");
			// 清空数据
			this.hostList.clear();
			// 具体图片信息
			JSONArray jLinks = jObject.getJSONArray("links");
			for(int i=0; i<jLinks.length(); i++) {
				// 解析具体数据
				HostInfo hInfo = new HostInfo();
				hInfo.objectFromJson(jLinks.getJSONObject(i));
				
				this.hostList.add(hInfo);
			}
		} catch (Exception e) {
			// This handler catches any Exception, not only JSONException, and keeps the items
			// already added to hostList.
			e.printStackTrace();
		}
	}

	public StringBuilder getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = new StringBuilder(photos);
		// String.split drops trailing empty strings but keeps the others, so "a,b" adds two URLs
		// and an empty string adds one empty entry.
		String links[] = photos.split(",");
		for(int i=0; i<links.length; i++) {
			this.imageList.add(links[i]);
		}
	}

}
