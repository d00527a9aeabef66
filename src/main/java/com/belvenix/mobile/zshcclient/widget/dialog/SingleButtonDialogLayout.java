/*
 * Builds the content of a notice dialog: a fixed title, a message and a full-width confirm button
 * that forwards its click to the listener.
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
 * 功能：单按钮对话框的内容：标题“提示”、信息、确定按钮
 */
public class SingleButtonDialogLayout extends LinearLayout implements View.OnClickListener {

	private TextView mMessage_tv;

	private OnConfirmClickListener mListener;

	public SingleButtonDialogLayout(Context context) {
		super(context);
		init(context);
	}

	public SingleButtonDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 16dp padding, reused for the message's vertical spacing.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// At least four fifths of the screen width: 1080 pixels wide gives 864.
		setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		TextView title_tv = new TextView(context);
		title_tv.setTextColor(Color.BLACK);
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The title is fixed; only the message is settable.
		title_tv.setText(R.string.w_tip);
		addView(title_tv);

		mMessage_tv = new TextView(context);
		mMessage_tv.setTextColor(Color.DKGRAY);
		mMessage_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Vertical padding only, separating the message from the title and the button.
		mMessage_tv.setPadding(0, padding, 0, padding);
		addView(mMessage_tv);

		Button confirm_btn = new Button(context);
		confirm_btn.setText(R.string.w_confirm);
		confirm_btn.setOnClickListener(this);
		addView(confirm_btn, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setMessage(CharSequence message) {
		mMessage_tv.setText(message);
	}

	public void setOnConfirmClickListener(OnConfirmClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button registers this listener, so every click here is a confirm; with
		// no listener set it does nothing.
		if (mListener != null) {
			mListener.onConfirmClick();
		}
	}

	/**
	 * 确定按钮的点击监听
	 */
	public interface OnConfirmClickListener {
		void onConfirmClick();
	}
}
