/*
 * Holds a local resource entry: a type code from the constants below, a file path, an optional
 * thumbnail Bitmap and a list position. It does no JSON parsing.
 */
package com.belvenix.mobile.zshcclient.model.info;

import android.graphics.Bitmap;

import com.belvenix.mobile.zshcclient.base.BaseInfo;

public class ResourceInfo extends BaseInfo {

	private static final long serialVersionUID = 4278179439486574037L;
	/**
	 * Codes for the type field; the int constructor stores one directly.
	 */
	public static final int TYPE_MEDIA = 3;
	public static final int TYPE_IMAGE = 4;
	public static final int TYPE_AUDIO = 5;
	public static final int TYPE_ADD = 6;
	public Bitmap thumbImage;
	public String filePath = "";
	public int type,position;

	public ResourceInfo() {
		super();
	}

	public ResourceInfo(int type) {
		super();
		this.type = type;
	}

	@Override
	public void copyTheData(Object obj) {

	}

}
