/*
 * One image-and-link entry for ScrollImageListInfo, parsed from an object whose subject, thumb and
 * staticfile are required and become title, imageUrl and linkUrl.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollImageInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 467210437634597008L;
	public int fid, tid;
	public String title = "";
	public String imageUrl = "";
	public String linkUrl = "";
	public String dateline = "";

	/**
	 * The three required keys are read first, so a missing one leaves the entry unchanged. tid,
	 * fid and dateline are then set only when present, and any JSONException is dropped without
	 * printing.
	 */
	public void objectFromJson(JSONObject jObject) {
		try {
			String title = jObject.getString("subject");
			String imageUrl = jObject.getString("thumb");
			String linkUrl = jObject.getString("staticfile");
			if(jObject.has("tid")){
				this.tid = jObject.getInt("tid");
			}
			if(jObject.has("fid")){
				this.fid = jObject.getInt("fid");
			}
			if(jObject.has("dateline")){
				this.dateline = jObject.getString("dateline");
			}

			this.title = title;
			this.imageUrl = imageUrl;
			this.linkUrl = linkUrl;
		} catch (JSONException e) {
		}
	}

	@Override
	public void copyTheData(Object obj) {

	}

}
