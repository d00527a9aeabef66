package com.belvenix.mobile.zshcclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.fragment.ChannelIntroductionFragment;
import com.belvenix.mobile.zshcclient.fragment.HostDetailFragment;
import com.belvenix.mobile.zshcclient.fragment.NewsListFragment;
import com.belvenix.mobile.zshcclient.fragment.ShowIntroductionFragment;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;

import java.util.ArrayList;

/**
 * Pager for a subject page, with one tab per category in sInfo.categoryList, the first four at
 * most, and titles taken from the category names.
 */
public class BackGardenAdapter extends FragmentPagerAdapter {

	private SubInfo sInfo;
	private ArrayList<BaseFragment> fragmentsList;
	
	/**
	 * Fragments are built once here, so categoryList must already be filled when the adapter is
	 * made.
	 */
	public BackGardenAdapter(FragmentManager fm, SubInfo info) {
		super(fm);
		this.sInfo = info;
		
		fragmentsList = new ArrayList<BaseFragment>();
		for(int i=0; i<sInfo.categoryList.size(); i++){
			// The fragment type follows tab position: 0 channel intro, 1 show intro, 2 news list,
			// 3 host detail. Positions past 3 add no fragment.
			switch(i){
			case 0:
				fragmentsList.add(ChannelIntroductionFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
				break;
			case 1:
				fragmentsList.add(ShowIntroductionFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
				break;
			case 2:
				fragmentsList.add(NewsListFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
				break;
			case 3:
				fragmentsList.add(HostDetailFragment.newInstance(sInfo, sInfo.categoryList.get(i).fid));
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return sInfo.categoryList.get(position).name;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentsList.get(arg0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
