/*
 * Turns an image URL into a cache path: it removes "http:" and every "/", passes the rest through
 * MD5Util.getMD5Encoding, and appends the result to SDcardUtil.CACHE_SMALL_IMAGE.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader.helper;

import com.belvenix.mobile.zshcclient.utils.MD5Util;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;

public class GetImageHelper {

  public static String  getImagePath(String url){
      String  s = url.replace("http:","");
      String path = s.replace("/","");
      String dir = MD5Util.getMD5Encoding(path);
      final StringBuilder imagePath = new StringBuilder(SDcardUtil.CACHE_SMALL_IMAGE);
      imagePath.append(dir);
      return   imagePath.toString();
  }

}
