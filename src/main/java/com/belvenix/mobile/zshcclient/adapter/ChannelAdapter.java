/*
 * Backs a list of channels, where each row shows the title and logo of the ChannelInfo at that
 * position in cInfo.channelList. A row is inflated only when the list has none to recycle, and its
 * views are kept in an AdapterHolder tag and reused on scroll. Logos load through a list image
 * loader at a size read once in the constructor.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.model.info.ChannelInfo;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;

public class ChannelAdapter extends BaseAdapter {

	private ChannelListInfo cInfo;
	private LayoutInflater mInflater;
	private ListViewImageLoader mLoader;
	private int width, height;

	public ChannelAdapter(Context context, ChannelListInfo cInfo) {

		this.cInfo = cInfo;
		mInflater = LayoutInflater.from(context);
		mLoader = ImageLoaderFactory.createListViewImageLoader(5);

		width = context.getResources().getDimensionPixelSize(R.dimen.width_iv_default);
		// Both sizes read width_iv_default, so the logo is requested as a square.
		height = context.getResources().getDimensionPixelSize(R.dimen.width_iv_default);
	}

	@Override
	public int getCount() {
		return cInfo.channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return cInfo.channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		AdapterHolder holder;
		// A null view means there is no row to recycle, so one is inflated and its views are
		// cached; otherwise the holder from the tag is reused.
		if (contentView == null) {
			holder = new AdapterHolder();
			contentView = mInflater.inflate(R.layout.adapter_channel, parent, false);
			holder.iv_thumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		ChannelInfo cInfo = this.cInfo.channelList.get(position);
		
		holder.tv_title.setText(cInfo.title);
		// The row position goes to the loader along with the view and URL, and the image is
		// requested at the width and height read in the constructor.
		mLoader.loadSmallImage(holder.iv_thumb, position, cInfo.logo, width, height);
		
		return contentView;
	}

}
