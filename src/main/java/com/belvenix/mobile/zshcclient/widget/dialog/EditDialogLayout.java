/*
 * Builds a comment form: a multi-line input with a small progress spinner and a send button
 * right-aligned beneath it. The send button passes the current text to the listener, and callers
 * use setEnabled and setWaiting to lock the form and show the spinner while a send is in progress.
 */
package com.belvenix.mobile.zshcclient.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvenix.mobile.zshcclient.R;

/**
 * 功能：带输入框的对话框内容：输入框，下面是等待圈和发送按钮
 */
public class EditDialogLayout extends LinearLayout implements View.OnClickListener {

	private EditText mContent_edt;

	private Button mSend_btn;

	private ProgressBar mWait_pb;

	private OnSendClickClickListener mListener;

	public EditDialogLayout(Context context) {
		super(context);
		init(context);
	}

	public EditDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 10dp padding: at density 3.0 this is 30 pixels.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		mContent_edt = new EditText(context);
		mContent_edt.setHint(R.string.w_comment_hint);
		mContent_edt.setTextColor(Color.BLACK);
		mContent_edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// At least three lines tall, with text starting at the top left.
		mContent_edt.setMinLines(3);
		mContent_edt.setGravity(Gravity.TOP | Gravity.LEFT);
		addView(mContent_edt, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout bottom_ll = new LinearLayout(context);
		bottom_ll.setOrientation(HORIZONTAL);
		bottom_ll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mWait_pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// GONE rather than INVISIBLE, so the hidden spinner takes no space and the send button
		// sits at the right edge.
		mWait_pb.setVisibility(View.GONE);
		mWait_pb.setPadding(padding, 0, padding, 0);
		bottom_ll.addView(mWait_pb);
		mSend_btn = new Button(context);
		mSend_btn.setText(R.string.w_send);
		mSend_btn.setOnClickListener(this);
		bottom_ll.addView(mSend_btn);
		addView(bottom_ll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSendClickClickListener(OnSendClickClickListener l) {
		mListener = l;
	}

	/**
	 * 发送中禁用输入框和发送按钮
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// View.setEnabled does not reach child views, so the input and button are switched
		// explicitly.
		super.setEnabled(enabled);
		mContent_edt.setEnabled(enabled);
		mSend_btn.setEnabled(enabled);
	}

	/**
	 * 显示或隐藏等待圈
	 */
	public void setWaiting(boolean waiting) {
		mWait_pb.setVisibility(waiting ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The text is passed as typed, possibly empty; any checks are up to the listener.
			// Without a listener the click is ignored.
			mListener.onSendClick(mContent_edt.getText().toString());
		}
	}

	/**
	 * 发送按钮的点击监听，参数是输入的内容
	 */
	public interface OnSendClickClickListener {
		void onSendClick(String content);
	}
}
