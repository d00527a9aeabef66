/*
 * Lets the logged-in user change the password, using three fields for the old password, the new
 * one and its repeat. A button click validates them in judgeInput, shows a wait dialog and runs
 * PasswordTask. The task sends the user id, the old password and the repeated new password through
 * NewWAPI, then turns the returned numeric status into a toast on the main thread. judgeInput
 * stores the trimmed field values in mPassword1 to mPassword3, which the task reads later, so
 * validation has to run before each request.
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
import com.belvenix.mobile.zshcclient.model.info.PasswordInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	private PasswordActivity thisActivity;

	private BaseTitleView mTitleView;
	private Button mModify_btn;
	private EditText mPassword1_edt;
	private EditText mPassword2_edt;
	private EditText mPassword3_edt;

	private PasswordInfo pInfo;

	private String mPassword1;
	private String mPassword2;
	private String mPassword3;

	private Dialog mWait_ad;

	private ShapeDrawable mDrawable;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_password;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (BaseTitleView) findViewById(R.id.btv);

		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());

		mTitleView.setTitle(R.string.modify_password);

		mPassword1_edt = (EditText) findViewById(R.id.edt_password1);
		mPassword2_edt = (EditText) findViewById(R.id.edt_password2);
		mPassword3_edt = (EditText) findViewById(R.id.edt_password3);

		mModify_btn = (Button) findViewById(R.id.btn_modify);

		// The button background is a rounded rectangle in the channel color, sized by the
		// big-button width and dialog-button height dimensions.
		mDrawable = new ShapeDrawable(new RoundRectShape(
				ChannelManager.getInstance(thisActivity).getChannelColor(),
				new RectF(
						0,
						0,
						getResources().getDimension(R.dimen.width_btn_big),
						getResources().getDimension(R.dimen.height_btn_dialog)),
				getResources().getDimensionPixelSize(R.dimen.radius_btn)));

		mModify_btn.setBackgroundDrawable(mDrawable);

		mModify_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
	}

	@Override
	public void onClick(View v) {
		boolean inputOk = judgeInput();

		if (inputOk) {
			mWait_ad = TipUtil.showWaitDialog(thisActivity);
			new PasswordTask().execute();
		}
	}

	// Checks that all fields are filled, the new password differs from the old one and both new entries match
	private boolean judgeInput() {
		boolean toReturn = false;
		// Values are trimmed, so a field holding only spaces counts as empty and surrounding
		// spaces are never sent.
		mPassword1 = mPassword1_edt.getText().toString().trim();
		mPassword2 = mPassword2_edt.getText().toString().trim();
		mPassword3 = mPassword3_edt.getText().toString().trim();

		if ("".equals(mPassword1) || "".equals(mPassword2)
				|| "".equals(mPassword3)) {
			TipUtil.createToastAndShow(thisActivity,
					R.string.password_can_not_empty);
		} else if (mPassword1.equals(mPassword2)) {
			TipUtil.createToastAndShow(thisActivity,
					R.string.old_same_as_new);
		} else if (!mPassword2.equals(mPassword3)) {
			TipUtil.createToastAndShow(thisActivity,
					R.string.input_not_same_password);
		} else {
			toReturn = true;
		}

		return toReturn;
	}

	private class PasswordTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With the button disabled, a second click can't start another request until
			// onPostExecute enables it again.
			mModify_btn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			pInfo = new PasswordInfo();

			// mPassword3 is sent as the new password; judgeInput has already ensured it equals
			// mPassword2.
			NewWAPI.get_password_info(pInfo, mType,
					UserDataManager.getInstance(thisActivity).getUid(),
					mPassword1, mPassword3);

			LogUtil.printDebug("123", this, pInfo.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mModify_btn.setEnabled(true);

			// The dialog is dismissed only while it is still showing.
			if (mWait_ad != null && mWait_ad.isShowing()) {
				mWait_ad.dismiss();
			}

			String msg = "";
			// pInfo.status has to be an integer string; for example, "-2" gives the
			// user-missing-or-wrong-password message, and any number other than 1, 0, -1, -2 or -3
			// gives the unknown-result message.
			int status = Integer.parseInt(pInfo.status);

			switch (status) {
			case 1:
				msg = "修改成功";
				break;
			case 0:
				msg = "参数错";
				break;
			case -1:
				msg = "密码太短";
				break;
			case -2:
				msg = "用户不存在或密码错误";
				break;
			case -3:
				msg = "密码错误";
				break;
			default:
				msg = "未知结果";
				break;
			}

			TipUtil.createToastAndShow(thisActivity, msg);

			// Only on success is modifyPassword called and the screen closed. On any other
			// status the entered fields are kept.
			if (status == 1) {
				// The locally stored password is updated to the new value before the screen
				// closes.
				UserDataManager.getInstance(thisActivity).modifyPassword(
						mPassword3);

				finishCurrentActivity();
			}
		}

	}
}
