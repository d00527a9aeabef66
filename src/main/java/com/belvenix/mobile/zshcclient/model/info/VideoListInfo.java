/*
 * Parses a status-wrapped response whose data array lists video sections. Each section is turned
 * into a VideoSubListInfo by its objectFromJson_sub_New reader. copyTheData takes over another
 * object's status and shares its subList reference.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -1142255791275650663L;
	public ArrayList<VideoSubListInfo> subList;
	
	public VideoListInfo () {
		this.subList = new ArrayList<VideoSubListInfo>();
	}
	
	public void objectFromJson (JSONObject jObject) {
	    try {
	        String status = jObject.getString ("status");
	        this.status = status;
	        if (jObject.has ("message")) {
	            this.message = jObject.getString ("message");
	        }
	        // Only a status other than "no" touches the list. The list is cleared before the loop,
	        // so the result reflects just this response. A parse error is swallowed, which leaves
	        // whatever entries were added before it.
	        if (!"no".equals (status)) {
	        	subList.clear ();
	            JSONArray jData = jObject.getJSONArray ("data");
	            for (int i = 0; i < jData.length (); i++) {
	            	VideoSubListInfo vInfo = new VideoSubListInfo ();
	            	vInfo.objectFromJson_sub_New (jData.getJSONObject (i));
                	subList.add (vInfo);
	            }
	        }
	    } catch (JSONException e) {
	    }
	}

	@Override
	public void copyTheData(Object obj) {
		VideoListInfo info = (VideoListInfo) obj;
		
		this.status = info.status;
		this.subList = info.subList;
	}

}
