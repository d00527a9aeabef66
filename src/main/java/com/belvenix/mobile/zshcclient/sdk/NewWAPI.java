/*
 * Wraps the app's HTTP API. Each public method builds an endpoint URL, adding fid, id, page or
 * user values, then fetches text through NetUtil, parses it into a JSONObject and fills the
 * caller's BaseInfo subclass. Most list and detail loaders also keep an offline copy. When the
 * filled object's status is "ok" they serialize it to a named file under SDcardUtil.CACHE_DATA,
 * and when the response does not parse they read that file back into the same object. Paged
 * loaders write only page 1 to disk. Form-style calls such as login, register, password, feedback,
 * comment and search send their fields as name-value pairs and never touch the cache.
 */
package com.belvenix.mobile.zshcclient.sdk;

import com.belvenix.mobile.zshcclient.base.BaseInfo;
import com.belvenix.mobile.zshcclient.model.info.AboutInfoNewVersion;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.model.info.CommentInfo;
import com.belvenix.mobile.zshcclient.model.info.CommentListInfo;
import com.belvenix.mobile.zshcclient.model.info.FeedbackInfo;
import com.belvenix.mobile.zshcclient.model.info.JieMuInfo;
import com.belvenix.mobile.zshcclient.model.info.LaunchImageInfo;
import com.belvenix.mobile.zshcclient.model.info.LiveListInfo;
import com.belvenix.mobile.zshcclient.model.info.LoginInfo;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.PasswordInfo;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.model.info.RegistInfo;
import com.belvenix.mobile.zshcclient.model.info.ResourceInfo;
import com.belvenix.mobile.zshcclient.model.info.ScrollImageListInfo;
import com.belvenix.mobile.zshcclient.model.info.ServiceListInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.model.info.UploadInfo;
import com.belvenix.mobile.zshcclient.model.info.VersionInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoListInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoSubListInfo;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stateless holder of endpoint constants and static loaders. Every endpoint is the base URL plus
 * an op/action query. Several constants carry the same getArticleByCid query and differ only in
 * the fid and page each caller appends.
 */
public class NewWAPI {
	//主要信息的数据提交网址
	public static final String WAPI_BASE_URL_NEW = "http://admin.newsapp.example:8080/api.php?";
	//背景墙
	public static final String WAPI_BACKGARDEN               = WAPI_BASE_URL_NEW + "op=category&action=getCategory&fid=12";
	//获取主界面信息
	public static final String WAPI_MAIN_DATA_NEW               = WAPI_BASE_URL_NEW + "op=category&action=homeScroll&device=android";
	
	/**
	 * Requests page 1 of a fixed category; get_launch_image fills its info from this endpoint
	 * without any disk cache.
	 */
	public static final String WAPI_LAUNCH_IMAGE_NEW               = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid&fid=104&page=1";
	
	//广播列表
	public static final String WAPI_RADIO_NEWS_LIST_NEW               = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid&fid=105";
	//新闻侧边栏以及视频侧边栏
	public static final String WAPI_SUB_NEW               = WAPI_BASE_URL_NEW + "op=category&action=getCategory";
	//新闻侧边栏
	public static final String WAPI_NEWS_SUB_NEW               = WAPI_BASE_URL_NEW + "op=category&action=getCategory";
	//新闻列表
	public static final String WAPI_NEWS_LIST_NEW               = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid";
	//新闻详情
	public static final String WAPI_NEWS_DETAIL_NEW               = WAPI_BASE_URL_NEW + "op=news&action=newsDetail";
	//上传列表
	public static final String WAPI_UPLOAD_LIST               = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid";
	//我的爆料列表
	public static final String WAPI_MY_UPLOAD_LIST               = WAPI_BASE_URL_NEW + "op=news&action=userRebellionList";
	//直播
	public static final String WAPI_LIVE_LIST_NEW               = WAPI_BASE_URL_NEW + "op=news&action=zhiboList";
	//影视栏目
	public static final String WAPI_VIDEO_LIST_NEW               = WAPI_BASE_URL_NEW + "op=category&action=getCategory&fid=10";
	//影视详情
	public static final String WAPI_VIDEO_SUB_LIST_NEW               = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid";
	//图文直播
	public static final String WAPI_PHOTO_LIST_NEW               = WAPI_BASE_URL_NEW + "op=news&action=tuwenList";
	//分类信息侧边栏
	public static final String WAPI_CLASSIFY_LIST_NEW               = WAPI_BASE_URL_NEW + "op=category&action=getCategory&fid=14";
	//我的分类信息侧边栏
	public static final String WAPI_MY_CLASSIFY_LIST_NEW               = WAPI_BASE_URL_NEW + "op=news&action=userNewsList";
	//分类信息提交
	public static final String WAPI_CLASSIFY_INFO_NEW               = WAPI_BASE_URL_NEW + "op=news&action=newsPost";
	//栏目介绍
	public static final String WAPI_CHANNEL_INTRODUCTION = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid";
	
