/*
 * Parses a login response: the status always, the message when present, and, unless the status is
 * "no", the uid, username, nickname and email from the "userinfo" object. toString joins these
 * into one string but leaves out nickName.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo extends BaseInfo {
	private static final long serialVersionUID = -543137786894879194L;
	public int uid;									// uid
	public String userName = "";		    //username
	public String nickName = "";		    //昵称
	public String email = "";			//email

	@Override
	public void copyTheData(Object obj) {

	}

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			super.status=status;
			if(jObject.has("message")) {
				String message = jObject.getString("message");
				super.message = message;
			}
			// Inside userinfo each field is optional, and a missing key sets it to 0 or an empty
			// string, so a previous login's values are not carried over.
			if(!"no".equals(status)) {
				// 具体数据
				JSONObject jData = jObject.getJSONObject("userinfo");
				// 用户信息数据
				this.uid = jData.has("uid") ? jData.getInt("uid"):0;
				this.userName = jData.has("username") ? jData.getString("username"):"";
				this.nickName = jData.has("nickname") ? jData.getString("nickname"):"";
				this.email = jData.has("email") ? jData.getString("email"):"";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "LoginInfo [uid=" + uid + ", userName=" + userName + ", email="
				+ email + ", status=" + status + ", message=" + message + "]";
	}

}
