/*
 * Plain serializable holder for a status and a list of DaoInfo entries; it has no parsing, so
 * whoever builds it sets the fields.
 */
package com.belvenix.mobile.zshcclient.model.info;

import java.io.Serializable;
import java.util.List;

public class PindaoInfo implements Serializable {

	/**
	 * status and data start null, unlike the entry fields, which default to empty strings and type
	 * "news".
	 */
	public String status;
	public List<DaoInfo> data;

	/**
	 * A static nested class, serialized with its PindaoInfo.
	 */
	public static class DaoInfo implements Serializable {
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
