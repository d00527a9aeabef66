/*
 * Shows five share targets for one news item and, on a tap, hands the item's title, text, link and
 * image URL to the matching ShareManager method. newInstance puts the item in the arguments, and
 * initBase reads it back, creates the ShareManager and registers this fragment as the click
 * listener of all five views. onClick therefore relies on initBase having run first.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.os.Bundle;
import android.view.View;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.ShareManager;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.PhotoInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoInfo;

public class ShareFragment extends BaseFragment implements View.OnClickListener {

	private ShareManager manager;
	/**
	 * Set in initBase from the "info" argument; onClick reads it on every tap.
	 */
	private NewsInfo info;
	private View qq_v, sms_v, wechat_v, weibo_v, friends_v;

	/**
	 * info is kept in the arguments, so a fragment the system recreates reads it again in initBase.
	 */
	public static ShareFragment newInstance(NewsInfo info) {
		ShareFragment f = new ShareFragment();
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		f.setArguments(args);
		return f;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_share;
	}

	@Override
	protected void initBase(View view) {
		info = (NewsInfo) getArguments().getSerializable("info");
		manager = new ShareManager(getThisActivity());
		friends_v = view.findViewById(R.id.ll_friends);
		weibo_v = view.findViewById(R.id.ll_weibo);
		qq_v = view.findViewById(R.id.ll_qq);
		wechat_v = view.findViewById(R.id.ll_wechat);
		sms_v = view.findViewById(R.id.ll_sms);
		friends_v.setOnClickListener(this);
		weibo_v.setOnClickListener(this);
		qq_v.setOnClickListener(this);
		wechat_v.setOnClickListener(this);
		sms_v.setOnClickListener(this);
	}

	@Override
	protected void doBase() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		String title = info.title;
		// Video and photo items use their title as the share text, and other items use their
		// introduction.
		String text = "";
		String staticFile = info.staticFile;
		// Always replaced below. ShareManager treats an empty URL as no image, which switches the
		// WeChat targets to a text-only share.
		String imageUrl = "";
		if (info instanceof VideoInfo || info instanceof PhotoInfo) {
			text = info.title;
		} else {
			text = info.introduction;
		}
		// Photo items take the image from the first host entry, so that list must hold at least
		// one entry; other items use their own imageUrl.
		if (info instanceof PhotoInfo) {
			PhotoInfo photoInfo = (PhotoInfo) info;
			imageUrl = photoInfo.iInfo.hostList.get(0).url;
		} else {
			imageUrl = info.imageUrl;
		}

		// The argument order differs per method; for example, shareWeibo takes staticFile before
		// imageUrl.
		if (id == R.id.ll_friends) {
			manager.shareFriends(title, text, imageUrl, staticFile);
		} else if (id == R.id.ll_weibo) {
			manager.shareWeibo(text, staticFile, imageUrl);
		} else if (id == R.id.ll_qq) {
			manager.shareQQ(title, text, staticFile, imageUrl);
		} else if (id == R.id.ll_wechat) {
			manager.shareWechat(title, text, imageUrl, staticFile);
		} else if (id == R.id.ll_sms) {
			manager.shareSms(title, text, staticFile);
		}
	}
}
