/*
 * Holds the update description read from a status-wrapped JSON response: a version string, a
 * download link, the update text and an optional publish date. objectFromJson fills the public
 * fields in place, and toString prints all of them together with status and message.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo extends BaseInfo {
	
	private static final long serialVersionUID = -5186094248594425993L;
	
	public String versionCode;
    public String publishTime;
    public String downUrl;
    public String content;

	public void objectFromJson (JSONObject jObject) {
        try {
        	 String status = jObject.getString ("status");
             this.status = status;
             if (jObject.has ("message")) {
                 String message = jObject.getString ("message");
                 this.message = message;
             }
             // Only a status other than "no" reads the data object. Its three required keys are
             // read before any of them is stored, so if one is missing, all three fields stay
             // unchanged.
             if (!"no".equals (status)) {
            	 JSONObject jData = jObject.getJSONObject ("data");
            	 String versionName = jData.getString ("version");
                 String downUrl = jData.getString ("downlink");
                 String content = jData.getString ("updatecontent");
                 
                 this.versionCode = versionName;
                 this.downUrl = downUrl;
                 this.content = content;
                  
                 // updatedate is optional. When it is absent, publishTime keeps its previous
                 // value, which is null on a fresh object.
                 if (jData.has ("updatedate")) {
                     String publishTime = jData.getString ("updatedate");
                     this.publishTime = publishTime;
                 }
             }
        } catch (JSONException e) {
            e.printStackTrace ();
        }
	}

	@Override
	public void copyTheData(Object obj) {
	}

	@Override
	public String toString() {
		return "[" +
				"versionCode=" + versionCode +
				", publishTime=" + publishTime +
				", downUrl=" + downUrl +
				", content=" + content +
				", status=" + status +
				", message=" + message +
				"]";
	}
	
}
