/*
 * Collects registration details, checks them locally, then sends them to the server in RegistTask
 * and reports the outcome. onClick runs judgeInput, which also stores the trimmed values in the
 * fields RegistTask later sends, so the check must come before the task. While the request is
 * pending, a wait dialog is shown and the button is disabled. onPostExecute undoes both, turns the
 * server status into a message and, on success, saves the user and closes with REGIST_SUCCESS.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.app.Dialog;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.RegistInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private RegistActivity thisActivity;

	private EditText mTelephone_edt, mNick_edt, mPassword1_edt,
			mPassword2_edt, mEmail_edt;
	private Button mRegist_btn;
	private String mTelephone, mNick, mPassword1, mPassword2, mEmail;

	private RegistInfo rInfo;
	private ShapeDrawable mDrawable;

	private Dialog mWait_ad;

	/**
	 * Result code passed to setResult after a successful registration, for the starting activity
	 * to test.
	 */
	public static final int REGIST_SUCCESS = 10002;
	private BaseTitleView mTitleView;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(R.string.regist);

		mTelephone_edt = (EditText) findViewById(R.id.edt_telephone);
		mNick_edt = (EditText) findViewById(R.id.edt_nick);
		mPassword1_edt = (EditText) findViewById(R.id.edt_password1);
		mPassword2_edt = (EditText) findViewById(R.id.edt_password2);
		mEmail_edt = (EditText) findViewById(R.id.edt_email);

		mRegist_btn = (Button) findViewById(R.id.btn_regist);
		// The button background is a rounded rectangle in the channel color, sized from the big
		// button width and the dialog button height, with the button corner radius.
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager.getInstance(thisActivity).getChannelColor(),
				new RectF(0, 0, getResources().getDimension(
						R.dimen.width_btn_big), getResources().getDimension(
						R.dimen.height_btn_dialog)), getResources()
						.getDimensionPixelSize(R.dimen.radius_btn)));
		mRegist_btn.setBackgroundDrawable(mDrawable);

		mRegist_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
	}

	@Override
	public void onClick(View arg0) {
		if (judgeInput()) {
			// The dialog handle is kept so onPostExecute can dismiss it.
			mWait_ad = TipUtil.showWaitDialog(thisActivity);
			new RegistTask().execute();
		}
	}

	private boolean judgeInput() {

		// Fields are checked in this order and the first empty one stops with its own toast;
		// trimming makes a blank entry such as "   " count as empty.
		mTelephone = mTelephone_edt.getText().toString().trim();
		if ("".equals(mTelephone)) {
			TipUtil.createToastAndShow(thisActivity, R.string.telephone_can_not_empty);
			return false;
		}
		mNick = mNick_edt.getText().toString().trim();
		if ("".equals(mNick)) {
			TipUtil.createToastAndShow(thisActivity, R.string.nick_can_not_empty);
			return false;
		}
		mEmail = mEmail_edt.getText().toString().trim();
		if ("".equals(mEmail)) {
			TipUtil.createToastAndShow(thisActivity, R.string.email_can_not_empty);
			return false;
		}
		// Passwords are trimmed too, so "abc " and "abc" pass as equal, and "abc" is what gets
		// sent and saved.
		mPassword1 = mPassword1_edt.getText().toString().trim();
		mPassword2 = mPassword2_edt.getText().toString().trim();
		if ("".equals(mPassword1) || "".equals(mPassword2)) {
			TipUtil.createToastAndShow(thisActivity, R.string.password_can_not_empty);
			return false;
		}
		if (!mPassword1.equals(mPassword2)) {
			TipUtil.createToastAndShow(thisActivity, R.string.input_not_same_password);
			return false;
		}
		return true;
	}

	private class RegistTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button stops a second request while this one runs.
			mRegist_btn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh RegistInfo is made for each run, so no status or uid is left over from an
			// earlier attempt.
			rInfo = new RegistInfo();
			// mPassword2 is sent; judgeInput has already made sure it equals mPassword1.
			NewWAPI.get_regist_info(rInfo, mType, mTelephone, mNick, mEmail,
					mPassword2);
			LogUtil.printDebug("123", this, rInfo.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mRegist_btn.setEnabled(true);
			// The dialog is closed before any status handling, so it also goes away on the early
			// return for an unparseable status.
			if (mWait_ad != null && mWait_ad.isShowing()) {
				mWait_ad.dismiss();
			}
			// rInfo.status is a numeric string when the server answered; it stays empty when the
			// server could not be reached, which is a failed registration.
			int status;
			try {
				status = Integer.parseInt(rInfo.status);
			} catch (NumberFormatException e) {
				TipUtil.createToastAndShow(thisActivity, R.string.regist_failed);
				return;
			}
			rInfo.message = getString(R.string.regist_failed);
			// Codes -1 to -5 each have their own failure text; any other number takes the default
			// branch and shows the success text.
			switch (status) {
			case -1:
				rInfo.message = getString(R.string.regist_failed_1);
				break;
			case -2:
				rInfo.message = getString(R.string.regist_failed_2);
				break;
			case -3:
				rInfo.message = getString(R.string.regist_failed_3);
				break;
			case -4:
				rInfo.message = getString(R.string.regist_failed_4);
				break;
			case -5:
				rInfo.message = getString(R.string.regist_failed_5);
				break;
			default:
				rInfo.message = getString(R.string.regist_success);
				break;
			}
			TipUtil.createToastAndShow(thisActivity, rInfo.message);
			// Only a non-negative status stores the user info and returns REGIST_SUCCESS to the caller
			// before this screen closes.
			if (status >= 0) {
				UserDataManager.getInstance(thisActivity).saveUserInfo(
						mTelephone, mPassword2, mNick, mEmail, rInfo.uid);
				setResult(REGIST_SUCCESS);
				finishCurrentActivity();
			}
		}

	}

}
