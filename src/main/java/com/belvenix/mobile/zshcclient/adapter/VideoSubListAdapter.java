/*
 * Backs a list of videos: each row shows a VideoInfo's title, publish time and thumbnail, plus a
 * play icon that routes to this adapter's onClick. The icon carries its row position as a tag.
 * onClick reads that tag back, looks up the video and passes its playUrl to
 * PlayModel.getRealUrlToPlay. The PlayModel is built with the hosting activity and the video's
 * title.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.VideoInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoSubListInfo;
import com.belvenix.mobile.zshcclient.player.PlayModel;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;

public class VideoSubListAdapter extends BaseAdapter implements View.OnClickListener {

	private VideoSubListInfo vInfo;
	private LayoutInflater mInflater;
	private ListViewImageLoader mLoader;
	private int width, height;
	/**
	 * Kept so a PlayModel can be created with this activity on each tap.
	 */
	private BaseActivity thisActivity;

	public VideoSubListAdapter(BaseActivity activity, VideoSubListInfo vInfo) {

		this.vInfo = vInfo;
		mInflater = LayoutInflater.from(activity);
		mLoader = ImageLoaderFactory.createListViewImageLoader(5);
		
		width = activity.getResources().getDimensionPixelSize(R.dimen.width_thumb);
		height = activity.getResources().getDimensionPixelSize(R.dimen.height_thumb_120);
		
		thisActivity = activity;
	}

	@Override
	public int getCount() {
		return vInfo.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return vInfo.videoList.get(position);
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
			contentView = mInflater.inflate(R.layout.adapter_videosublist, parent, false);
			holder.iv_thumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			holder.iv_play = (ImageView) contentView.findViewById(R.id.iv_play);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		VideoInfo vInfo = this.vInfo.videoList.get(position);

		holder.tv_title.setText(vInfo.title);
		holder.tv_time.setText(vInfo.publishTime);
		mLoader.loadSmallImage(holder.iv_thumb, position, vInfo.imageUrl, width, height);
		
		// The tag is reset on every bind, so a recycled row's play icon points at its current
		// position, not the row it showed before.
		holder.iv_play.setTag(position);
		holder.iv_play.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Unlike the news list, every video is sent to play with no status check; for example,
		// tapping row 0 plays videoList.get(0).playUrl.
		VideoInfo vInfo = this.vInfo.videoList.get((Integer)v.getTag());
		PlayModel model = new PlayModel(thisActivity, vInfo.title);
		model.getRealUrlToPlay(vInfo.playUrl);
	}

}
