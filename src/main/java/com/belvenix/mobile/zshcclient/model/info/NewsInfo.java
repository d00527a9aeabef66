/*
 * Holds one news or video item and fills it from the different JSON shapes the client receives: a
 * headline entry, a list entry, an upload result, a detail response, a search hit and a push
 * message. Each objectFromJson_ method reads its own set of keys into the public fields; status
 * comes from BaseInfo. A JSONException from a required key ends that method and keeps any fields
 * already assigned, and only some of the methods print it. copyTheData moves another NewsInfo's
 * state into this one.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -5092737515124360271L;

	/**
	 * Both stay 0 until a parser that reads them finds the keys.
	 */
	public int fid, tid;
	public String title = "";
	public String publishTime = "";
	public String content = "";
	public String staticFile = "";
	public String imageUrl = "";
	public String playUrl = "";
	public String introduction = "";
	/**
	 * Defaults to "news"; PhotoInfo sets "photo", and none of the parsers here change it.
	 */
	public String type = "news";
	public String thumb="";
	public String dateline="";
	public String subject="";
	public String likecount="";
	public String video="";
	public String displayorder="";
	public String message="";

	public NewsInfo() {
		super();
	}

	public NewsInfo(int fid, int tid, String title, String publishTime,
			String content, String staticFile, String imageUrl,
			String playUrl, String introduction, String type, String thumb,
			String dateline, String subject, String likecount, String video,
			String displayorder, String message) {
		super();
		this.fid = fid;
		this.tid = tid;
		this.title = title;
		this.publishTime = publishTime;
		this.content = content;
		this.staticFile = staticFile;
		this.imageUrl = imageUrl;
		this.playUrl = playUrl;
		this.introduction = introduction;
		this.type = type;
		this.thumb = thumb;
		this.dateline = dateline;
		this.subject = subject;
		this.likecount = likecount;
		this.video = video;
		this.displayorder = displayorder;
		this.message = message;
	}

	/**
	 * tid is optional; subject, thumb and staticfile are required. tid is assigned before the
	 * required keys are read, so if any of them is missing the new tid is kept while title and
	 * imageUrl are not set.
	 */
	public void objectFromJson_main(JSONObject jObject) {
		try {
			if(jObject.has("tid")){
				int tid = jObject.getInt("tid");
				this.tid = tid;
			}
			String title = jObject.getString("subject");
			String imageUrl = jObject.getString("thumb");
			this.staticFile = jObject.getString("staticfile");
			this.title = title;
			this.imageUrl = imageUrl;
		} catch (JSONException e) {
		}

	}

	/**
	 * All six required keys are read into locals before any field changes, so a missing one leaves
	 * the whole object unchanged. video, content and staticfile are copied only when present, and
	 * video goes into playUrl.
	 */
	public void objectFromJson_list(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			int tid = jObject.getInt("tid");
			String title = jObject.getString("subject");
			String publishTime = jObject.getString("dateline");
			String introduction = jObject.getString("message");
			String imageUrl = jObject.getString("thumb");
			
			if(jObject.has("video")){
				this.playUrl = jObject.getString("video");
			}
			if(jObject.has("content")){
				this.content = jObject.getString("content");
			}
			if(jObject.has("staticfile")){
				this.staticFile = jObject.getString("staticfile");
			}
			if(jObject.has("status")){
				String status = jObject.getString("status");
				this.status = status;
			}else{
				// An entry without a status key gets "99" rather than keeping a value from an
				// earlier parse.
				this.status = "99";
			}

			this.fid = fid;
			this.tid = tid;
			this.title = title;
			this.publishTime = publishTime;
			this.introduction = introduction;
			this.imageUrl = imageUrl;

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Uses the same required keys as the list form but nothing optional. Every key is read before
	 * any assignment, so a missing key leaves the object unchanged and the error is dropped
	 * without printing.
	 */
	public void objectFromJson_upload(JSONObject jObject) {
		try {
			int fid = jObject.getInt("fid");
			int tid = jObject.getInt("tid");
			String title = jObject.getString("subject");
			String publishTime = jObject.getString("dateline");
			String introduction = jObject.getString("message");
			String imageUrl = jObject.getString("thumb");

			this.fid = fid;
			this.tid = tid;
			this.title = title;
			this.publishTime = publishTime;
			this.introduction = introduction;
			this.imageUrl = imageUrl;

		} catch (JSONException e1) {
		}
	}

	/**
	 * status and message are stored first, so they are kept when status is "no" and data is
	 * skipped, and also when a key inside data is missing. Inside data, fid, tid, subject, content
	 * and dateline are required; video and staticfile are optional.
	 */
	public void objectFromJson_detail(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				this.message = jObject.getString("message");
			}
			if (!"no".equals(status)){
				JSONObject jData = jObject.getJSONObject("data");
				int fid = jData.getInt("fid");
				int tid = jData.getInt("tid");
				String title = jData.getString("subject");
				String content = jData.getString("content");
				String publishTime = jData.getString("dateline");

				this.fid = fid;
				this.tid = tid;
				this.title = title;
				this.publishTime = publishTime;
				this.content = content;
				
				if(jData.has("video")){
					String playUrl = jData.getString("video");
					this.playUrl = playUrl;
				}
				if(jData.has("staticfile")){
					this.staticFile = jData.getString("staticfile");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the list form, video is required here, so a hit without it leaves every field
	 * unchanged.
	 */
	public void objectFromJson_search(JSONObject jObject) {
		try {
			int tid = jObject.getInt("tid");
			int fid = jObject.getInt("fid");
			String title = jObject.getString("subject");
			String publishTime = jObject.getString("dateline");
			String imageUrl = jObject.getString("thumb");
			String playUrl = jObject.getString("video");

			this.fid = fid;
			this.tid = tid;
			this.title = title;
			this.publishTime = publishTime;
			this.imageUrl = imageUrl;
			this.playUrl = playUrl;

		} catch (JSONException e) {
		}
	}

	/**
	 * status and message are both required at the top level. When status is not "no", data must
	 * hold tid, subject, dateline and video, and fid is not read.
	 */
	public void objectFromJson_push(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			String message = jObject.getString("message");
			this.status = status;
			this.message = message;
			
			if (!"no".equals(status)){
				JSONObject jData = jObject.getJSONObject("data");
				int tid = jData.getInt("tid");
				String title = jData.getString("subject");
				String publishTime = jData.getString("dateline");
				String playUrl = jData.getString("video");
				
				this.tid = tid;
				this.title = title;
				this.publishTime = publishTime;
				this.playUrl = playUrl;
			}

		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		return "NewsInfo [fid=" + fid + ", tid=" + tid + ", title=" + title
				+ ", publishTime=" + publishTime + ", imageUrl=" + imageUrl
				+ ", playUrl=" + playUrl + ", content=" + content
				+ ", staticFile=" + staticFile + ", status=" + status
				+ ", message=" + message + "]";
	}

	/**
	 * Copies status, message and nine item fields. type, thumb, dateline, subject, likecount,
	 * video and displayorder keep their current values. The cast throws ClassCastException for
	 * anything that is not a NewsInfo.
	 */
	@Override
	public void copyTheData(Object obj) {
		NewsInfo nInfo = (NewsInfo) obj;
		this.status = nInfo.status;
		this.message = nInfo.message;
		this.fid = nInfo.fid;
		this.tid = nInfo.tid;
		this.title = nInfo.title;
		this.introduction = nInfo.introduction;
		this.publishTime = nInfo.publishTime;
		this.content = nInfo.content;
		this.staticFile = nInfo.staticFile;
		this.imageUrl = nInfo.imageUrl;
		this.playUrl = nInfo.playUrl;
	}

}
