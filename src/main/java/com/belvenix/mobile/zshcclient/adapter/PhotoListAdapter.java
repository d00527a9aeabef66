/*
 * Backs a photo album list: each row shows an album's title, its image count followed by the
 * photo_number string, and up to three thumbnails from the album's image list. Views are looked up
 * once for each inflated row and kept in an AdapterHolder tag. Each thumbnail slot is loaded with
 * a position that ItemMoreImageHelper computes from the row position and the slot number, 1 to 3.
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
import com.belvenix.mobile.zshcclient.model.info.PhotoInfo;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.ItemMoreImageHelper;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {

	private PhotoListInfo pInfo;
	private LayoutInflater mInflater;
	private ListViewImageLoader mLoader;
	private int width, height;

	public PhotoListAdapter(Context context, PhotoListInfo pInfo) {

		this.pInfo = pInfo;
		mInflater = LayoutInflater.from(context);
		mLoader = ImageLoaderFactory.createListViewImageLoader(5);

		width = context.getResources().getDimensionPixelSize(R.dimen.width_thumb);
		height = context.getResources().getDimensionPixelSize(R.dimen.height_thumb_120);
	}

	@Override
	public int getCount() {
		return pInfo.photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return pInfo.photoList.get(position);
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
			contentView = mInflater.inflate(R.layout.adapter_photolist, parent, false);
			holder.iv_thumb_1 = (ImageView) contentView.findViewById(R.id.iv_thumb_1);
			holder.iv_thumb_2 = (ImageView) contentView.findViewById(R.id.iv_thumb_2);
			holder.iv_thumb_3 = (ImageView) contentView.findViewById(R.id.iv_thumb_3);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_count = (TextView) contentView.findViewById(R.id.tv_count);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		PhotoInfo info = this.pInfo.photoList.get(position);

		holder.tv_title.setText(info.title);
		// The count comes from iInfo.count, not from the image list's size, so it can be larger
		// than the three thumbnails shown; for example, a count of 12 shows as 12 followed by the
		// photo_number text.
		holder.tv_count.setText(info.iInfo.count + holder.tv_count.getResources().getString(R.string.photo_number));

		ArrayList<String> imageList = info.iInfo.imageList;
		//这里需要显示原有规定的数量的图片，如果没有就不显示
		holder.iv_thumb_1.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		// Slots beyond the image count are made INVISIBLE rather than GONE, so they keep their
		// space and the row layout does not shift; with two images, slot three is hidden but still
		// takes up room.
		holder.iv_thumb_2.setVisibility(imageList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		holder.iv_thumb_3.setVisibility(imageList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
		// An empty image list hides all three slots and loads nothing.
		if(imageList.size() > 0){
			mLoader.loadSmallImage(holder.iv_thumb_1, ItemMoreImageHelper.getNeedPosition(position, 1), imageList.get(0), width, height);
		}
		
		// The second and third slots load only if the album has that many images. With one image,
		// only iv_thumb_1 is loaded and shown, and a recycled row's other slots are hidden.
		if(imageList.size() > 1){
			mLoader.loadSmallImage(holder.iv_thumb_2, ItemMoreImageHelper.getNeedPosition(position, 2), imageList.get(1), width, height);
		}
		
		if(imageList.size() > 2){
			mLoader.loadSmallImage(holder.iv_thumb_3, ItemMoreImageHelper.getNeedPosition(position, 3), imageList.get(2), width, height);
		}

		return contentView;
	}
}
