/*
 * Parses a response's "data" array into scrollList, one ScrollImageInfo per element, after storing
 * the status and any message. There is no paging, and this class never clears the list, so each
 * accepted response adds its entries after those already held.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;
import com.belvenix.mobile.zshcclient.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollImageListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 5979592701308762504L;
	public ArrayList<ScrollImageInfo> scrollList;

	public ScrollImageListInfo() {
		super();
		scrollList = new ArrayList<ScrollImageInfo>();
	}

	public void objectFromJson(JSONObject jObject) {

		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}

			// Parsing the same response twice on one object leaves each entry in the list twice. A
			// response whose status is "no" adds nothing.
			if (!"no".equals(status)) {
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					ScrollImageInfo sInfo = new ScrollImageInfo();
					sInfo.objectFromJson(jData.getJSONObject(i));
					scrollList.add(sInfo);
				}
				LogUtil.printDebug("123", this, "size is " + scrollList.size());
			} 
		} catch (JSONException e) {
		}
	}

	/**
	 * Shares the source's list by reference, and message is not copied.
	 */
	@Override
	public void copyTheData(Object obj) {
		ScrollImageListInfo siList = (ScrollImageListInfo) obj;
		this.status = siList.status;
		this.scrollList = siList.scrollList;
	}

}
