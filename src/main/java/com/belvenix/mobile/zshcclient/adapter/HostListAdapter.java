/*
 * Pages through host profiles. The constructor builds one page view for each entry in
 * info.photoList up front, filling in the image, the name and the HTML-formatted detail text.
 * Tapping a page opens PhotoDetailActivity with that entry. After that the pager only attaches and
 * detaches these prebuilt views, so the page count and content are fixed when the adapter is
 * created.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.PhotoDetailActivity;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ViewPagerImageLoader;

import java.util.ArrayList;

public class HostListAdapter extends PagerAdapter {

	private ArrayList<View> photoList;
	private ViewPagerImageLoader mImageLoader = ImageLoaderFactory.createViewPagerImageLoader(5);

	public HostListAdapter(final Context context, final PhotoListInfo info) {
		super();
		photoList = new ArrayList<View>();
		for (int i = 0; i < info.photoList.size(); i++) {
			// Inflated with a null parent because the pager adds the view to its container later,
			// in instantiateItem.
			RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adapter_hostlist, null);
			ImageView iv_host = (ImageView) rl.findViewById(R.id.iv_host);//主持人头像
			TextView tv_host_name = (TextView) rl.findViewById(R.id.tv_host_name);//名字
			TextView tv_host_detail = (TextView) rl.findViewById(R.id.tv_host_detail);//详情
			// Lets long detail text scroll inside its own TextView.
			tv_host_detail.setMovementMethod(new ScrollingMovementMethod());
			mImageLoader.loadImage(iv_host, info.photoList.get(i).imageUrl);
			tv_host_name.setText(Html.fromHtml(info.photoList.get(i).title));
			tv_host_detail.setText(Html.fromHtml(info.photoList.get(i).content));
			photoList.add(rl);
			// The loop index is copied into a final local so each click listener sends its own
			// page's entry.
			final int pos = i;
			rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoDetailActivity.class);
					intent.putExtra("info", info.photoList.get(pos));
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page object is its view, since instantiateItem returns the same view it adds.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the view; it stays in photoList and is added again when the page
		// comes back.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(photoList.get(position));
		return photoList.get(position);
	}

}
