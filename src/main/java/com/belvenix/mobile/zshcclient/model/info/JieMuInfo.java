/*
 * Plain data holder with no parser and no base class: a status string and a list of
 * JieMuInfoDetail items whose fields are all public strings.
 */
package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;
import java.util.List;

public class JieMuInfo implements Serializable{

	 public String status;
	 public List<JieMuInfoDetail> data;

	 
	 /**
	  * This is a non-static inner class, so each JieMuInfoDetail needs an enclosing JieMuInfo
	  * instance, and it does not itself declare Serializable.
	  */
	 public class JieMuInfoDetail{
		
		public String tid;
		public String subject;
		public String dateline;
		public String message;
		public String fid;
		public String thumb;
		public String video;
		public String displayorder;
		public String likecount;
	   

		public String staticfile;
		    
	 }
	                 
}
