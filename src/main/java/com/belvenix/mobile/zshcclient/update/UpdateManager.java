/*
 * Checks the server for a different app version and, once the user confirms, downloads the package
 * and opens the installer. One instance is made in the static block, and getInstance rebinds it to
 * the caller's context and channel type on each call. checkUpdate runs LoadDataTask, which fetches
 * VersionInfo and compares its version string with the installed versionName. On a mismatch the
 * update dialog leads to onConfirmClick, which shows a progress dialog and runs DownFileTask. That
 * task writes the file to the SD card and checks its length and signature, then starts the
 * installer or deletes the file.
 */
package com.belvenix.mobile.zshcclient.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.model.info.VersionInfo;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.dialog.TwoButtonDialogLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;

/**
 * 检测升级管理类
 * 
 */
public class UpdateManager implements TwoButtonDialogLayout.OnTwoButtonClickListener {

	private Context mContext;

	/**
	 * Set by the dialog's Cancel button and read by the download loop to stop writing; cleared
	 * before each new download.
	 */
	private boolean handStop = false;

	/**
	 * Kept from checkUpdate so the "newest version" toast appears only for checks that asked for
	 * tips.
	 */
	private boolean needTip = false;

	private VersionInfo vInfo;

	private static UpdateManager manager;

	/**
	 * Channel type sent with the version request.
	 */
	private CharSequence type;

	private DownFileTask mTask;

	private ProgressDialog mDialog;

	private UpdateManager() {
	}

	static {
		manager = new UpdateManager();
	}

	/**
	 * 获得升级管理类
	 * 
	 * @param context
	 * @return UpdateManager
	 */
	public static final UpdateManager getInstance(Context context, CharSequence type) {
		manager.mContext = context;
		manager.type = type;
		return manager;
	}

	/**
	 * 检测更新
	 * 
	 * @param needTip
	 */
	public void checkUpdate(boolean needTip) {
		if (needTip) {
			TipUtil.createToastAndShow(mContext, R.string.getting_new_version);
		}

		this.needTip = needTip;
		new LoadDataTask().execute(type);
	}

	/**
	 * 异步获取信息
	 * 
	 * 
	 */
	private class LoadDataTask extends AsyncTask<CharSequence, Void, Boolean> {

		@Override
		protected Boolean doInBackground(CharSequence... params) {
			// A new object for each check, filled on the worker thread and later read for content
			// and downUrl.
			vInfo = new VersionInfo();
			NewWAPI.get_version_info(vInfo,params[0]);
			LogUtil.printDebug("123", this, vInfo.toString());

			// Holds versionName, the display string, despite the variable name.
			String versionCode = null;

			try {
				versionCode = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Any difference counts as an update: server "2.0" against installed "2.1" also
			// returns true. A null on either side returns false.
			if (null != versionCode && null != vInfo.versionCode && !vInfo.versionCode.equals(versionCode)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				TipUtil.showUpdateDialog(mContext, vInfo.content,
						UpdateManager.this);
			} else {
				if (needTip) {
					TipUtil.createToastAndShow(mContext,
							R.string.newest_version_);
				}
			}
		}

	}

	/**
	 * 异步下载文件
	 * 
	 * 
	 */
	private class DownFileTask extends AsyncTask<Void, Integer, Boolean> {

		private File mFile;

		public DownFileTask() {
			// The file is SDcardUtil.DOWN_APP followed by "zshc.apk".
			mFile = new File(SDcardUtil.DOWN_APP + Constants.SDCARD_DIR_NAME
					+ ".apk");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpEntity entity = NetUtil.http_get_entity(vInfo.downUrl);
			// null when the server cannot be reached or does not answer 200.
			if (null == entity) {
				return false;
			}
			// getContentLength gives -1 when the length is unknown.
			int totalSize = (int) entity.getContentLength();

			mFile.getParentFile().mkdirs();

			// The first update carries (0, totalSize) so onProgressUpdate can set the maximum;
			// later updates carry only the running count.
			publishProgress(0, totalSize);
			int count = 0;
			byte[] buf = new byte[1024];

			try (InputStream inputStream = entity.getContent();
					FileOutputStream fos = new FileOutputStream(mFile)) {
				// With an unknown length (-1), count never equals totalSize, so only end of stream
				// or cancel ends the loop.
				while (!handStop && count != totalSize) {
					int numread = inputStream.read(buf, 0, buf.length);

					if (numread == -1) {
						break;
					}

					count += numread;
					fos.write(buf, 0, numread);
					fos.flush();

					publishProgress(count);
				}
			} catch (Exception e) {
				// Any read or write failure, including one caused by the interrupt from
				// cancel(true), reports failure.
				return false;
			}
			LogUtil.printDebug("123", this, "totalSize is " + totalSize);
			LogUtil.printDebug("123", this, "count is " + count);
			// Success needs every declared byte (all of the stream when the length is unknown, -1)
			// and an archive signed the same as the installed app.
			return (totalSize == count || totalSize < 0) && hasOwnSignature(mFile) ? true : false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// Only the first update has a zero first value, because each later count follows a
			// read of at least one byte.
			if (0 == values[0]) {
				mDialog.setMax(values[1]);
				// An unknown length (-1) gives a bar without a maximum.
				mDialog.setIndeterminate(values[1] < 0);
			}

			mDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The dialog closes in every outcome, before the installer starts or the failure toast
			// appears.
			mDialog.dismiss();

			if (result && mFile.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(mFile),
						"application/vnd.android.package-archive");
				// NEW_TASK lets startActivity work when mContext is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else {
				// A failed, short or differently signed download is deleted, so it is not left on
				// the card.
				if (!result && mFile.exists()) {
					mFile.delete();
				}
				TipUtil.createToastAndShow(mContext, R.string.download_failed);
			}
		}
	}

	@Override
	public void onConfirmClick() {
		// A new dialog is made for each confirmation. It cannot be dismissed by back or outside
		// touches, so the Cancel button is the only way to stop.
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setTitle(R.string.downloading);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// handStop ends the loop at its next check, and cancel(true) also
						// interrupts the worker thread.
						handStop = true;
						mTask.cancel(true);
					}
				});

		mDialog.show();

		// Cleared so a download after an earlier cancel can run.
		handStop = false;
		mTask = new DownFileTask();
		mTask.execute();
	}

	/**
	 * Declining the update does nothing and starts no download.
	 */
	@Override
	public void onCancelClick() {
	}

	/**
	 * Arrays.equals requires the same signatures in the same order. An archive that cannot be
	 * parsed or has no signatures fails, as does an app whose own package info cannot be found.
	 */
	private boolean hasOwnSignature(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (null == archive || null == archive.signatures
				|| 0 == archive.signatures.length) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
