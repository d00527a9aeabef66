/*
 * Reads only the status of a password response into the inherited status field; message is never
 * set by this class.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordInfo extends BaseInfo {

	private static final long serialVersionUID = -7642963296942450550L;

	/**
	 * A missing status key prints the exception and leaves status as it was.
	 */
	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");

			this.status = status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "PasswordInfo [status=" + status + ", message=" + message + "]";
	}

	@Override
	public void copyTheData(Object obj) {

	}

}
