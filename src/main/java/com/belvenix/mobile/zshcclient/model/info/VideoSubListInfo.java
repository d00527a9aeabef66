/*
 * Models a video section in three shapes, each with its own reader. A category's content array
 * becomes child sections (objectFromJson with objectFromJson_sub), a section entry has a link and
 * optional fields (objectFromJson_sub_New), and a paged video list is read by
 * objectFromJson_detail. The detail reader works with pInfo: page 1 replaces videoList, later
 * pages append to it, and the page info is then refreshed from the same response. copyTheData
 * shares the source's subList and videoList instead of copying them.
 */
package com.belvenix.mobile.zshcclient.model.info;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1039452505241966210L;
	public int fid;
	public String title;
	public String imageUrl;
	public String type;
	public String link;
	public String video;
    public ArrayList<VideoSubListInfo> subList;
    public ArrayList<VideoInfo> videoList;
    public PageInfo pInfo;
    
    /**
     * Text fields start empty rather than null, so readers whose keys are optional still leave
     * usable values.
     */
    public VideoSubListInfo () {
    	this.title = "";
		this.imageUrl = "";
		this.type = "";
		this.link = "";
		this.video = "";
    	this.subList = new ArrayList<VideoSubListInfo>();
    	this.videoList = new ArrayList<VideoInfo>();
    	this.pInfo = new PageInfo ();
    }
    
    /**
     * type is supplied by the caller, not read from the entry; objectFromJson passes its own type
     * number as text.
     */
    public void objectFromJson_sub (JSONObject jObject, String type) {
    	try {
    		int fid = jObject.getInt ("fid");
    		String title = jObject.getString ("name");
    		String imageUrl = jObject.getString ("icon");
    		
    		this.fid = fid;
    		this.title = title;
    		this.imageUrl = imageUrl;
    		this.type = type;
			
		} catch (JSONException e) {
		}
	}
	
	public void objectFromJson_sub_New (JSONObject jObject) {
    	try {
    		String title = jObject.getString ("name");
    		String imageUrl = jObject.getString ("icon");
    		String link = jObject.getString ("url");
    		
    		this.title = title;
    		this.imageUrl = imageUrl;
    		this.link = link;
    		if (jObject.has ("fid")) {
    			int fid = jObject.getInt ("fid");
    			this.fid = fid;
    		}
    		if (jObject.has ("video")) {
        		this.video = jObject.getString ("video");
    		}
    		if (jObject.has ("type")) {
				String type = jObject.getString ("type");
				this.type = type;
			}
    		
		} catch (JSONException e) {
			e.printStackTrace ();
		}
	}
    
    
	public void objectFromJson (JSONObject jObject) {
        try {
            // The "type" number is stored in fid and is also handed to each child as its type. For
            // example, a parent with type 3 yields children whose type is "3".
            int fid = jObject.getInt ("type");
            String title = jObject.getString ("name");
            
            this.fid = fid;
            this.title = title;
            
            // Children are appended without clearing subList, so calling this twice on one object
            // lists them twice.
            JSONArray jData = jObject.getJSONArray ("content");
            for (int i = 0; i < jData.length (); i++) {
            	VideoSubListInfo vsInfo = new VideoSubListInfo ();
            	vsInfo.objectFromJson_sub (jData.getJSONObject (i), String.valueOf (fid));
            	subList.add (vsInfo);
            }
        } catch (JSONException e) {
        }
    }
	
	public void objectFromJson_detail (JSONObject jObject) {
        try {
        	String status = jObject.getString ("status");
            this.status = status;
            if (jObject.has ("message")) {
                String message = jObject.getString ("message");
                this.message = message;
            }
            if (!"no".equals (status)) {
	        	// pInfo is checked before it is refreshed from this response. The page number set
	        	// before the call therefore decides whether earlier videos are dropped.
	        	if (pInfo.getPage () == 1) {
	        		videoList.clear ();
				}
	            JSONArray jData = jObject.getJSONArray ("data");
	            for (int i = 0; i < jData.length (); i++) {
	            	VideoInfo vInfo = new VideoInfo ();
	            	vInfo.objectFromJson (jData.getJSONObject (i));
                	videoList.add (vInfo);
	            }
	            
	            JSONObject jPage = jObject.getJSONObject ("info");
				pInfo.objectFromJson (jPage);
            }
        } catch (JSONException e) {
        }
	}

	@Override
	public void copyTheData(Object obj) {
		VideoSubListInfo info = (VideoSubListInfo) obj;
		
		this.status = info.status;
		
		this.fid = info.fid;
		this.title = info.title;
		this.imageUrl = info.imageUrl;
		this.type = info.type;
		this.subList = info.subList;
		this.videoList = info.videoList;
	}

}