	//活动
	public static final String WAPI_HUODONG              = WAPI_BASE_URL_NEW + "device=android&op=category&action=getArticleByCid";
	//节目单列表
	public static final String WAPI_SHOW_INTRODUCTION = WAPI_BASE_URL_NEW + "op=category&action=getCategory&fid=42";
	//评论列表
	public static final String WAPI_COMMENT_LIST_NEW = WAPI_BASE_URL_NEW + "op=comment&action=commentList";
	//评论接口
	public static final String WAPI_COMMENT_INFO               = WAPI_BASE_URL_NEW + "op=comment&action=commentPost";
	
	//共用搜索列表
	public static final String WAPI_SEARCH_LIST               = WAPI_BASE_URL_NEW + "op=search";
	
	//登录接口
	public static final String WAPI_LOGIN_INFO_NEW          = WAPI_BASE_URL_NEW + "op=user&action=userLogin";
	//注册信息
	public static final String WAPI_REGIST_INFO_NEW          = WAPI_BASE_URL_NEW + "op=user&action=userRegister";
	//修改密码信息
	public static final String WAPI_PASSWORD_INFO          = WAPI_BASE_URL_NEW + "op=user&action=resetPassword";
	//版本信息
	public static final String WAPI_VERSION_INFO_NEW     = WAPI_BASE_URL_NEW + "op=news&action=version";
	
	/**
	 * get_host_list appends the page number to this endpoint before fetching.
	 */
	public static final String WAPI_HOST               = WAPI_BASE_URL_NEW + "op=news&action=compereList";
	
	/**
	 * get_service_list uses this endpoint unchanged and caches the result per cityFlag under
	 * "service_list_".
	 */
	public static final String WAPI_SERVICE_LIST_NEW               = WAPI_BASE_URL_NEW + "op=news&action=bianminList";
	//关于我们接口
		public static final String WAPI_ABOUT_INFO_NEW          = WAPI_BASE_URL_NEW + "op=news&action=aboutus";
	//意见反馈接口
	public static final String WAPI_FEEDBACK_INFO          = WAPI_BASE_URL_NEW + "op=news&action=feedback";
	//频道列表
	public static final String WAPI_CHANNEL_LIST          = WAPI_BASE_URL_NEW + "op=news&action=channelList";
	//推送接口
	public static final String WAPI_PUSH_INFO          = WAPI_BASE_URL_NEW + "op=news&action=push";
		
