/*
 * Parses a registration response: a status, a uid, and a "userinfo" object whose account fields
 * are copied into public fields. Top-level status and uid are required. Each userinfo field is
 * optional and falls back to an empty string or 0, so a sparse userinfo still leaves every field
 * set.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistInfo extends BaseInfo {

	private static final long serialVersionUID = 4927956143446060422L;

	public long regdate;
	public int point, amount, siteid, phpssouid, uid;
	public String encrypt, username, nickname, email, password,
			modelid, regip;

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}
			// uid is read before userinfo but assigned last. If uid or the userinfo object is
			// missing, uid keeps its old value, while status and message have already been stored.
			int uid = jObject.getInt("uid");

			JSONObject jData = jObject.getJSONObject("userinfo");
			// Each field is reset to its default when absent from userinfo, so a second parse
			// never keeps a value from the first.
			String encrypt = "";
			if (jData.has("encrypt")) {
				encrypt = jData.getString("encrypt");
			}
			this.encrypt = encrypt;
			String username = "";
			if (jData.has("username")) {
				username = jData.getString("username");
			}
			this.username = username;
			String nickname = "";
			if (jData.has("nickname")) {
				nickname = jData.getString("nickname");
			}
			this.nickname = nickname;
			String email = "";
			if (jData.has("email")) {
				email = jData.getString("email");
			}
			this.email = email;
			String password = "";
			if (jData.has("password")) {
				password = jData.getString("password");
			}
			this.password = password;
			String modelid = "";
			if (jData.has("modelid")) {
				modelid = jData.getString("modelid");
			}
			this.modelid = modelid;
			String regip = "";
			if (jData.has("regip")) {
				regip = jData.getString("regip");
			}
			this.regip = regip;
			int point = 0;
			if (jData.has("point")) {
				point = jData.getInt("point");
			}
			this.point = point;
			int amount = 0;
			if (jData.has("amount")) {
				amount = jData.getInt("amount");
			}
			this.amount = amount;
			long regdate = 0;
			if (jData.has("regdate")) {
				// Read as a long, so values outside int range are kept whole.
				regdate = jData.getLong("regdate");
			}
			this.regdate = regdate;
			int siteid = 0;
			if (jData.has("siteid")) {
				siteid = jData.getInt("siteid");
			}
			this.siteid = siteid;
			int phpssouid = 0;
			if (jData.has("phpssouid")) {
				phpssouid = jData.getInt("phpssouid");
			}
			this.phpssouid = phpssouid;

			this.status = status;
			this.uid = uid;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		return "RegistInfo [uid=" + uid + ", status=" + status + ", message=" + message + "]";
	}

	@Override
	public void copyTheData(Object obj) {

	}

}
