/*
 * Extends the news item with an ImageInfo for picture sets, and sets type to "photo" in both
 * filled constructors and in both parsers. The constructors set the gallery directly, either from
 * a count and a photo string or from a list of images. The two parsers fill it from JSON:
 * objectFromJson requires an "img" object, while objectFromJson_host treats it as optional.
 */
package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoInfo extends NewsInfo implements Serializable {

	private static final long serialVersionUID = -381232502571658727L;
	/**
	 * Every constructor creates this, so the parsers call into it without a null check.
	 */
	public ImageInfo iInfo;

	public PhotoInfo() {
		super();
		iInfo = new ImageInfo();
	}

	public PhotoInfo(int fid, int tid, String title, String publishTime,
			String staticFile, String imageUrl, String playUrl,
			int photoCount, String photos) {
		super();
		this.fid = fid;
		this.tid = tid;
		this.title = title;
		this.publishTime = publishTime;
		this.staticFile = staticFile;
		this.imageUrl = imageUrl;
		this.playUrl = playUrl;
		type = "photo";
		iInfo = new ImageInfo();
		iInfo.count = photoCount;
		iInfo.setPhotos(photos);
	}

	/**
	 * The count is taken from the list's size, and the list reference itself is stored, so later
	 * changes to that list show in the gallery.
	 */
	public PhotoInfo(String title, ArrayList<String> imageList) {
		super();
		this.title = title;
		type = "photo";
		iInfo = new ImageInfo();
		iInfo.count = imageList.size();
		iInfo.imageList = imageList;
	}

	/**
	 * fid, tid, subject, dateline, staticfile and img are all read before anything is assigned, so
	 * a missing one leaves the item unchanged. content and thumb are optional and are set before
	 * the gallery is parsed, so if the gallery parse fails they are kept while the other fields
	 * are not.
	 */
	public void objectFromJson(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			int tid = jObject.getInt("tid");
			String title = jObject.getString("subject");
			String publish = jObject.getString("dateline");
			String staticFile = jObject.getString("staticfile");
			JSONObject jImage = jObject.getJSONObject("img");
			if(jObject.has("content")){
				String content = jObject.getString("content");
				this.content = content;
			}
			if(jObject.has("thumb")){
				String imageUrl = jObject.getString("thumb");
				this.imageUrl = imageUrl;
			}
			
			
			iInfo.objectFromJson(jImage);

			this.fid = fid;
			this.tid = tid;
			this.title = title;
			this.publishTime = publish;
			this.staticFile = staticFile;
			type = "photo";
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here thumb is required and img is optional. Catching Exception rather than JSONException
	 * also drops any runtime error from the gallery parser without printing it; content set before
	 * such an error stays.
	 */
	public void objectFromJson_host(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			int tid = jObject.getInt("tid");
			String title = jObject.getString("subject");
			String publish = jObject.getString("dateline");
			String staticFile = jObject.getString("staticfile");
			String imageUrl = jObject.getString("thumb");
			if(jObject.has("content")){
				this.content = jObject.getString("content");
			}
			JSONObject jImage = null;
			if(jObject.has("img")){
				jImage = jObject.getJSONObject("img");
				iInfo.objectFromJson_host(jImage);
			}
			

			this.fid = fid;
			this.tid = tid;
			this.title = title;
			this.publishTime = publish;
			this.staticFile = staticFile;
			this.imageUrl = imageUrl;
			type = "photo";
		} catch (Exception e) {
		}
	}

}
