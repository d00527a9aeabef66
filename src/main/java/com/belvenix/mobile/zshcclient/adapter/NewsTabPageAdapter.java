/*
 * Builds the tab fragments for a channel page once, in the constructor, from the categories in
 * info. Each fragment gets the SubInfo and its category's fid. The pager then serves these
 * fragments by position.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.fragment.ChannelIntroductionFragment;
import com.belvenix.mobile.zshcclient.fragment.HostDetailFragment;
import com.belvenix.mobile.zshcclient.fragment.NewsListFragment;
import com.belvenix.mobile.zshcclient.fragment.ShowIntroductionFragment;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;

import java.util.ArrayList;

/**
 * Tab pager for a channel. One tab per fragment built, with titles from categoryList.
 */
public class NewsTabPageAdapter extends FragmentPagerAdapter {

	private SubInfo sInfo;
	private ArrayList<BaseFragment> fragmentList;

	public NewsTabPageAdapter(FragmentManager fm, SubInfo info, int channelid) {
		super(fm);
		this.sInfo = info;
		fragmentList = new ArrayList<BaseFragment>();
		// Channel 12 picks the fragment by tab position: 0 channel intro, 1 show intro, 2 news
		// list, 3 host detail. Categories past the fourth get no fragment, so this channel shows
		// at most four tabs.
		if(channelid ==12){
			for (int i = 0; i < sInfo.categoryList.size(); i++) {
				switch(i){
				case 0:
					fragmentList.add(ChannelIntroductionFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
					break;
				case 1:
					fragmentList.add(ShowIntroductionFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));//节目简介
					break;
				case 2:
					fragmentList.add(NewsListFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
					break;
				case 3:
					fragmentList.add(HostDetailFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
					break;
				}
			}
		} else{
			// Any other channel shows every category as a news list; for example, three categories
			// give three news tabs.
			for (int i = 0; i < sInfo.categoryList.size(); i++) {
				fragmentList.add(NewsListFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
			}
		}
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentList.get(arg0);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return sInfo.categoryList.get(position).name;
	}
}
