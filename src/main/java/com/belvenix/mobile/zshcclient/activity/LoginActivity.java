/*
 * Logs a user in by phone number and password, and opens registration. The login button first
 * checks the input with judgeInput, which stores the trimmed values in mTelephone and mPassword.
 * It then shows a wait dialog and starts LoginTask, which sends those values and fills lInfo in
 * the background. onPostExecute closes the dialog and either shows a failure toast or saves the
 * user data and closes the screen. Registration runs RegistActivity for a result, and a
 * REGIST_SUCCESS result also closes this screen.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.LoginInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final int TO_REGIST = 10001;// 点击注册的请求码

	private BaseTitleView mTitleView;

	private EditText mTelephone_edt, mPassword_edt;

	private Button mLogin_btn, mRegist_btn;

	private LoginActivity thisActivity;

	private String mTelephone, mPassword;

	private LoginInfo lInfo;

	private Dialog mWait_ad;

	private ShapeDrawable mDrawable;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_login;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initBase() {
		thisActivity = this;
		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(R.string.login);
		mTelephone_edt = (EditText) findViewById(R.id.edt_telephone);
		mPassword_edt = (EditText) findViewById(R.id.edt_password);
		mLogin_btn = (Button) findViewById(R.id.btn_login);
		mRegist_btn = (Button) findViewById(R.id.btn_regist);

		// A single rounded-rectangle drawable in the channel colour is sized from dimension
		// resources and set as the background of both buttons.
		mDrawable = new ShapeDrawable(new RoundRectShape(ChannelManager.getInstance(thisActivity).getChannelColor(), new RectF(0, 0,
				getResources().getDimension(R.dimen.width_btn_big), getResources().getDimension(R.dimen.height_btn_dialog)), getResources()
				.getDimensionPixelSize(R.dimen.radius_btn)));

		mLogin_btn.setBackgroundDrawable(mDrawable);
		mRegist_btn.setBackgroundDrawable(mDrawable);

		mLogin_btn.setOnClickListener(thisActivity);
		mRegist_btn.setOnClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_REGIST && resultCode == RegistActivity.REGIST_SUCCESS) {// 如果是注册成功返回的就直接关闭当前的LoginActivity
			finishCurrentActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// judgeInput must run first because it sets mTelephone and mPassword, which
			// doInBackground reads. On invalid input no dialog is shown and no task starts.
			boolean inputOk = judgeInput();
			if (inputOk) {
				mWait_ad = TipUtil.showWaitDialog(thisActivity);
				new LoginTask().execute();
			}
			break;
		case R.id.btn_regist:
			Intent intent = new Intent(thisActivity, RegistActivity.class);
			startActivityForResult(intent, TO_REGIST);
			// The transition is applied right after the start call so that it animates the move to
			// RegistActivity.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_scale_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when both the trimmed phone and the trimmed password are non-empty. The
	 * phone is checked first, so at most one toast appears. For example, a phone of "  " trims to
	 * "", shows the phone toast, returns false and never reads the password field.
	 */
	private boolean judgeInput() {
		boolean isSuccess = false;
		mTelephone = mTelephone_edt.getText().toString().trim();// 读取用户输入的手机号,并去掉前后空格
		if ("".equals(mTelephone)) {// 手机号不能为空
			TipUtil.createToastAndShow(thisActivity, R.string.telephone_can_not_empty);
		} else {
			mPassword = mPassword_edt.getText().toString().trim();
			if ("".equals(mPassword)) {// 密码不能为空，否则弹Toast提示
				TipUtil.createToastAndShow(thisActivity, R.string.password_can_not_empty);
			} else {
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	private class LoginTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button keeps a second tap from starting another LoginTask while one is
			// pending. onPostExecute enables it again.
			mLogin_btn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			lInfo = new LoginInfo();
			// Fills lInfo, whose status, userName, email and uid onPostExecute reads next.
			NewWAPI.get_login_info(lInfo, mType, mTelephone, mPassword);
			LogUtil.printDebug("123", this, lInfo.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mLogin_btn.setEnabled(true);
			// The dialog is whatever TipUtil.showWaitDialog returned, so it is checked for null
			// and for still showing before being dismissed.
			if (mWait_ad != null && mWait_ad.isShowing()) {
				mWait_ad.dismiss();
			}
			if (!"ok".equals(lInfo.status)) {// 如果登录结果不是ok的就弹Toast提示登录失败
				TipUtil.createToastAndShow(thisActivity, getString(R.string.login_failed));
			} else {// 如果登录结果是ok的就存储用户信息,然后提示登录成功,并且finish当前页面
				// Stores the trimmed phone together with the name, email and uid returned by the
				// server.
				UserDataManager.getInstance(thisActivity).saveUserInfo(mTelephone, mPassword, lInfo.userName, lInfo.email, lInfo.uid);
				TipUtil.createToastAndShow(thisActivity, getString(R.string.login_success));
				finishCurrentActivity();
			}
		}
	}
}
