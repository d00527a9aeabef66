/*
 * Collects a title, description, contact name, phone and at least one attachment, then uploads
 * them through UGCUpload while a horizontal progress dialog tracks the transfer. Attachments come
 * from the camera, gallery, audio recorder, video recorder or video picker. Each source returns
 * through onActivityResult, which builds a ResourceInfo (path, type, optional thumbnail) and adds
 * it to the AddScrollView. A send tap runs isInputOk, then a login check, then sendUploadTask.
 * Upload progress arrives through setProgressStatus, which packs the state and byte counts into a
 * Message for AddFileHandler; the handler updates or dismisses the dialog pd, which showDialog
 * creates through onCreateDialog before the upload starts.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UGCUpload;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.ResourceInfo;
import com.belvenix.mobile.zshcclient.model.info.UploadInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.CommonUtil;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.AddScrollView;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.RightButtonTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SendUploadActivity extends BaseActivity implements android.view.View.OnClickListener, AddScrollView.OnAddClickListener, AddScrollView.OnPhotoClickListener, RightButtonTitleView.OnRightClickListener, AddCallback {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * attachment sources apart.
	 */
	public static final int TO_PHOTOGRAPH = 10001, TO_ALUMB_CHOOSE = 10002, TO_VIDEO_RECORD = 10003, TO_VIDEO_CHOOSE = 10004,
			TO_AUDIO_RECORD = 10005;
	/**
	 * When an SD card exists, the camera writes its full-size picture to this fixed name in
	 * UPLOAD_IMAGES, so each capture overwrites the last. onActivityResult then re-encodes it into
	 * a file with its own timestamped name.
	 */
	private static final String IMAGE_CAPTURE_NAME = "cameraTmp.png";		// 拍照产生图片的文件名

	private SendUploadActivity thisActivity;
	private UGCUpload ugcUpload;
	private RightButtonTitleView mTitleView;
	private EditText mTitle_edt, mContent_edt, mName_edt, mPhone_edt;
	private Button mSend_btn;
	private AddScrollView mScrollView;

	/**
	 * Set by isInputOk as trimmed text; sendUploadTask reads them, so it must only run after
	 * isInputOk has returned true.
	 */
	private String mTitle, mContent, mName, mPhone;			// 从对应输入框中获得的值
	private ShapeDrawable mDrawable;

	private ProgressDialog mDialog;
	private AddFileHandler mHandler;

	//progressBar对话框
	private ProgressDialog pd;
	/**
	 * Dialog id passed to showDialog and recognised in onCreateDialog.
	 */
	final int PROGRESS_DIALOG=0x112;
	/**
	 * Upload percentage from 0 to 100, computed by AddFileHandler from the byte counts.
	 */
	private int	 progressStatus=0;//当前进度
	/**
	 * Built by sendUploadTask; AddFileHandler changes its update state to "1" when the upload
	 * succeeds.
	 */
	private UploadInfo uInfo;//上传信息实体
	
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_sendupload;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		// The handler holds this activity only through a weak reference, so queued messages do not
		// keep it alive.
		mHandler = new AddFileHandler(this);

		mTitleView = (RightButtonTitleView) findViewById(R.id.rbtv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(R.string.upload);

		mSend_btn = (Button) findViewById(R.id.btn_send);

		// 设置发送按钮背景
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager.getInstance(thisActivity)
				.getChannelColor(), new RectF(0f, 0f, getResources().getDimension(R.dimen.width_btn_big),
				getResources().getDimension(R.dimen.height_btn_dialog)), getResources().getDimensionPixelSize(
				R.dimen.radius_btn)));
		mSend_btn.setBackgroundDrawable(mDrawable);
		mScrollView = (AddScrollView) findViewById(R.id.asv);
		mScrollView.setOnAddListener(thisActivity);
		mScrollView.setOnPhotoClickListener(thisActivity);
		mSend_btn = (Button) findViewById(R.id.btn_send);
		mSend_btn.setOnClickListener(thisActivity);

		mTitle_edt = (EditText) findViewById(R.id.edt_title);
		mContent_edt = (EditText) findViewById(R.id.edt_content);
		mName_edt = (EditText) findViewById(R.id.edt_name);
		mPhone_edt = (EditText) findViewById(R.id.edt_phone);
		
	}

	private void showMsgDialog(String msg) {
		AlertDialog.Builder msgDlg = new AlertDialog.Builder(SendUploadActivity.this);
		msgDlg.setTitle("提示");
		msgDlg.setMessage(msg);
		msgDlg.setPositiveButton("确定", null);
		msgDlg.create().show();
	}
	
	/**
	 * Same prompt as showMsgDialog, but its OK button closes the activity; used after a successful
	 * upload.
	 */
	private void showMsgDialog_finish(String msg) {
		AlertDialog.Builder msgDlg = new AlertDialog.Builder(SendUploadActivity.this);
		msgDlg.setTitle("提示");
		msgDlg.setMessage(msg);
		msgDlg.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishCurrentActivity();

			}
		});
		msgDlg.create().show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle b){
		// Managed dialogs are built once per id, so later showDialog calls reuse the same pd. The
		// cancel button reads ugcUpload when it is clicked, so it always cancels the most recent
		// upload. setCancelable(false) stops the back key from hiding the dialog mid-upload.
		if (id==PROGRESS_DIALOG) {
			pd=new ProgressDialog(this);
			pd.setMax(100);
			pd.setMessage("正在上传");
			pd.setCancelable(false);
			
			
			//设置取消按钮
			pd.setButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ugcUpload.cancel();
				}
			});
			//设置进度样式
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setIndeterminate(false);
		}
		return pd;		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照完成回调
		if (resultCode == RESULT_OK && requestCode == TO_PHOTOGRAPH) {
			ResourceInfo info = new ResourceInfo();

			if (SDcardUtil.checkSdCardExists()) {
				// Reads the full-size capture from the fixed temporary file that doPhotograph
				// named as EXTRA_OUTPUT.
				Bitmap cameraBitmap = BitmapUtil.readBmpFromPathNotCut(SDcardUtil.UPLOAD_IMAGES + IMAGE_CAPTURE_NAME);

				// 将处理后图片存入自定义路径中
				File file = new File(SDcardUtil.UPLOAD_IMAGES + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// JPEG quality 30 keeps the upload small. The boolean result of compress is
					// only logged, not checked.
					LogUtil.printDebug("123", this, "save ok is : "
							+ cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos));
					fos.close();
				} catch (IOException e) {
					TipUtil.createToastAndShow(thisActivity, R.string.save_failed);
					return;
				}

				// The thumbnail is scaled to width_thumb by height_thumb_120 from the decoded
				// bitmap. filePath points at the compressed JPEG, not at the temporary capture.
				Bitmap bitmap = BitmapUtil.readBmpFromBmp(cameraBitmap,
						getResources().getDimensionPixelSize(R.dimen.width_thumb),
						getResources().getDimensionPixelSize(R.dimen.height_thumb_120));

				info.filePath = file.getAbsolutePath();
				info.thumbImage = bitmap;

			} else { // 没有SD卡
				// Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data"
				// extra. It is stored as PNG and used unscaled as its own thumbnail.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				File file = new File(SDcardUtil.UPLOAD_IMAGES + System.currentTimeMillis() + ".png");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// The picture could not be saved, so there is no file to attach.
					TipUtil.createToastAndShow(thisActivity, R.string.save_failed);
					return;
				}

				info.filePath = file.getAbsolutePath();
				info.thumbImage = bitmap;
			}

			info.type = ResourceInfo.TYPE_IMAGE;
			mScrollView.addItem(info);

		}
		
		//音频录制回调，得到文件路径，并显示在发布里
		if(requestCode==TO_AUDIO_RECORD && resultCode==RESULT_OK){
			// RecordActivity returns the recorded file path under "audioname". Audio items get no
			// thumbnail.
			String audioname=data.getExtras().getString("audioname").trim();
			
			ResourceInfo info=new ResourceInfo();
			info.type=ResourceInfo.TYPE_AUDIO;
			info.filePath=audioname;
			mScrollView.addItem(info);
			
		}
		
		// 回调中包含选中图片的信息
		if (data != null && data.getData() != null) {
			// 选择完成回调
			if (resultCode == RESULT_OK && requestCode == TO_ALUMB_CHOOSE) {
				Uri originalUri = data.getData();
				// Tries uri2filePath first and falls back to getPath when it yields null.
				String picPath = CommonUtil.uri2filePath(SendUploadActivity.this, originalUri);
				if (picPath == null) {
					picPath = CommonUtil.getPath(SendUploadActivity.this, originalUri);
				}
					Bitmap bitmap = BitmapUtil.readBmpFromPath(picPath, getResources()
							.getDimensionPixelSize(R.dimen.width_thumb),
							getResources().getDimensionPixelSize(R.dimen.height_thumb_120));

				ResourceInfo info = new ResourceInfo();
				info.type = ResourceInfo.TYPE_IMAGE;
				info.thumbImage = bitmap;
				info.filePath = picPath;
				mScrollView.addItem(info);
			}

			// 录像回调和选择回调
			if (resultCode == RESULT_OK && requestCode == TO_VIDEO_RECORD || requestCode == TO_VIDEO_CHOOSE) {
				Uri originalUri = data.getData();
				String picPath = CommonUtil.uri2filePath(SendUploadActivity.this, originalUri);
				if (picPath == null) {
					picPath = CommonUtil.getPath(SendUploadActivity.this, originalUri);
				}
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(picPath, MediaStore.Images.Thumbnails.MINI_KIND);

				ResourceInfo info = new ResourceInfo();
				info.type = ResourceInfo.TYPE_MEDIA;
				info.thumbImage = bitmap;
				info.filePath = picPath;
				mScrollView.addItem(info);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Lets the scroll view release its attachment data before the activity's own teardown.
		mScrollView.cleanData();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the send button registers this listener, so no view check is needed.
		if (isInputOk()) {
			if (!UserDataManager.getInstance(thisActivity).isLogin()) {
				TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
				Intent intent = new Intent(thisActivity, LoginActivity.class);
				startToActivity(intent);
			} else {
				// 发送
				sendUploadTask();
			}
		}
	}

	/**
	 * 当前输入是否正确
	 */
	private boolean isInputOk() {
		// Fields are checked in screen order. The first empty one shows its toast and returns
		// false, so a tap shows at most one message. Text is trimmed first, so whitespace alone
		// counts as empty.
		boolean isOk = true;
		mTitle = mTitle_edt.getText().toString().trim();
		if ("".equals(mTitle)) {
			TipUtil.createToastAndShow(thisActivity, R.string.title_not_null);
			isOk = false;
			return isOk;
		}

		mContent = mContent_edt.getText().toString().trim();
		if ("".equals(mContent)) {
			TipUtil.createToastAndShow(thisActivity, R.string.content_not_null);
			isOk = false;
			return isOk;
		}

		mName = mName_edt.getText().toString().trim();
		if ("".equals(mName)) {
			TipUtil.createToastAndShow(thisActivity, R.string.constacts_name_not_null);
			isOk = false;
			return isOk;
		}

		mPhone = mPhone_edt.getText().toString().trim();
		if ("".equals(mPhone)) {
			TipUtil.createToastAndShow(thisActivity, R.string.contacts_phone_not_null);
			isOk = false;
			return isOk;
		}
		
		// At least one attachment is required before sending.
		if (mScrollView.getResourceInfos().size() == 0) {
			TipUtil.createToastAndShow(thisActivity, R.string.file_not_null);
			isOk = false;
			return isOk;
		}
		return true;
	}

	@Override
	public void onAddClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		// The position of each label must match the which branches below (0 photograph to 4 video
		// choose); reordering one requires reordering the other. -1 starts with nothing selected.
		AlertDialog dialog = builder.setTitle(R.string.annex_from_)
				.setSingleChoiceItems(new String[] { getString(R.string.photograph), getString(R.string.album_choose),
						getString(R.string.audio_record), getString(R.string.video_record),
						getString(R.string.upload_video) }, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							doPhotograph();
						} else if (which == 1) {
							doAlbumChoose();
						} else if (which == 2) {
							doRecordAudio();
						} else if (which == 3) {
							doRecordVideo();
						} else if (which == 4) {
							doVideoChoose();
						}
						// Closes the chooser after any pick, so the launched screen is not covered
						// by it.
						dialog.dismiss();
					}

				}).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void doPhotograph() {
		// The directory is created first so the camera can write the EXTRA_OUTPUT file into it.
		File dir = new File(SDcardUtil.UPLOAD_IMAGES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 若SD卡存在则尝试保存文件到SD卡，否则拍照返回回调会有data参数
		if (SDcardUtil.checkSdCardExists()) {
			// With EXTRA_OUTPUT set, the result intent carries no bitmap, and onActivityResult
			// reads the file instead.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDcardUtil.UPLOAD_IMAGES, IMAGE_CAPTURE_NAME)));
		}
		startActivityForResult(intent, TO_PHOTOGRAPH);
	}

	private void doAlbumChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, TO_ALUMB_CHOOSE);
	}

	private void doRecordAudio() {
		Intent audio = new Intent(this, RecordActivity.class);
		startActivityForResult(audio, TO_AUDIO_RECORD);
	}

	private void doRecordVideo() {
		// options：0或者任意不等于1的数字代表低质量视频，1代表高质量
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TO_VIDEO_RECORD);
	}

	private void doVideoChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");
		startActivityForResult(intent, TO_VIDEO_CHOOSE);
	}


	/**
	 * 开始上传任务
	 * 
	 */
	public void sendUploadTask() {
		//传入上传参数及信息
		uInfo = new UploadInfo();
		String userName=UserDataManager.getInstance(thisActivity).getUserName();
		uInfo.setContactsName(mName);
		uInfo.setTitle(mTitle);
		uInfo.setDescription(mContent);
		uInfo.setFiles(mScrollView.getResourceInfos());//获取传递的附件列表
		// "0" marks the record as not yet uploaded; AddFileHandler changes it to "1" on success.
		uInfo.setUpdatestate("0");
		// Upload time as a string of epoch milliseconds.
		uInfo.setDatetime(System.currentTimeMillis()+"");
		uInfo.setUname(userName);

		//注意此处传递的需为uid
		int uid=UserDataManager.getInstance(thisActivity).getUid();
		ugcUpload= new UGCUpload(uInfo, uid,userName,mPhone, 14820);
		
		try {
			// 显示进度条并开始上传，出现异常时通知上传失败
			showDialog(PROGRESS_DIALOG);			
			// Passes this activity as the callback, so progress and the final state return through
			// setProgressStatus. A thrown exception posts what=2, which takes the same failure
			// path as a callback failure.
			ugcUpload.doupload(this);
			
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}

	@Override
	public void onPhotoClick(int position) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// position indexes mScrollView's resource list. TYPE_IMAGE opens as image,
		// TYPE_AUDIO as audio, anything else as video.
		String path = mScrollView.getResourceInfo(position).filePath;
		// position indexes mScrollView's resource list, so it must come from the same view's
		// click.
		int type = mScrollView.getResourceInfo(position).type;

		LogUtil.printDebug("123", this, "filePath is : " + path);
		if (type == ResourceInfo.TYPE_IMAGE) {
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		}else if (type == ResourceInfo.TYPE_AUDIO){
			intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		}
		startActivity(intent);
	}

	@Override
	public void onRightClick() {
		// The title's right button opens the user's upload list, sending the user to login first
		// if needed.
		if (!UserDataManager.getInstance(thisActivity).isLogin()) {
			TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			startToActivity(intent);
		} else {
			Intent intent = new Intent(thisActivity, MyUploadListActivity.class);
			startToActivity(intent);
		}

	}

	/**
	 * The handler class is static and holds the activity weakly, so pending messages do not keep a
	 * destroyed activity alive; once the activity is collected, messages are dropped. what codes:
	 * 0 progress, 1 success, 2 failure, 3 close the dialog only.
	 */
	private static class AddFileHandler extends Handler {
		private WeakReference<SendUploadActivity> mReference;

		public AddFileHandler(SendUploadActivity activity) {
			mReference = new WeakReference<SendUploadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SendUploadActivity activity = mReference.get();
			if (activity != null) {
				if (msg.what == 0) {
					//设置进度条
					activity.progressStatus= (int) (msg.arg2 * 100L / msg.arg1);
					activity.pd.setProgress(activity.progressStatus);
					
				} else if (msg.what == 1) {
					activity.pd.dismiss();
					// Marks the record uploaded; the success dialog's OK button then closes this
					// screen.
					activity.uInfo.setUpdatestate("1");
					activity.showMsgDialog_finish("上传成功");
				} else if (msg.what == 2) {
					activity.pd.dismiss();
					activity.showMsgDialog("上传失败");
				}else if (msg.what == 3) {
					activity.pd.dismiss();	
				}
			}
		}
	}

	@Override
	public void setProgressStatus(int state, int totalsize, int uploadsize) {
		// 将上传状态和进度转发给Handler处理
		Message message = mHandler.obtainMessage();
		message.what = state;	
		message.arg1 = totalsize;	
	    message.arg2=uploadsize;		
		System.out.println("已经上传大小为："+uploadsize);
		mHandler.sendMessage(message);
	}
}
