/*
 * Adapts the comments of a CommentListInfo for a list view, with one row per comment showing
 * author, text and time. Each row keeps a view holder in its tag, so recycled rows skip the view
 * lookups.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.model.info.CommentInfo;
import com.belvenix.mobile.zshcclient.model.info.CommentListInfo;

/**
 * 评论列表：每行显示评论人、评论内容和评论时间。直接读 cInfo.commentList，数据变化后调用 notifyDataSetChanged。
 */
public class CommentAdapter extends BaseAdapter {

	private CommentListInfo cInfo;
	private LayoutInflater mInflater;

	public CommentAdapter(Context context, CommentListInfo cInfo) {
		this.cInfo = cInfo;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// cInfo and its list must be non-null; an empty list gives an empty list view.
		return cInfo.commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return cInfo.commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not follow its comment when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		AdapterHolder holder;
		// A null contentView means no recycled row is available, so one is inflated and its three
		// TextViews are cached in a holder stored as the tag. Otherwise the holder is read back
		// from the tag.
		if (contentView == null) {
			holder = new AdapterHolder();
			contentView = mInflater.inflate(R.layout.adapter_comment, parent, false);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_des = (TextView) contentView.findViewById(R.id.tv_des);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		CommentInfo info = cInfo.commentList.get(position);
		// All three texts are set on every bind, which overwrites whatever a recycled row showed
		// before.
		holder.tv_title.setText(info.author);
		holder.tv_des.setText(info.content);
		holder.tv_time.setText(info.publishTime);

		return contentView;
	}
}
