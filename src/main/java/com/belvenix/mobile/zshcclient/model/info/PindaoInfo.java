package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;
import java.util.List;

/**
 * Holds no parsing logic, so status and data stay null until assigned.
 */
public class PindaoInfo implements Serializable {

	public String status;
	public List<DaoInfo> data;

	/**
	 * An inner class: an instance can only be created through a PindaoInfo instance.
	 */
	public class DaoInfo {
		public String title = "";
		public String publishTime = "";
		public String content = "";
		public String staticFile = "";
		public String imageUrl = "";
		public String playUrl = "";
		public String introduction = "";
		public String type = "news";
	}

}
