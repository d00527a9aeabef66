/*
 * Builds the content of a two-button dialog: a title defaulting to the notice string, a message,
 * and equal-width cancel and confirm buttons. Both buttons share one click handler that tells them
 * apart by comparing against the stored confirm button.
 */
package com.belvenix.mobile.zshcclient.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;

/**
 * 功能：双按钮对话框的内容：标题、信息、取消和确定按钮
 */
public class TwoButtonDialogLayout extends LinearLayout implements View.OnClickListener {

	private TextView mTitle_tv;

	private TextView mMessage_tv;

	private Button mConfirm_btn;

	private OnTwoButtonClickListener mListener;

	public TwoButtonDialogLayout(Context context) {
		super(context);
		init(context);
	}

	public TwoButtonDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// Minimum width four fifths of the screen, as in the single-button layout.
		setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		mTitle_tv = new TextView(context);
		mTitle_tv.setTextColor(Color.BLACK);
		mTitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Default title, replaced by setTitle.
		mTitle_tv.setText(R.string.w_tip);
		addView(mTitle_tv);

		mMessage_tv = new TextView(context);
		mMessage_tv.setTextColor(Color.DKGRAY);
		mMessage_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage_tv.setPadding(0, padding, 0, padding);
		addView(mMessage_tv);

		LinearLayout buttons_ll = new LinearLayout(context);
		buttons_ll.setOrientation(HORIZONTAL);
		Button cancel_btn = new Button(context);
		cancel_btn.setText(R.string.cancel);
		cancel_btn.setOnClickListener(this);
		// Zero width with weight 1 for each button splits the row equally, cancel on the left.
		buttons_ll.addView(cancel_btn, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		// Kept in a field because onClick identifies the confirm button by reference; cancel needs
		// no field.
		mConfirm_btn = new Button(context);
		mConfirm_btn.setText(R.string.w_confirm);
		mConfirm_btn.setOnClickListener(this);
		buttons_ll.addView(mConfirm_btn, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addView(buttons_ll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(int resId) {
		mTitle_tv.setText(resId);
	}

	public void setMessage(CharSequence message) {
		mMessage_tv.setText(message);
	}

	public void setOnTwoButtonClickListener(OnTwoButtonClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a listener is set.
		if (mListener == null) {
			return;
		}
		if (v == mConfirm_btn) {
			mListener.onConfirmClick();
		} else {
			mListener.onCancelClick();
		}
	}

	/**
	 * 确定、取消按钮的点击监听
	 */
	public interface OnTwoButtonClickListener {
		void onConfirmClick();

		void onCancelClick();
	}
}
