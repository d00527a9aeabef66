/*
 * Reads one video entry of a list response into the fields inherited from NewsInfo and marks it
 * with type "video". The second constructor builds the same entry from values already known.
 * objectFromJson fills it from JSON and swallows any parse error.
 */
package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo extends NewsInfo implements Serializable {
	private static final long serialVersionUID = -8554929016535895536L;
	public VideoInfo () {
		
	}
	
	public VideoInfo (String title, String publishTime, String content, String staticFile, String imageUrl, String playUrl) {
	    this.title = title;
	    this.publishTime = publishTime;
	    this.content = content;
	    this.staticFile = staticFile;
	    this.imageUrl = imageUrl;
	    this.playUrl = playUrl;
	    this.type = "video";
	}
	
	public void objectFromJson (JSONObject jObject) {
	    // Every required key is read into a local first. A missing or mistyped key therefore
	    // throws before any field changes, and the entry is left as it was.
	    try {
	        int fid = jObject.getInt ("fid");
	        int tid = jObject.getInt ("tid");
	        String title = jObject.getString ("subject");
	        String publishTime = jObject.getString ("dateline");
	        String imageUrl = jObject.getString ("thumb");
	        String playUrl = jObject.getString ("video");
	        String content = jObject.getString ("content");
	        if (jObject.has ("staticfile")) {
	             this.staticFile = jObject.getString ("staticfile");
	        }
	        this.fid = fid;
	        this.tid = tid;
	        this.title = title;
	        this.publishTime = publishTime;
	        this.imageUrl = imageUrl;
	        this.playUrl = playUrl;
	        this.type = "video";
	        this.content = content;
	    } catch (JSONException e) {
	    }
	}

}
