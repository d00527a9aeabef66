/*
 * Parses a response's "data" array into serviceList, one ServiceInfo per element, after storing
 * the status and any message. There is no paging, so each response whose status is not "no"
 * replaces the whole list.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -2696523632182417856L;
	public ArrayList<ServiceInfo> serviceList;

	public ServiceListInfo() {
		super();
		serviceList = new ArrayList<ServiceInfo>();
	}

	public void objectFromJson(JSONObject jObject) {
		try {
			String status = jObject.getString("status");
			this.status = status;
			if(jObject.has("message")){
				String message = jObject.getString("message");
				this.message = message;
			}

			if (!"no".equals(status)) {
				// The list is cleared before data is read, so a response that lacks "data" leaves
				// the list empty rather than keeping the previous entries.
				serviceList.clear();
				JSONArray jData = jObject.getJSONArray("data");
				for (int i = 0; i < jData.length(); i++) {
					ServiceInfo sInfo = new ServiceInfo();
					sInfo.objectFromJson(jData.getJSONObject(i));
					serviceList.add(sInfo);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Shares the source's list by reference; message is not copied.
	 */
	@Override
	public void copyTheData(Object obj) {
		ServiceListInfo servListInfo = (ServiceListInfo) obj;
		this.status = servListInfo.status;
		this.serviceList = servListInfo.serviceList;
	}

}
