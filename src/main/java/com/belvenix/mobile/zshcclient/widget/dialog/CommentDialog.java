/*
 * Dialog pinned to the bottom of the screen at full width, holding an EditDialogLayout and
 * forwarding enable and waiting states to it.
 */
package com.belvenix.mobile.zshcclient.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 功能：评论对话框，在屏幕底部，内容是 EditDialogLayout
 */
public class CommentDialog extends Dialog {

	private EditDialogLayout mLayout;

	public CommentDialog(Context context, EditDialogLayout.OnSendClickClickListener l) {
		super(context);
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayout = new EditDialogLayout(context);
		mLayout.setOnSendClickClickListener(l);
		setContentView(mLayout);
		// Applied after setContentView so the window spans the full width at the screen's bottom
		// edge.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 发送中禁用输入
	 */
	public void setEnabled(boolean enabled) {
		mLayout.setEnabled(enabled);
	}

	/**
	 * 发送中显示等待圈
	 */
	public void setWaiting(boolean waiting) {
		mLayout.setWaiting(waiting);
	}
}
