/*
 * Backs the search results list: each row shows the title, publish time and thumbnail of the
 * NewsInfo at that position in lInfo.newsList. Unlike the news list, it binds no introduction and
 * sets no click handling. Row views are cached in an AdapterHolder tag and reused when the list
 * recycles a row.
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
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;

public class SearchListAdapter extends BaseAdapter {

	private NewsListInfo lInfo;
	private LayoutInflater mInflater;
	private ListViewImageLoader mLoader;
	private int width, height;

	public SearchListAdapter(Context context, NewsListInfo lInfo) {

		this.lInfo = lInfo;
		mInflater = LayoutInflater.from(context);
		mLoader = ImageLoaderFactory.createListViewImageLoader(5);

		width = context.getResources().getDimensionPixelSize(R.dimen.width_thumb);
		height = context.getResources().getDimensionPixelSize(R.dimen.height_thumb_120);
	}

	@Override
	public int getCount() {
		return lInfo.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return lInfo.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		AdapterHolder holder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// as its tag, which the else branch depends on.
		if (contentView == null) {
			holder = new AdapterHolder();
			contentView = mInflater.inflate(R.layout.adapter_searchlist, parent, false);
			holder.iv_thumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		NewsInfo nInfo = this.lInfo.newsList.get(position);

		holder.tv_title.setText(nInfo.title);
		holder.tv_time.setText(nInfo.publishTime);
		// Thumbnails are requested at width_thumb by height_thumb_120, both read once in the
		// constructor.
		mLoader.loadSmallImage(holder.iv_thumb, position, nInfo.imageUrl, width, height);

		return contentView;
	}
}