	/**
	 * Turns response text into a JSONObject, or returns null when the text does not parse or its
	 * first value is not an object; callers treat null as the signal to fall back to the disk
	 * cache.
	 */
	private static JSONObject getJsonObjectFromContent(String content){
		JSONTokener jToken = new JSONTokener(content);
		JSONObject jObject = null;
		try {
			// A JSON array or bare value makes the cast throw ClassCastException. That, like a
			// parse error on malformed text, is caught and leaves jObject null.
			jObject = (JSONObject)jToken.nextValue();
		} catch (Exception e) {
		}
		
		return jObject;
	}
	
	
	/**
	 * 写入文件
	 * @param info
	 * @param fileName
	 */
	private static void saveToFile(BaseInfo info,String fileName){
		// Serializes the whole info object with Java serialization into fileName under the cache
		// directory, creating the directory on demand. Every failure is swallowed, so the caller
		// gets no signal when a write fails.
		File dir = new File(SDcardUtil.CACHE_DATA);
		if(!dir.exists()){
			// mkdirs also creates any missing parent directories of the cache path.
			dir.mkdirs();
		}
		File file = new File(dir,fileName);
		// Opening with append=false truncates any earlier copy, so the file holds exactly one
		// serialized object.
		try (FileOutputStream fos = new FileOutputStream(file,false)) {
	    	ObjectOutputStream oos = new ObjectOutputStream(fos);
	    	// The info object and everything it references must be Serializable, otherwise
	    	// writeObject throws and the exception is dropped by the catch below.
	    	oos.writeObject(info);
	    	oos.flush();
	    	oos.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从文件中读取数据。
	 * @param info  需要返回的数据的info对象。
	 * @param fileName  文件名。
	 */
	private static void readFromFile(BaseInfo info,String fileName){
		// Restores a cached object into the caller's info by deserializing the single object in
		// fileName and handing it to info.copyTheData. If the directory or file is missing, or
		// reading fails, info is left untouched, so the caller keeps whatever state it already
		// had. The numbered debug logs trace how far the read got.
		LogUtil.printDebug("123", "", "1 : fileName is " +fileName);
		File dir = new File(SDcardUtil.CACHE_DATA);
		if(dir.exists()){
			LogUtil.printDebug("123", "", "2");
			File file = new File(dir,fileName);
			if(file.exists()){
				LogUtil.printDebug("123", "", "3");
				try (FileInputStream fis = new FileInputStream(file)) {
					// This stream subclass checks each class descriptor before the class is
					// loaded. A cache file naming any class outside isCacheClass's prefixes makes
					// readObject fail with InvalidClassException.
					ObjectInputStream ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isCacheClass(desc.getName())) {
								throw new InvalidClassException(desc.getName());
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
							// Dynamic proxy classes are refused outright, whatever interfaces they
							// list.
							throw new InvalidClassException("proxy");
						}
					};
					LogUtil.printDebug("123", "", "4");
					Object obj = ois.readObject();
					LogUtil.printDebug("123", "", "5");
					// Reached only when readObject succeeded; the copy into info is done by the
					// info object's own method.
					info.copyTheData(obj);
					LogUtil.printDebug("123", "", "6");
					ois.close();
					LogUtil.printDebug("123", "", "7");
				} catch (Exception e) {
					// A rejected class, a truncated file or a class mismatch all end here, and
					// info keeps its previous state.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 缓存文件中允许出现的类：本应用的数据类及基础的 java.lang / java.util 类型。
	 * @param name 类名
	 */
	private static boolean isCacheClass(String name){
		// Decides whether a serialized class name may appear in a cache file, unwrapping array
		// names first. For example, "[I" loses its bracket to become "I" and is accepted.
		// "[Ljava.lang.String;" becomes "Ljava.lang.String;", then "java.lang.String", which
		// passes the java.lang. test.
		String n = name;
		while(n.startsWith("[")){
			n = n.substring(1);
		}
		// After the brackets are stripped, a one-character name is taken as a primitive element
		// code and accepted without a package check.
		if(n.length() == 1){
			return true;
		}
		// Object-array element names arrive wrapped as L...; and are unwrapped so the prefix tests
		// see the plain class name.
		if(n.startsWith("L") && n.endsWith(";")){
			n = n.substring(1, n.length() - 1);
		}
		// The trailing dot keeps a package that merely starts with the same text from matching;
		// "java.utility.X" fails the java.util. test, for instance.
		return n.startsWith(Constants.APP_PACKAGE_NAME + ".")
				|| n.startsWith("java.lang.")
				|| n.startsWith("java.util.");
	}
	
	/**
	 * 主界面数据获取。
	 * @param info
	 * @param cityFlag
	 */
	public static void get_main_data(MainInfo info,CharSequence cityFlag){
		// Loads home-screen data. The URL ignores cityFlag, but the cache key "main_data_" plus
		// cityFlag gives each city its own offline copy.
		String url = WAPI_MAIN_DATA_NEW;
		String content  = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		// A null object means the network text did not parse, so the last good copy for this city
		// is restored instead.
		if(jObject == null){
			readFromFile(info,"main_data_" + cityFlag);
		}else{
			info.objectFromJson_main(jObject);
			// Only a reply whose status is "ok" replaces the cached copy, so an error reply never
			// overwrites good offline data.
			if("ok".equals(info.status)){
				saveToFile(info, "main_data_" + cityFlag);
			}
		}
	}
	
	
	public static void get_launch_image(LaunchImageInfo info,CharSequence cityFlag){
		// Unlike most loaders here there is no cache fallback: if the reply does not parse, info
		// is left as it was.
		String url = WAPI_LAUNCH_IMAGE_NEW;
		String content  = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			info.objectFromJson(jObject);
		}
	}
	
	/**
	 * 获取所有分类数据
	 * @param info
	 * @param cityFlag
	 */
	public static void get_category_data(MainInfo info,CharSequence cityFlag){
		// Same fetch, fill and cache cycle as get_main_data, using objectFromJson_main on the
		// category endpoint. Its separate "category_data_" key keeps the two caches from
		// overwriting each other.
		String url = WAPI_NEWS_SUB_NEW;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "category_data_" + cityFlag);
		}else{
			info.objectFromJson_main(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "category_data_" + cityFlag);
			}
		}
	}
	/**
	 * 从新版本得主界面获取侧边栏
	 * @param info
	 * @param cityFlag
	 * @param fid 根据父ID获取。
	 */
	public static void get_news_sub(SubInfo info,CharSequence cityFlag,int fid){
		// The parent id goes into both the URL and the cache key. With cityFlag "c1" and fid 5,
		// the method reads and writes "news_sub_c1_5".
		String url = WAPI_SUB_NEW + "&fid="+fid;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "news_sub_" + cityFlag + "_" + fid);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "news_sub_" + cityFlag + "_" + fid);
			}
		}
	}
	
	/**
	 * 加载格式化后的新闻列表。。
	 * @param info
	 * @param cityFlag
	 * @param fid 
	 */
	public static void get_news_list(NewsListInfo info,CharSequence cityFlag,int fid){
		// The page comes from the state held in info.pInfo rather than from a parameter, and it is
		// appended after the fid.
		String url =  WAPI_NEWS_LIST_NEW + "&fid=" + fid;
		int page = info.pInfo.getPage();
		url += "&page=" + page;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		// For fid 7 on page 2 this looks for "news_list_<city>_7_2", a file the save branch below
		// never writes, so only page 1 can be restored offline.
		if(jObject == null){
			readFromFile(info, "news_list_" + cityFlag + "_" + fid + "_" + page);
		}else{
				info.objectFromJson_news(jObject);
				if("ok".equals(info.status)){
					if(1 == page){
						//保存列表的话，只保存第一页的数据。
						saveToFile(info, "news_list_" + cityFlag + "_" + fid + "_" + page);
					}
				}
		}
	}
	
	/**
	 * 获取新闻详情。
	 * @param info 新闻对象，使用其中的父ID和文章编号
	 * @param cityFlag 城市标识
	 */
	public static void get_news_detail(NewsInfo info,CharSequence cityFlag){
		// Both the URL and the cache key come from info's own fid and tid, so these must be set
		// before the call; tid is sent as the id parameter.
		String url = WAPI_NEWS_DETAIL_NEW + "&fid="+info.fid+"&id=" + info.tid;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);		
		if(jObject == null){
			readFromFile(info, "news_detail_" + cityFlag + "_" + info.fid + "_" + info.tid);
		}else{
			// objectFromJson_detail fills the same object that supplied fid and tid, so the cache
			// key below still matches the request.
			info.objectFromJson_detail(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "news_detail_" + cityFlag + "_" + info.fid + "_" + info.tid);
			}
		}
	}
	
	/**
	 * 直播列表
	 * @param info
	 * @param cityFlag
	 */
	public static void get_live_list(LiveListInfo info,CharSequence cityFlag){
		// Fixed endpoint with no paging, cached per cityFlag under "live_list_".
		String url = WAPI_LIVE_LIST_NEW;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "live_list_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "live_list_" + cityFlag);
			}
		}
	}
	
	/**
	 * 视频的父栏目列表
	 * @param info
	 * @param cityFlag
	 */
	public static void get_video_list(VideoListInfo info,CharSequence cityFlag){
		// Parent video categories come from a fixed-category endpoint and are cached per cityFlag
		// under "video_list_".
		String url = WAPI_VIDEO_LIST_NEW;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "video_list_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "video_list_" + cityFlag);
			}
		}
	}
	
	/**
	 * 视频的子栏目列表
	 * @param info
	 * @param cityFlag
	 */
	public static void get_video_sub_list(VideoSubListInfo info,CharSequence cityFlag){
		// fid is read from info itself. The cache key "video_sub_list_<fid>_<page>" leaves out
		// cityFlag, so cached sub-lists are shared across cities.
		String url = WAPI_VIDEO_SUB_LIST_NEW + "&fid=" +info.fid;
		int page = info.pInfo.getPage();
		url = url +"&page=" + page;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "video_sub_list_" + info.fid + "_" +page);
		}else{
				// This list is parsed with objectFromJson_detail rather than a list parser, and
				// only page 1 is saved.
				info.objectFromJson_detail(jObject);
				if("ok".equals(info.status)){
					if(1 == page){
						saveToFile(info, "video_sub_list_" + info.fid+ "_" + page);
					}
				}
		}
	}
	
	
	/**
	 * 图文直播列表
	 * @param info
	 * @param cityFlag
	 */
	public static void get_photo_list(PhotoListInfo info,CharSequence cityFlag){
		// The page goes straight onto the endpoint with no fid. The cache key is
		// "photo_list_<city>_<page>", written for page 1 only.
		int page = info.pInfo.getPage();
		String url = WAPI_PHOTO_LIST_NEW + "&page="+page;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "photo_list_" + cityFlag + "_" + page);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					saveToFile(info, "photo_list_" + cityFlag + "_" + page);
				}
			}
		}
	}
	
	/**
	 * 分类信息侧边栏。
	 * @param info
	 * @param cityFlag
	 */
	public static void get_classify_list(SubInfo info,CharSequence cityFlag){
		// The key is "classify_list" joined to cityFlag with no separator, e.g. "classify_listc1".
		String url = WAPI_CLASSIFY_LIST_NEW;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "classify_list" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "classify_list" + cityFlag);
			}
		}
	}
	
	/**
	 * 我的分类信息列表。
	 * @param info
	 * @param cityFlag
	 * @param uid
	 */
	public static void get_my_classify_list(NewsListInfo info,CharSequence cityFlag,int uid){
		// The user id goes into both the query and the cache key, so each uid keeps its own cached
		// first page.
		int page = info.pInfo.getPage();
		String url = WAPI_MY_CLASSIFY_LIST_NEW +"&uid="+ uid + "&page=" + page;
		LogUtil.printDebug("123", "", "url is " + url);
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "my_classify_list_" + cityFlag + "_" + uid + "_" + page);
		}else{
			info.objectFromJson_news(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					saveToFile(info, "my_classify_list_" + cityFlag + "_" + uid + "_" + page);
				}
			}
		}
	}
	
	
	/**
	 * 上传分类信息。
	 * @param cityFlag
	 * @param entity
	 * @return
	 */
	
	public static UploadInfo get_classify_info(CharSequence cityFlag,NetUtil.CustomMultipartEntity entity){
		
		// Posts a multipart entity, such as one from get_classify_entity, and parses the reply
		// into a fresh UploadInfo that is returned; nothing is cached.
		UploadInfo uInfo = new UploadInfo();
		String sUrl = WAPI_CLASSIFY_INFO_NEW;
		String sContent = NetUtil.http_post_string(sUrl,entity);
		LogUtil.printDebug("123", "", "sContent is " + sContent);
		JSONObject jObject = getJsonObjectFromContent(sContent);
		uInfo.objectFromJson(jObject);
		return uInfo;
	}
	
	
	/**
	 * 背景墙。
	 * @param info
	 * @param cityFlag
	 * @param fid
	 */
	public static void get_backgarden_info(SubInfo info, CharSequence cityFlag,int fid){
		// Fetches the sub-category list for the given fid but caches it under "news_sub_" plus
		// cityFlag alone, without the fid that get_news_sub adds to its key.
		String sUrl = WAPI_SUB_NEW + "&fid=" + fid;
		String content = NetUtil.http_get_string(sUrl);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "news_sub_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "news_sub_" + cityFlag);
			}
		}
	}
	
	/**
	 * 栏目介绍
	 * @param fid
	 * @param cityFlag
	 */
	public static NewsListInfo get_channel_introduction_list(int fid,CharSequence cityFlag){
		// Builds and returns its own NewsListInfo, so the page requested is whatever a fresh pager
		// reports. The method returns null when the reply does not parse. Otherwise it returns the
		// filled object, caching it under cityFlag and fid when the status is "ok".
		NewsListInfo info = new NewsListInfo();
		String url = WAPI_CHANNEL_INTRODUCTION + "&fid="+fid;
		int page = info.pInfo.getPage();
		url += "&page="+page;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "channel_introduction_list_" + cityFlag + "_" + fid);
			info = null;
		}else{
			info.objectFromJson_news(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "channel_introduction_list_" + cityFlag + "_" + fid);
			}
		}
		return info;
	}
	
	
	/**
	 * 父栏目获取。
	 * @param info
	 * @param cityFlag
	 */
	public static void get_show_introduction_list(SubInfo info,CharSequence cityFlag){
		// Parent program categories come from a fixed-category endpoint and are cached per
		// cityFlag under "show_introduction_list_".
		String url = WAPI_SHOW_INTRODUCTION ;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "show_introduction_list_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "show_introduction_list_" + cityFlag);
			}
		}
	}
	
	
	
	/**
	 * 栏目详情获取，根据fid{list}。
	 * @param gList
	 * @param cityFlag
	 * @param fid
	 */
	public static List<JieMuInfo.JieMuInfoDetail> get_show_detail_list(List<JieMuInfo.JieMuInfoDetail> gList,CharSequence cityFlag,int fid){
		// Always requests page 1 and decodes the reply with Gson straight into JieMuInfo instead
		// of a JSONObject; nothing is cached. It returns fromJson.data, or a new empty list when
		// the text does not parse or has no data, so callers never receive null.
		int page = 1;
		String host = WAPI_HUODONG;
		String spare = "&fid="+fid;
		String url = host + spare;
		url += "&page="+page;
		String content = NetUtil.http_get_string(url);
		Gson gson = new Gson();
		JieMuInfo fromJson = null;
		try {
			// JsonParseException covers malformed text. A null content string makes Gson return
			// null, which the check below also handles.
			fromJson = gson.fromJson(content, JieMuInfo.class);
		} catch (JsonParseException e) {
		}
		if (fromJson == null || fromJson.data == null) {
			return new ArrayList<JieMuInfo.JieMuInfoDetail>();
		}
		return fromJson.data;
	}
	
	public static void get_activities_list(NewsListInfo info,CharSequence cityFlag,int fid){
		// Uses the same getArticleByCid query as get_news_list, but its cache key
		// "news_list_<fid>_<page>" has no cityFlag; fid 9 on page 1 gives "news_list_9_1".
		int page = info.pInfo.getPage();
		String host = WAPI_HUODONG;
		String spare = "&fid="+fid;
		String url = host + spare;
		url += "&page="+page;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "news_list_" + fid + "_" + page);
		}else{
			info.objectFromJson_news(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					saveToFile(info, "news_list_" + fid + "_" + page);
				}
				
			}
		}
		
	}
	
	
	public static void get_host_list(PhotoListInfo info,CharSequence cityFlag){
		// Host pages are parsed with objectFromJson_host. The cache key is "photo_list_<page>",
		// only page 1 is stored, and cityFlag plays no part.
		int page = info.pInfo.getPage();
		String url = WAPI_HOST + "&page="+page;
		String content = NetUtil.http_get_string(url);
		
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "photo_list_" + page);
		}else{
			info.objectFromJson_host(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					saveToFile(info, "photo_list_"  + page);
				}
			}
		}
	}
	
	public static void get_service_list(ServiceListInfo info,CharSequence cityFlag){
		String url = WAPI_SERVICE_LIST_NEW ;
		String content = NetUtil.http_get_string(url);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "service_list_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "service_list_" + cityFlag);
			}
		}
	}
	
	
	
	/**
	 * 获取评论列表
	 * @param info 
	 * @param fid
	 * @param id
	 */
	public static void get_comment_list(CommentListInfo info,CharSequence cityFlag,int fid,int id){
		// Comments are addressed by article fid and id plus the page. The key adds an extra "_"
		// after its prefix, so fid 3, id 7, page 1 uses "comment_list__3_7_1".
		int page = info.pInfo.getPage();
		String url = WAPI_COMMENT_LIST_NEW +"&fid="+fid+"&id="+id+"&page="+page;
		String content = NetUtil.http_get_string(url);
		LogUtil.printDebug("123", info, "获取评论列表为 : " + content);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "comment_list_"+"_"+fid+"_"+id+"_"+page);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					saveToFile(info, "comment_list_"+"_"+fid+"_"+id+"_"+page);
				}
			}
		}
	}
	
	
	public static void get_comment_info(CommentInfo cInfo,int uid,int tid,int fid,String content){
		// Sends one comment. uid, article id and fid ride in the query string, while the comment
		// text goes as a "content" name-value pair through NetUtil's pair overload. cInfo is
		// filled only when the reply parses, and nothing is cached.
		String url = WAPI_COMMENT_INFO;
		String suid = "&uid="+uid;
		String id="&id=" + tid;
		String fids = "&fid="+fid;
		List<NameValuePair> contents = new ArrayList<NameValuePair>();
		contents.add(new BasicNameValuePair("content", content));
		url = url + suid +id + fids;
		String sContent = NetUtil.http_get_string(url, contents);
		LogUtil.printDebug("123", sContent, sContent);
		JSONObject jObject = getJsonObjectFromContent(sContent);
		if(jObject != null){
			cInfo.objectFromJson_info(jObject);
		}
	}
	
	/**
	 * 共用list搜索 
	 * @param info
	 * @param key
	 * @param cityFlag
	 */
	public static void get_search_list(NewsListInfo info,String key,CharSequence cityFlag){
		// The search term travels as a "key" pair rather than in the URL, while the page comes
		// from info.pInfo. Results are never cached, so a failed request leaves info as it was.
		List<NameValuePair> keys = new ArrayList<NameValuePair>();
		keys.add(new BasicNameValuePair("key", key));
		String url = WAPI_SEARCH_LIST;
		int page = info.pInfo.getPage();
		url = url + "&page=" +page;
		String content = NetUtil.http_get_string(url, keys);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			info.objectFromJson_search(jObject);
		}
	}
	
	
	
	
	/**
	 * 获取登录信息
	 * @param lInfo
	 * @param cityFlag
	 */
	public static void get_login_info(LoginInfo lInfo,CharSequence cityFlag,String username,String pwd){
		
		// Credentials go as "username" and "password" pairs. lInfo is filled only when the reply
		// parses, and nothing is written to disk.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("username", username));
		pairList.add(new BasicNameValuePair("password", pwd));
		String sUrl = WAPI_LOGIN_INFO_NEW;
		String content = NetUtil.http_get_string(sUrl, pairList);
		LogUtil.printDebug("123", content, content);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			lInfo.objectFromJson(jObject);
		}
	}
	
	
	/**
	 * 获取注册信息
	 * telephone 用户名
	 * nick 昵称
	 * email 邮箱
	 * pwd 登录密码
	 */
	public static void get_regist_info(RegistInfo rInfo,CharSequence cityFlag,String telephone,String nick,String email,String pwd){
		// The telephone argument is sent under the "username" field; nick, email and pwd map to
		// nickname, email and password.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("username", telephone));
		pairList.add(new BasicNameValuePair("nickname", nick));
		pairList.add(new BasicNameValuePair("email", email));
		pairList.add(new BasicNameValuePair("password", pwd));
		String sUrl = WAPI_REGIST_INFO_NEW;
		String content = NetUtil.http_get_string(sUrl, pairList);
		LogUtil.printDebug("123", content, "注册返回json为 ：" + content);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			rInfo.objectFromJson(jObject);
		}
	}
	
	
	/**
	 * 获取版本信息
	 * @param vInfo
	 * @param cityFlag
	 */
	public static void get_version_info(VersionInfo vInfo,CharSequence cityFlag){
		// Version info is fetched fresh each time with no cache, so a failed request leaves vInfo
		// unchanged.
		String sUrl = WAPI_VERSION_INFO_NEW;
		String content = NetUtil.http_get_string(sUrl);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			vInfo.objectFromJson(jObject);
		}
		
	}
	
	
	/**
	 * 获取关于信息。
	 * @param info
	 * @param cityFlag
	 */
	public static void get_about_info(AboutInfoNewVersion info,CharSequence cityFlag){
		// Follows the cached pattern under "about_info_" plus cityFlag, so the about page can
		// still show its last good copy offline.
		String sUrl = WAPI_ABOUT_INFO_NEW;
		String content = NetUtil.http_get_string(sUrl);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "about_info_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "about_info_" + cityFlag);
			}
		}
	}
	
	
	/**
	 * 获取广播
	 * @param info
	 * @param cityFlag
	 */
	public static void get_radio_news_list(ScrollImageListInfo info,CharSequence cityFlag)
	{
		// Fixed-category radio list, restored from or saved to "radio_news_list_" plus cityFlag.
		String sUrl = WAPI_RADIO_NEWS_LIST_NEW;
	    String sContent = NetUtil.http_get_string(sUrl);
	    JSONObject jObject = getJsonObjectFromContent(sContent);
	    if(jObject == null){
			readFromFile(info, "radio_news_list_" + cityFlag);
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "radio_news_list_" + cityFlag);
			}
		}
	}
	
	/**
	 * 修改密码
	 * @param pInfo
	 * @param cityFlag
	 * @param uid
	 * @param oldPwd
	 * @param newPwd
	 */
	public static void get_password_info(PasswordInfo pInfo,CharSequence cityFlag,int uid,String oldPwd,String newPwd){
		
		// Unlike login and registration, this goes through NetUtil.http_post_string with the pair
		// list; uid is sent as decimal text next to old_pwd and new_pwd.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		pairList.add(new BasicNameValuePair("old_pwd", oldPwd));
		pairList.add(new BasicNameValuePair("new_pwd", newPwd));
		String sUrl = WAPI_PASSWORD_INFO;
		
		String content = NetUtil.http_post_string(sUrl, pairList);
		LogUtil.printDebug("123", content, content);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			pInfo.objectFromJson(jObject);
		}
	}
	
	
	/**
	 * 解析上传结果
	 * @param scontent
	 * @return
	 */
	public static HashMap<String, String> parse_upload_result(String scontent) {
		// Reads the result and offset values from an XML upload reply. Null or empty input returns
		// null rather than an empty map. A parse error is printed and leaves the map empty, and a
		// tag missing from a parsed document stores "" under its key.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		if (scontent != null && !"".equals(scontent)) {
			InputStream inputStream = new ByteArrayInputStream(
					scontent.getBytes());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities are switched off before parsing. If the
				// parser rejects either feature name, the exception is ignored and parsing
				// continues with its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features
			}
			try {
				Document doc = dbf.newDocumentBuilder().parse(inputStream);
				Element root = doc.getDocumentElement();
				String result = getValueByTagName(root, "result");
				String offset = getValueByTagName(root, "offset");
				hashmap.put("result", result);
				hashmap.put("offset", offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			hashmap = null;
		}
		return hashmap;
	}

	public static String getValueByTagName(Element element, String tagName) {
		// Returns the trimmed text of the first matching element at any depth below element, or ""
		// when there is no such element or it has no child; for example, <result> ok </result>
		// yields "ok".
		NodeList nodeList = element.getElementsByTagName(tagName);
		if (nodeList != null && nodeList.getLength() > 0) {
			Element e = (Element) nodeList.item(0);
			if (e != null && e.getFirstChild() != null) {
				return e.getFirstChild().getNodeValue().trim();
			}
		}
		return "";
	}
	
	public static NetUtil.CustomMultipartEntity get_classify_entity(NetUtil.CustomMultipartEntity.ProgressListener listener,
			int fid,int uid,String username,
			String subject,String message,String linkuser,String linkmethod,
			ArrayList<ResourceInfo> list){
		// Assembles the multipart form for get_classify_info: seven UTF-8 text parts, then one
		// file part per ResourceInfo, all under the repeated name "image[]". The listener goes to
		// the entity constructor. Any exception, including one from a null list, makes the method
		// return null instead of a partial entity.
		NetUtil.CustomMultipartEntity entity = new NetUtil.CustomMultipartEntity(listener);
		try {
			entity.addPart("fid", new StringBody(String.valueOf(fid),Charset.forName("UTF-8")));
			entity.addPart("uid", new StringBody(String.valueOf(uid),Charset.forName("UTF-8")));
			entity.addPart("username", new StringBody(username,Charset.forName("UTF-8")));
			entity.addPart("subject", new StringBody(subject,Charset.forName("UTF-8")));
			entity.addPart("message", new StringBody(message,Charset.forName("UTF-8")));
			entity.addPart("linkuser", new StringBody(linkuser,Charset.forName("UTF-8")));
			entity.addPart("linkmethod", new StringBody(linkmethod,Charset.forName("UTF-8")));
			// An empty list adds no file parts, giving a text-only form.
			if(list.size() > 0){
				for(int i = 0;i < list.size();i ++){
					ResourceInfo rInfo = list.get(i);
					// Each path becomes a FileBody; File.length() reports 0 for a missing file,
					// which is what the log then shows.
					File file = new File(rInfo.filePath);
					LogUtil.printDebug("123", "", "file size is : " + file.length());
					FileBody body = new FileBody(file);
					entity.addPart("image[]", body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return entity;
	}
	
	
	/**
	 * 获取 爆料列表--》文章列表加载
	 * @param info
	 * @param fid
	 */
	public static void get_upload_list(NewsListInfo info,int fid){
		// Lists entries for the given fid, cached under "upload_list_<fid>_<page>" with no
		// cityFlag and for page 1 only.
		int page = info.pInfo.getPage();
		String sUrl = WAPI_UPLOAD_LIST + "&fid=" + fid+"&page="+page;
		String sContent = NetUtil.http_get_string(sUrl);
		JSONObject jObject = getJsonObjectFromContent(sContent);
		if(jObject == null){
			readFromFile(info, "upload_list_" + fid + "_" + page);
		}else{
			info.objectFromJson_news(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					//保存列表的话，只保存第一页的数据。
					saveToFile(info, "upload_list_" + fid + "_" + page);
				}
			}
		}
	}
	
	/**
	 * 获取我的爆料列表
	 * @param info
	 * @param username
	 */
	public static void get_my_upload_list(NewsListInfo info,String username){
		// The username is joined into both the query and the cache file name; user "u1" on page 1
		// gives "my_upload_list_u1_1".
		int page = info.pInfo.getPage();
		String sUrl = WAPI_MY_UPLOAD_LIST + "&username=" + username+"&page="+page;
		String sContent = NetUtil.http_get_string(sUrl);
		JSONObject jObject = getJsonObjectFromContent(sContent);
		if(jObject == null){
			readFromFile(info, "my_upload_list_" + username + "_" + page);
		}else{
			info.objectFromJson_news(jObject);
			if("ok".equals(info.status)){
				if(1 == page){
					//保存列表的话，只保存第一页的数据。
					saveToFile(info, "my_upload_list_" + username + "_" + page);
				}
			}
		}
	}
	
	/**
	 * 频道列表
	 * @param info
	 * @param cityFlag
	 */
	public static void get_channel_list(ChannelListInfo info,CharSequence cityFlag){
		// The channel list uses a single fixed cache file, "channel_list", which every city
		// shares.
		String content = NetUtil.http_get_string(WAPI_CHANNEL_LIST);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject == null){
			readFromFile(info, "channel_list");
		}else{
			info.objectFromJson(jObject);
			if("ok".equals(info.status)){
				saveToFile(info, "channel_list");
			}
		}
	}
	
	/**
	 * 提交意见反馈
	 */
	public static void get_feedback_info(FeedbackInfo fInfo,CharSequence cityFlag,String content,String name,String phone,String version,String username,int uid){
		// Six feedback fields are posted as pairs, with uid as decimal text. fInfo is filled only
		// when the reply parses.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("content", content));
		pairList.add(new BasicNameValuePair("name", name));
		pairList.add(new BasicNameValuePair("phone", phone));
		pairList.add(new BasicNameValuePair("version", version));
		pairList.add(new BasicNameValuePair("username", username));
		pairList.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		String sContent = NetUtil.http_post_string(WAPI_FEEDBACK_INFO, pairList);
		JSONObject jObject = getJsonObjectFromContent(sContent);
		if(jObject != null){
			fInfo.objectFromJson(jObject);
		}
	}
	
	/**
	 * 获取上次推送时间之后的最新新闻
	 * @param info
	 * @param time 上次推送的时间
	 */
	public static void get_push_info(NewsInfo info,String time){
		// Sends the last push time as a "time" pair and fills info through objectFromJson_push.
		// There is no cache, so an unparsable reply leaves info unchanged.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("time", time));
		String content = NetUtil.http_get_string(WAPI_PUSH_INFO, pairList);
		JSONObject jObject = getJsonObjectFromContent(content);
		if(jObject != null){
			info.objectFromJson_push(jObject);
		}
	}
}
