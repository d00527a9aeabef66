/*
 * Shows a list of SettingInfo rows, each a label with an optional push-switch icon. Rows are
 * recycled through an AdapterHolder kept in the view tag. The icon is decided from each item's
 * type and needPush every time a row is bound. The callback stored in SettingInfo is not read by
 * the adapter.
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

import java.util.ArrayList;

/**
 * 设置类列表：每行一段文字；type 为 2 的行右边有推送开关图标 iv_push，按 needPush 显示开或关。
 */
public class SettingAdapter extends BaseAdapter {

	private ArrayList<SettingInfo> setList;
	private LayoutInflater mInflater;

	public SettingAdapter(Context context, ArrayList<SettingInfo> setList) {
		this.setList = setList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return setList.size();
	}

	@Override
	public Object getItem(int position) {
		return setList.get(position);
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
			contentView = mInflater.inflate(R.layout.adapter_setting, parent, false);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			// The holder's iv_thumb slot is reused for the push icon.
			holder.iv_thumb = (ImageView) contentView.findViewById(R.id.iv_push);
			contentView.setTag(holder);
		} else {
			holder = (AdapterHolder) contentView.getTag();
		}

		SettingInfo sInfo = setList.get(position);
		holder.tv_title.setText(sInfo.text);
		// 只有 type 2 的行显示推送开关
		if (2 == sInfo.type) {
			holder.iv_thumb.setVisibility(View.VISIBLE);
			// needPush picks the on or off picture; the adapter only shows the state and never
			// changes it.
			holder.iv_thumb.setImageResource(sInfo.needPush ? R.drawable.push_on : R.drawable.push_off);
		} else {
			holder.iv_thumb.setVisibility(View.GONE);
		}

		return contentView;
	}

	/**
	 * Holds one row's values. type 2 shows the push icon, and text is the label. callback is only
	 * stored for callers. needPush defaults to false and is set outside the constructor.
	 */
	public static class SettingInfo {
		public int type;
		public String text;
		public SettingCallback callback;
		public boolean needPush;

		public SettingInfo(int type, String text, SettingCallback callback) {
			this.type = type;
			this.text = text;
			this.callback = callback;
		}

		public interface SettingCallback {
			void onClickCallback(View view, int position);
		}
	}
}
