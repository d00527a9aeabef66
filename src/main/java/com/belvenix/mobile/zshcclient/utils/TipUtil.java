/*
 * Shows toasts, a wait dialog, comment and update dialogs, and single-button notices, and checks
 * connectivity. Custom dialogs start from createDialog and get a layout from the dialog package,
 * whose click listener dismisses the dialog before forwarding the click. The no-network and
 * no-data notices share showSingleButtonDialog.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.widget.dialog.CommentDialog;
import com.belvenix.mobile.zshcclient.widget.dialog.EditDialogLayout;
import com.belvenix.mobile.zshcclient.widget.dialog.SingleButtonDialogLayout;
import com.belvenix.mobile.zshcclient.widget.dialog.TwoButtonDialogLayout;

/**
 * 功能：提示工具，Toast、网络判断和各种对话框
 */
public class TipUtil {

	public static void createToastAndShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void createToastAndShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断有没有网络；没有网络且 showTip 时弹出提示对话框，点确定时回调 l（可为 null）
	 */
	public static boolean judgeHasNet(Context context, boolean showTip, SingleButtonDialogLayout.OnConfirmClickListener l) {
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// before isConnected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean hasNet = info != null && info.isConnected();
		// With showTip false the method only reports the state; the dialog appears only when
		// offline and asked for, and the return value does not wait for the user.
		if (!hasNet && showTip) {
			showSingleButtonDialog(context, context.getString(R.string.w_no_net), l);
		}
		return hasNet;
	}

	/**
	 * 显示等待对话框，由调用者关闭
	 */
	public static Dialog showWaitDialog(Context context) {
		Dialog dialog = createDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// Padding of 16dp converted by hand: at density 2.0 this is 32 pixels, truncated by the
		// int cast.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(R.string.w_loading);
		tv.setTextColor(Color.DKGRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setPadding(padding, 0, 0, 0);
		layout.addView(tv);
		dialog.setContentView(layout);
		// Touching outside does not close it, but the dialog stays cancelable, so the back key can
		// still dismiss it; the caller keeps the returned reference to dismiss it when loading
		// ends.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 没有数据的对话框，点确定时回调 l
	 */
	public static void showNoDataDialog(Context context, SingleButtonDialogLayout.OnConfirmClickListener l) {
		showSingleButtonDialog(context, context.getString(R.string.w_no_data), l);
	}

	public static void showNoNextPageToast(Context context) {
		createToastAndShow(context, R.string.w_no_next_page);
	}

	/**
	 * 显示评论对话框
	 */
	public static CommentDialog showCommentDialog(Context context, EditDialogLayout.OnSendClickClickListener l) {
		CommentDialog dialog = new CommentDialog(context, l);
		dialog.show();
		return dialog;
	}

	/**
	 * 更新对话框：显示新版本的说明，确定、取消都先关闭对话框再回调 l
	 */
	public static void showUpdateDialog(Context context, String content, final TwoButtonDialogLayout.OnTwoButtonClickListener l) {
		// The listener l is called without a null check, so callers must pass one; the back key
		// still dismisses this dialog without calling either callback.
		final Dialog dialog = createDialog(context);
		TwoButtonDialogLayout layout = new TwoButtonDialogLayout(context);
		layout.setTitle(R.string.w_new_version);
		layout.setMessage(content);
		layout.setOnTwoButtonClickListener(new TwoButtonDialogLayout.OnTwoButtonClickListener() {
			@Override
			public void onConfirmClick() {
				// Dismissing first lets the callback open another dialog or finish the screen
				// without this one left showing.
				dialog.dismiss();
				l.onConfirmClick();
			}

			@Override
			public void onCancelClick() {
				dialog.dismiss();
				l.onCancelClick();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 单按钮对话框：点确定关闭并回调 l；有回调时不能用返回键绕过
	 */
	private static void showSingleButtonDialog(Context context, String message, final SingleButtonDialogLayout.OnConfirmClickListener l) {
		final Dialog dialog = createDialog(context);
		SingleButtonDialogLayout layout = new SingleButtonDialogLayout(context);
		layout.setMessage(message);
		layout.setOnConfirmClickListener(new SingleButtonDialogLayout.OnConfirmClickListener() {
			@Override
			public void onConfirmClick() {
				dialog.dismiss();
				if (l != null) {
					l.onConfirmClick();
				}
			}
		});
		dialog.setContentView(layout);
		// With a callback the dialog cannot be cancelled by the back key or an outside touch, so
		// confirm is the way out and the callback runs; without one, back simply closes it.
		dialog.setCancelable(l == null);
		dialog.show();
	}

	private static Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
