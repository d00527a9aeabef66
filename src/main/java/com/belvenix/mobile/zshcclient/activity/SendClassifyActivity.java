/*
 * Collects a classified post (title, content, contact name and phone, plus gallery images) and
 * uploads it as one multipart request behind a progress dialog. A click on send first validates
 * the four fields and stores their trimmed values in fields. It then either sends a user who is
 * not logged in to LoginActivity or starts SendClassifyTask. The task's background step reads
 * those stored values, fid and the images held by the AddScrollView. Images are picked through
 * onAddClick and come back in onActivityResult, which adds a thumbnail item to the scroll view. A
 * reply whose status is "ok" finishes the activity; any other reply leaves it open with the button
 * enabled again.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.ResourceInfo;
import com.belvenix.mobile.zshcclient.model.info.UploadInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.CommonUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.AddScrollView;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

import java.io.File;

/**
 * 发布分类信息：标题、内容、联系人、联系电话，以及从相册选择的图片。
 * 由 ClassifySubListActivity 启动，附带 title 和 fid。
 */
public class SendClassifyActivity extends BaseActivity implements View.OnClickListener,
		AddScrollView.OnAddClickListener, AddScrollView.OnPhotoClickListener {

	/**
	 * Request code that pairs the gallery pick in onAddClick with its handling in
	 * onActivityResult.
	 */
	public static final int TO_ALUMB_CHOOSE = 10002;

	private SendClassifyActivity thisActivity;

	private ProgressTitleView mTitleView;
	private EditText mTitle_edt, mContent_edt, mName_edt, mPhone_edt;
	private Button mSend_btn;
	private AddScrollView mScrollView;

	/**
	 * Filled by isInputOk on the UI thread just before the task starts, and read later by
	 * doInBackground. They must therefore be set before execute.
	 */
	private String mTitle, mContent, mName, mPhone;			// 从对应输入框中获得的值
	/**
	 * Category id sent with the post; it is 0 when the starting intent has no "fid" extra.
	 */
	private int fid;

	private ShapeDrawable mDrawable;
	private ProgressDialog pd;			// 上传进度对话框

	@Override
	protected int setLayoutId() {
		return R.layout.activity_sendclassify;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		Intent intent = getIntent();
		fid = intent.getIntExtra("fid", 0);

		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(intent.getStringExtra("title"));

		mTitle_edt = (EditText) findViewById(R.id.edt_title);
		mContent_edt = (EditText) findViewById(R.id.edt_content);
		mName_edt = (EditText) findViewById(R.id.edt_name);
		mPhone_edt = (EditText) findViewById(R.id.edt_phone);

		mScrollView = (AddScrollView) findViewById(R.id.asv);
		mScrollView.setOnAddListener(thisActivity);
		mScrollView.setOnPhotoClickListener(thisActivity);

		// 设置发送按钮背景
		mSend_btn = (Button) findViewById(R.id.btn_send);
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager.getInstance(thisActivity)
				.getChannelColor(), new RectF(0f, 0f, getResources().getDimension(R.dimen.width_btn_big),
				getResources().getDimension(R.dimen.height_btn_dialog)), getResources().getDimensionPixelSize(
				R.dimen.radius_btn)));
		mSend_btn.setBackgroundDrawable(mDrawable);
		mSend_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选择回调，得到图片路径并显示缩略图
		if (resultCode == RESULT_OK && requestCode == TO_ALUMB_CHOOSE && data != null && data.getData() != null) {
			Uri originalUri = data.getData();
			// The media store lookup is tried first. getPath covers plain file Uris that the
			// lookup does not resolve.
			String picPath = CommonUtil.uri2filePath(thisActivity, originalUri);
			if (picPath == null) {
				picPath = CommonUtil.getPath(thisActivity, originalUri);
			}
			// The thumbnail is cropped to the thumb width and the 120 thumb height. The full-size
			// path is kept alongside it for onPhotoClick and for the upload list.
			Bitmap bitmap = BitmapUtil.readBmpFromPath(picPath, getResources()
					.getDimensionPixelSize(R.dimen.width_thumb),
					getResources().getDimensionPixelSize(R.dimen.height_thumb_120));

			ResourceInfo info = new ResourceInfo();
			info.type = ResourceInfo.TYPE_IMAGE;
			info.thumbImage = bitmap;
			info.filePath = picPath;
			mScrollView.addItem(info);
		}
	}

	@Override
	protected void onDestroy() {
		mScrollView.cleanData();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (isInputOk()) {
			// Validation runs first, so a user who is not logged in still sees the empty-field
			// tips before the login prompt.
			if (!UserDataManager.getInstance(thisActivity).isLogin()) {
				TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
				Intent intent = new Intent(thisActivity, LoginActivity.class);
				startToActivity(intent);
			} else {
				// 发送
				new SendClassifyTask().execute();
			}
		}
	}

	/**
	 * 当前输入是否正确，依次检查标题、内容、联系人、联系电话，只提示第一个空项
	 */
	private boolean isInputOk() {
		// Each value is trimmed, so input made only of spaces counts as empty.
		mTitle = mTitle_edt.getText().toString().trim();
		if ("".equals(mTitle)) {
			TipUtil.createToastAndShow(thisActivity, R.string.title_not_null);
			return false;
		}

		mContent = mContent_edt.getText().toString().trim();
		if ("".equals(mContent)) {
			TipUtil.createToastAndShow(thisActivity, R.string.content_not_null);
			return false;
		}

		mName = mName_edt.getText().toString().trim();
		if ("".equals(mName)) {
			TipUtil.createToastAndShow(thisActivity, R.string.constacts_name_not_null);
			return false;
		}

		mPhone = mPhone_edt.getText().toString().trim();
		if ("".equals(mPhone)) {
			TipUtil.createToastAndShow(thisActivity, R.string.contacts_phone_not_null);
			return false;
		}
		return true;
	}

	@Override
	public void onAddClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, TO_ALUMB_CHOOSE);
	}

	@Override
	public void onPhotoClick(int position) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String path = mScrollView.getResourceInfo(position).filePath;
		// Opens the stored full-size file, not the thumbnail, in whatever app handles image views.
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		startActivity(intent);
	}

	/**
	 * 后台打包并发送分类信息，进度由实体的 ProgressListener 报告
	 */
	private class SendClassifyTask extends AsyncTask<Void, Integer, UploadInfo> {

		/**
		 * Stays 0 until doInBackground reads the entity length. The listener ignores callbacks
		 * while the length is 0 or negative (unknown), which avoids a division by zero.
		 */
		private long totalSize;		// 实体总大小，打包后得到
		/**
		 * Starts at -1 so the first computed percent, even 0, is published.
		 */
		private int lastPercent = -1;

		@Override
		protected void onPreExecute() {
			// 发送期间禁用按钮，避免重复发送
			mSend_btn.setEnabled(false);
			mTitleView.setWaiting(true);

			pd = new ProgressDialog(thisActivity);
			pd.setMax(100);
			pd.setMessage(getString(R.string.acts_sending));
			// Not cancelable, so the user cannot dismiss it during the upload; only onPostExecute
			// closes it.
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setIndeterminate(false);
			pd.show();
		}

		@Override
		protected UploadInfo doInBackground(Void... params) {
			UserDataManager manager = UserDataManager.getInstance(thisActivity);
			NetUtil.CustomMultipartEntity entity = NewWAPI.get_classify_entity(
					new NetUtil.CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							if (totalSize > 0) {
								// Example: 1500 of 3000 bytes gives 1500 * 100 / 3000 = 50. The
								// multiply comes before the divide, so small fractions are not
								// truncated to 0 before scaling.
								int percent = (int) (num * 100L / totalSize);
								// 百分比变化时才更新，避免过多的界面消息
								if (percent != lastPercent) {
									lastPercent = percent;
									publishProgress(percent);
								}
							}
						}
					}, fid, manager.getUid(), manager.getUserName(), mTitle, mContent, mName, mPhone,
					mScrollView.getResourceInfos());

			// An empty UploadInfo has status and message both "". onPostExecute treats that as a
			// failure and replaces the empty message with send_failed.
			if (entity == null) {
				// 打包失败，返回空信息，按发送失败提示
				return new UploadInfo();
			}
			// Read before sending so the listener already has the total when the first bytes are
			// written.
			totalSize = entity.getContentLength();
			return NewWAPI.get_classify_info(mType, entity);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(UploadInfo result) {
			// Re-enabled on both outcomes so that a failed send can be retried.
			mSend_btn.setEnabled(true);
			mTitleView.setWaiting(false);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// Any status other than exactly "ok" counts as a failure, including the "" left by a
			// failed request.
			if (!"ok".equals(result.status)) {
				// 服务器没有返回提示时使用发送失败
				if ("".equals(result.message)) {
					result.message = getString(R.string.send_failed);
				}
				TipUtil.createToastAndShow(thisActivity, result.message);
			} else {
				// On success the server message is shown only if it is non-empty, and then the
				// screen closes.
				if (!"".equals(result.message)) {
					TipUtil.createToastAndShow(thisActivity, result.message);
				}
				finishCurrentActivity();
			}
		}
	}
}
