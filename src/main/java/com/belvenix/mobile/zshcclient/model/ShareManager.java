/*
 * Wraps ShareSDK to share a title, text, link and image to WeChat Moments, Sina Weibo, QQ, WeChat
 * and SMS. The constructor initialises the SDK with the context before any getPlatform call. Each
 * share method gets its platform, registers this object as the listener, fills that platform's
 * share params and calls share; the three callbacks only log.
 */
package com.belvenix.mobile.zshcclient.model;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.GetImageHelper;

import java.util.HashMap;

public class ShareManager implements PlatformActionListener {

	public ShareManager(Context context) {
		ShareSDK.initSDK(context);
	}

	public void shareFriends(String title, String text, String imageUrl,
			String staticFile) {
		Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatFriends.setPlatformActionListener(this);

		WechatMoments.ShareParams wechatParams = new WechatMoments.ShareParams();
		// An empty imageUrl gives a text share with the link appended to the text, so text "Hello"
		// and staticFile "x" become "Hello : x". Otherwise it is a web-page share with the link
		// set as the URL and the image shown.
		if ("".equals(imageUrl)) {
			wechatParams.setShareType(Platform.SHARE_TEXT);
			wechatParams.setTitle(title);
			wechatParams.setText(text + " : " + staticFile);
		} else {
			wechatParams.setShareType(Platform.SHARE_WEBPAGE);
			wechatParams.setTitle(title);
			wechatParams.setText(text);
			wechatParams.setImageUrl(imageUrl);
			wechatParams.setUrl(staticFile);
		}
		wechatFriends.share(wechatParams);
	}

	public void shareWeibo(String text, String staticFile, String imageUrl) {
		Platform weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		weiboPlatform.setPlatformActionListener(this);

		SinaWeibo.ShareParams weiboParams = new SinaWeibo.ShareParams();
		weiboParams.setText(text + " : " + staticFile);
		if (!"".equals(imageUrl)) {
			// Weibo takes a local image path. GetImageHelper maps the URL to a path, and an empty
			// path leaves the post without an image.
			String imagePath = GetImageHelper.getImagePath(imageUrl);
			if (!"".equals(imagePath)) {
				weiboParams.setImagePath(imagePath);
			}
		}
		weiboPlatform.share(weiboParams);
	}

	public void shareQQ(String title, String text, String staticFile,
			String imageUrl) {
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(this);

		QQ.ShareParams qzoneParams = new QQ.ShareParams();
		// QQ carries the link both appended to the title and as the title URL. imageUrl is passed
		// as is, even when empty.
		qzoneParams.setTitle(title + " : " + staticFile);
		qzoneParams.setTitleUrl(staticFile);
		qzoneParams.setText(text);
		qzoneParams.setImageUrl(imageUrl);
		qzone.share(qzoneParams);

	}

	public void shareWechat(String title, String text, String imageUrl,
			String staticFile) {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this);

		Wechat.ShareParams wechatParams = new Wechat.ShareParams();
		if ("".equals(imageUrl)) {
			wechatParams.setShareType(Platform.SHARE_TEXT);
			wechatParams.setTitle(title);
			// Same split as shareFriends: the text gets the link appended in the text-only case,
			// while the web-page case sets it as the URL.
			wechatParams.setText(text + " : " + staticFile);
		} else {
			wechatParams.setShareType(Platform.SHARE_WEBPAGE);
			wechatParams.setTitle(title);
			wechatParams.setText(text);
			wechatParams.setImageUrl(imageUrl);
			wechatParams.setUrl(staticFile);
		}
		wechat.share(wechatParams);

	}

	public void shareSms(String title, String text, String staticFile) {
		Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
		sms.setPlatformActionListener(this);
		ShortMessage.ShareParams MsgParams = new ShortMessage.ShareParams();
		MsgParams.setTitle(title);
		// SMS never carries an image; the link is appended to the text as " : " plus staticFile.
		MsgParams.setText(text + " : " + staticFile);
		sms.share(MsgParams);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.printInfo("123", this, "onCancel");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		LogUtil.printInfo("123", this, "onComplete");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtil.printInfo("123", this, "onError");
	}

}
