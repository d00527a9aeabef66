/*
 * Parses a paged comment response into a list of CommentInfo items and a PageInfo. The page number
 * already in pInfo decides whether the new items replace the list or are appended to it, and only
 * afterwards does the "info" object update pInfo. Because of that order, the caller must set the
 * wanted page before calling objectFromJson.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListInfo extends BaseInfo {
	private static final long serialVersionUID = 1217553326676095785L;
	public ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	public PageInfo pInfo = new PageInfo();

	@Override
	public void copyTheData(Object obj) {
		CommentListInfo clInfo = (CommentListInfo) obj;
		this.status = clInfo.status;
		this.commentList = clInfo.commentList;
		this.pInfo = clInfo.pInfo;
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			// 状态和错误信息
			String status = jObject.getString("status");
			super.status = status;
			if(jObject.has("message")) {
				super.message = jObject.getString("message");
			}
			if(!"no".equals(status)) {
				// For example, page 1 with 10 comments gives a list of 10, and a following page 2
				// with 10 more gives 20; any page other than 1 appends.
				if(pInfo.getPage() == 1) {
					// 清空数据
					this.commentList.clear();
				}
				// 具体评论内容数据
				JSONArray jData = jObject.getJSONArray("data");
				for(int i=0; i<jData.length(); i++) {
					// 解析具体数据
					CommentInfo cInfo = new CommentInfo();
					cInfo.objectFromJson_list(jData.getJSONObject(i));
					this.commentList.add(cInfo);
				}
				// 页数数据解析
				JSONObject jPage = jObject.getJSONObject("info");
				this.pInfo.objectFromJson(jPage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
