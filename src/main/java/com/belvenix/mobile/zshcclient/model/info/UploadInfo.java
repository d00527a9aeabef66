/*
 * Holds an upload's content fields and the server's reply to it. copyTheData overwrites every
 * field, including the inherited status and message, from another UploadInfo. objectFromJson fills
 * only status and message from a reply object.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传（爆料、分类信息）的内容，以及提交后服务器返回的状态和信息
 */
public class UploadInfo extends BaseInfo {
	private static final long serialVersionUID = 2716352946710294807L;
	private String title = "";					//标题
	private String description = "";			//内容
	private String contactsName = "";			//联系人
	/**
	 * Starts as an empty list, so getFiles returns a list until setFiles replaces it.
	 */
	private ArrayList<ResourceInfo> files = new ArrayList<ResourceInfo>();	//附件
	private String updatestate = "";			//上传状态，"0"未完成，"1"已上传
	private String datetime = "";				//时间
	private String uname = "";					//用户名

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public ArrayList<ResourceInfo> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<ResourceInfo> files) {
		this.files = files;
	}

	public void setUpdatestate(String updatestate) {
		this.updatestate = updatestate;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	@Override
	public void copyTheData(Object obj) {
		// Throws ClassCastException for any other type. files is assigned by reference, so both
		// objects then share one list.
		UploadInfo uInfo = (UploadInfo) obj;
		this.status = uInfo.status;
		this.message = uInfo.message;
		this.title = uInfo.title;
		this.description = uInfo.description;
		this.contactsName = uInfo.contactsName;
		this.files = uInfo.files;
		this.updatestate = uInfo.updatestate;
		this.datetime = uInfo.datetime;
		this.uname = uInfo.uname;
	}

	/**
	 * 读取提交的结果：status和message。请求失败时NewWAPI传入null，状态保持""
	 */
	public void objectFromJson(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		try {
			// 状态和错误信息
			super.status = jObject.getString("status");
			// message is optional; without the key it keeps its current value.
			if (jObject.has("message")) {
				super.message = jObject.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
