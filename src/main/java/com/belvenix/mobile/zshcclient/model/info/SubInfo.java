/*
 * Parses a status-wrapped response into a list of CategoryInfo entries plus an optional numeric
 * type. objectFromJson fills this object in place, and copyTheData takes over another SubInfo's
 * status and shares its list rather than copying it.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -3521710185722735213L;
	public ArrayList<CategoryInfo> categoryList;
	public int type;
	
	public SubInfo () {
		categoryList = new ArrayList<CategoryInfo>();
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString ("status");
			this.status = status;
			if (jObject.has ("message")) {
				String message = jObject.getString ("message");
				this.message = message;
			}
			// Any status other than "no" counts as success. The list is cleared first, so parsing
			// again replaces the old entries instead of adding to them.
			if (!"no".equals (status)) {
				categoryList.clear ();
				JSONArray jData = jObject.getJSONArray ("data");
				for (int i = 0; i < jData.length (); i++) {
					CategoryInfo cInfo = new CategoryInfo ();
					cInfo.objectFromJson (jData.getJSONObject (i));
					categoryList.add (cInfo);
				}
				if (jObject.has ("type")) {
					int type = jObject.getInt ("type");
					this.type = type;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void copyTheData(Object obj) {
		SubInfo info = (SubInfo) obj;
		
		this.status = info.status;
		this.categoryList = info.categoryList;
	}
	
}
