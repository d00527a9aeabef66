package com.belvenix.mobile.zshcclient.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.FeedbackInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

/**
 * Collects feedback text and a contact name and phone, then sends them. onClick validates the
 * three fields, reads the app version code, shows a wait dialog and starts SendFeedbackTask. The
 * task disables the send button and sends the trimmed values, the version, and the user name and
 * uid from UserDataManager through NewWAPI.get_feedback_info into fInfo. Afterwards it re-enables
 * the button, closes the dialog and shows the server message. Success clears all three fields;
 * failure leaves them as entered.
 */
public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private BaseTitleView mTitleView;

	private EditText mContent_edt;
	private EditText mName_edt;
	private EditText mPhone_edt;
	private Button mSend_btn;

	private String mContent;
	private String mName;
	private String mPhone;

	private FeedbackInfo fInfo;

	private FeedbackActivity thisActivity;

	private ShapeDrawable mDrawable;

	private Dialog mWait_ad;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());
		mTitleView.setTitle(R.string.feedback);

		mContent_edt = (EditText) findViewById(R.id.edt_content);
		mName_edt = (EditText) findViewById(R.id.edt_name);
		mPhone_edt = (EditText) findViewById(R.id.edt_phone);
		mSend_btn = (Button) findViewById(R.id.btn_send);

		// The button background is a rounded rectangle in the channel colour, width_btn_big wide
		// and height_btn_dialog tall, with corners of radius_btn.
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager
				.getInstance(thisActivity).getChannelColor(), new RectF(0, 0,
				getResources().getDimension(R.dimen.width_btn_big),
				getResources().getDimension(R.dimen.height_btn_dialog)),
				getResources().getDimensionPixelSize(R.dimen.radius_btn)));
		mSend_btn.setBackgroundDrawable(mDrawable);
		mSend_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
	}

	@Override
	public void onClick(View v) {
		if (isInputOk()) {

			// "unknow" is sent when the package lookup fails; otherwise the integer versionCode
			// becomes a string, so 12 is sent as "12".
			String version = "unknow";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(),
						0).versionCode
						+ "";
			} catch (PackageManager.NameNotFoundException e) {

			}

			// The dialog is kept in mWait_ad so that onPostExecute can dismiss it.
			mWait_ad = TipUtil.showWaitDialog(thisActivity);

			new SendFeedbackTask().execute(version);
		}
	}

	/**
	 * Checks the fields in the order content, name, phone and stops at the first empty one, so
	 * only one toast shows. Input of spaces alone counts as empty because of trim. The trimmed
	 * values are stored in mContent, mName and mPhone, which SendFeedbackTask reads.
	 */
	private boolean isInputOk() {
		boolean isOk = false;

		// 获取反馈内容
		mContent = mContent_edt.getText().toString().trim();
		if ("".equals(mContent)) {
			TipUtil.createToastAndShow(thisActivity, R.string.content_not_null);
			return isOk;
		}

		// 获取名字
		mName = mName_edt.getText().toString().trim();
		if ("".equals(mName)) {
			TipUtil.createToastAndShow(thisActivity, R.string.constacts_name_not_null);
			return isOk;
		}

		// 获取电话号码
		mPhone = mPhone_edt.getText().toString().trim();
		if ("".equals(mPhone)) {
			TipUtil.createToastAndShow(thisActivity, R.string.contacts_phone_not_null);
			return isOk;
		}

		isOk = true;

		return isOk;
	}

	private class SendFeedbackTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Disabling the button keeps a second tap from starting another send while this one
			// runs.
			mSend_btn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(String... params) {

			fInfo = new FeedbackInfo();

			NewWAPI.get_feedback_info(fInfo, mType, mContent, mName, mPhone, params[0],
					UserDataManager.getInstance(thisActivity).getUserName(),
					UserDataManager.getInstance(thisActivity).getUid());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mSend_btn.setEnabled(true);
			if (mWait_ad != null && mWait_ad.isShowing()) {
				mWait_ad.dismiss();
			}

			if (!"ok".equals(fInfo.status)) {
				// On failure, an empty server message is replaced with the local send_failed text
				// so the toast has something to say.
				if ("".equals(fInfo.message)) {
					fInfo.message = getString(R.string.send_failed);
				}
				TipUtil.createToastAndShow(thisActivity, fInfo.message);
			} else {
				mContent_edt.setText("");
				mName_edt.setText("");
				mPhone_edt.setText("");
				// Success shows the server message as returned, even when it is empty.
				TipUtil.createToastAndShow(thisActivity, fInfo.message);
			}

		}

	}
}
