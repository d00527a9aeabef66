/*
 * Records microphone audio to an AMR file and hands the file's path back to the calling activity.
 * A single button toggles the recording, and it decides by whether mRecorder is null. The first
 * click creates and starts a recorder. The next click stops and releases it, then finishes with
 * the path as the result. Every exit releases the recorder and sets it back to null: a failed
 * start, a stop that yields no data, or leaving while recording. The last two of these also delete
 * the file.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Button;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

import java.io.File;

/**
 * 录音：点击开始录音，再次点击停止，把录音文件路径以 "audioname" 返回给 SendUploadActivity。
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	private RecordActivity thisActivity;

	private BaseTitleView mTitleView;
	private Button mRecord_btn;

	private ShapeDrawable mDrawable;

	/**
	 * Non-null only from a successful start until the next stop or destroy, so onClick reads it as
	 * the recording flag.
	 */
	private MediaRecorder mRecorder;
	private String mAudioPath;		// 当前录音文件路径

	@Override
	protected int setLayoutId() {
		return R.layout.activity_record;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(R.string.audio_record);

		mRecord_btn = (Button) findViewById(R.id.btn_record);
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager.getInstance(thisActivity)
				.getChannelColor(), new RectF(0f, 0f, getResources().getDimension(R.dimen.width_btn_big),
				getResources().getDimension(R.dimen.height_btn_dialog)), getResources().getDimensionPixelSize(
				R.dimen.radius_btn)));
		mRecord_btn.setBackgroundDrawable(mDrawable);
		mRecord_btn.setText(R.string.acts_record_start);
		mRecord_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		// 录音不需要网络，不做网络检查
	}

	@Override
	public void onClick(View v) {
		if (mRecorder == null) {
			startRecord();
		} else {
			stopRecord();
		}
	}

	private void startRecord() {
		// The audio is written into the upload images directory. That directory is created first
		// so that prepare does not fail on a missing folder.
		File dir = new File(SDcardUtil.UPLOAD_IMAGES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Named by System.currentTimeMillis(), so each recording gets a new file name.
		mAudioPath = SDcardUtil.UPLOAD_IMAGES + System.currentTimeMillis() + ".amr";

		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder and file, then
			// prepare and start. Calling them out of order throws IllegalStateException, which the
			// catch handles like any other failure.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mAudioPath);
			mRecorder.prepare();
			mRecorder.start();
			// The label switches to stop only after start has succeeded.
			mRecord_btn.setText(R.string.acts_record_stop);
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing and nulling the recorder makes the next click start over. Otherwise it
			// would call stop on a recorder that never started.
			mRecorder.release();
			mRecorder = null;
			TipUtil.createToastAndShow(thisActivity, R.string.acts_record_failed);
		}
	}

	private void stopRecord() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间过短等原因没有得到有效数据
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			// The file holds no usable audio, so it is removed. The button goes back to start so
			// the user can try again.
			new File(mAudioPath).delete();
			mRecord_btn.setText(R.string.acts_record_start);
			TipUtil.createToastAndShow(thisActivity, R.string.acts_record_failed);
			return;
		}
		mRecorder.release();
		mRecorder = null;

		// 返回录音文件路径
		Intent data = new Intent();
		// The file stays on disk for the caller, which reads its path from the "audioname" extra.
		data.putExtra("audioname", mAudioPath);
		setResult(RESULT_OK, data);
		finishCurrentActivity();
	}

	@Override
	protected void onDestroy() {
		// 未停止就离开时释放录音机，丢弃未完成的文件
		if (mRecorder != null) {
			try {
				// stop throws when nothing was recorded yet. The exception is ignored because the
				// file is deleted just after.
				mRecorder.stop();
			} catch (RuntimeException e) {
			}
			mRecorder.release();
			mRecorder = null;
			new File(mAudioPath).delete();
		}
		super.onDestroy();
	}
}
