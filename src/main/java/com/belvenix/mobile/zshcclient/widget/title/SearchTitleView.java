/*
 * Builds a white search bar: an input box that takes the remaining width, then Search and Cancel
 * text buttons. A Search tap and the keyboard's search or enter action both go to commit, which
 * hides the soft keyboard and passes the box's current text to OnSearchListener. Cancel calls
 * onSearchButtonCancel on the hosting context, so the view must be created in an activity
 * implementing SearchButtonCallback. The box is not cleared after a commit.
 */
package com.belvenix.mobile.zshcclient.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.SearchButtonCallback;

/**
 * 功能：搜索标题栏，输入框 + 搜索按钮 + 取消按钮。搜索按钮或输入法的搜索键提交输入的内容，取消交给所在Activity的 SearchButtonCallback。
 */
public class SearchTitleView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

	private EditText mSearch_edt;

	private TextView mSearch_tv;

	private TextView mCancel_tv;

	private OnSearchListener mListener;

	public SearchTitleView(Context context) {
		super(context);
		init(context);
	}

	public SearchTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		mSearch_edt = new EditText(context);
		mSearch_edt.setSingleLine(true);
		// A single-line text input, so Enter reports an editor action instead of inserting a new
		// line.
		mSearch_edt.setInputType(InputType.TYPE_CLASS_TEXT);
		// Shows a search key on the soft keyboard; pressing it arrives in onEditorAction.
		mSearch_edt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearch_edt.setHint(R.string.w_search_hint);
		mSearch_edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mSearch_edt.setOnEditorActionListener(this);
		// Zero width with weight 1 gives the box whatever width the two buttons leave.
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		params.leftMargin = padding;
		addView(mSearch_edt, params);

		mSearch_tv = createButton(context, padding);
		mSearch_tv.setText(R.string.w_search);
		addView(mSearch_tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mCancel_tv = createButton(context, padding);
		mCancel_tv.setText(R.string.cancel);
		addView(mCancel_tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * No text colour is set here, so both buttons keep the default until setTextColor is called.
	 */
	private TextView createButton(Context context, int padding) {
		TextView tv = new TextView(context);
		tv.setPadding(padding, 0, padding, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setClickable(true);
		// Both buttons share this one listener, and onClick tells them apart by identity.
		tv.setOnClickListener(this);
		return tv;
	}

	/**
	 * 设置搜索、取消按钮的文字颜色
	 */
	public void setTextColor(int color) {
		mSearch_tv.setTextColor(color);
		mCancel_tv.setTextColor(color);
	}

	public void setOnSearchListener(OnSearchListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Only two buttons register this listener, so anything other than Search is Cancel.
		if (v == mSearch_tv) {
			commit();
		} else {
			((SearchButtonCallback) getContext()).onSearchButtonCancel();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 硬键盘回车按下、抬起各来一次，只在按下时提交
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			commit();
		}
		// Returning true consumes every editor action, including the key-up that was skipped, so
		// no default handling runs.
		return true;
	}

	/**
	 * 收起输入法，把输入框的内容交给监听
	 */
	private void commit() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the listener runs, whether or not a listener is set.
		imm.hideSoftInputFromWindow(mSearch_edt.getWindowToken(), 0);
		if (mListener != null) {
			// The text is passed as typed, possibly empty and untrimmed.
			mListener.onSearchCommit(mSearch_edt.getText().toString());
		}
	}

	/**
	 * 搜索提交的监听
	 */
	public interface OnSearchListener {
		void onSearchCommit(String content);
	}
}
