/*
 * Backs the news list: each row shows a NewsInfo's title, HTML introduction, publish time and
 * thumbnail, read from lInfo.newsList. Rows with a non-empty play URL show a tip view and make
 * both the thumbnail and the tip clickable. Both route to this adapter's onClick, which reads the
 * row position back from the view tag. For status "99" it passes playUrl to PlayModel, built with
 * the hosting activity.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.player.PlayModel;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;

public class NewsListAdapter extends BaseAdapter implements View.OnClickListener {

	private NewsListInfo lInfo;
	private LayoutInflater mInflater;
	private ListViewImageLoader mLoader;
	private int width, height;
	/**
	 * Kept so a PlayModel can be built with this activity when a row is tapped.
	 */
	private BaseActivity thisActivity;

	public NewsListAdapter(BaseActivity activity, NewsListInfo lInfo) {

		this.lInfo = lInfo;
		mInflater = LayoutInflater.from(activity);
		mLoader = ImageLoaderFactory.createListViewImageLoader(5);

		width = activity.getResources().getDimensionPixelSize(R.dimen.width_thumb);
		height = activity.getResources().getDimensionPixelSize(R.dimen.height_thumb_120);
		
		thisActivity = activity;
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
		if (contentView == null) {
			holder = new AdapterHolder();
			contentView = mInflater.inflate(R.layout.adapter_newslist, parent, false);
			holder.iv_thumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
			holder.v_tip = contentView.findViewById(R.id.fl_tip);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_des = (TextView) contentView.findViewById(R.id.tv_des);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		NewsInfo nInfo = this.lInfo.newsList.get(position);

		holder.tv_title.setText(nInfo.title);
		holder.tv_des.setText(Html.fromHtml(nInfo.introduction));
		holder.tv_time.setText(nInfo.publishTime);
		mLoader.loadSmallImage(holder.iv_thumb, position, nInfo.imageUrl, width, height);
		// An empty playUrl means nothing to play, so the tip is hidden and the listeners are
		// cleared; a recycled row may still carry the clickable state of a playable row.
		if("".equals(nInfo.playUrl)){
			holder.iv_thumb.setClickable(false);
			holder.iv_thumb.setOnClickListener(null);
			holder.v_tip.setClickable(false);
			holder.v_tip.setVisibility(View.GONE);
			holder.v_tip.setOnClickListener(null);
		} else{
			holder.iv_thumb.setClickable(true);
			holder.iv_thumb.setOnClickListener(this);
			// The position tag is how onClick finds the NewsInfo, so it is set on every bind; a
			// recycled view would otherwise keep the old row's position.
			holder.iv_thumb.setTag(position);
			holder.v_tip.setClickable(true);
			holder.v_tip.setVisibility(View.VISIBLE);
			holder.v_tip.setTag(position);
			holder.v_tip.setOnClickListener(this);
		}

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Example: tapping row 3 reads tag 3 and plays newsList.get(3) only if its status equals
		// "99"; any other status does nothing.
		NewsInfo nInfo = this.lInfo.newsList.get((Integer) v.getTag());
		if(nInfo.status.equals("99")){
			PlayModel model = new PlayModel(thisActivity, nInfo.title);
			model.getRealUrlToPlay(nInfo.playUrl);
		}
	}

}
