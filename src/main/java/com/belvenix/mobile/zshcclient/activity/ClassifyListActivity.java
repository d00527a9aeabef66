package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.CategoryInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.title.RightButtonTitleView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.TitleGridView;

import java.util.ArrayList;

/**
 * Lists categories in a grid and opens the chosen one. doBase starts LoadDataTask, which fetches
 * sInfo through NewWAPI.get_classify_list. When the status is "ok", the task turns every category
 * into a grid child carrying its name and icon, all inside one group. OnItemClick passes the whole
 * sInfo, plus the picked category's fid and name, to ClassifySubListActivity. The right title
 * button opens MyClassifyListActivity for a logged-in user; otherwise it shows a login hint and
 * opens LoginActivity.
 */
public class ClassifyListActivity extends BaseActivity implements
		TitleGridView.OnItemClickListener, RightButtonTitleView.OnRightClickListener {

	private RightButtonTitleView mTitleView;
	private TitleGridView mTitleGridView;

	private ClassifyListActivity thisActivity;

	private SubInfo sInfo;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_classifylist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (RightButtonTitleView) findViewById(R.id.rbtv);
		mTitleView.setTitle(R.string.classify);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());
		mTitleView.setText(R.string.my_classify);
		mTitleView.setOnRightClickListener(thisActivity);

		mTitleGridView = (TitleGridView) findViewById(R.id.tgv);
		mTitleGridView.setNoTitle(true);
		mTitleGridView.setOnItemClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Built on the background thread and read in onPostExecute only when the result is true,
		 * so the failure path never touches it.
		 */
		private ArrayList<TitleGridView.GroupInfo> list;

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			sInfo = new SubInfo();
			NewWAPI.get_classify_list(sInfo, mType);
			LogUtil.printDebug("123", this, sInfo);
			if ("ok".equals(sInfo.status)) {
				list = new ArrayList<TitleGridView.GroupInfo>();
				list.clear();
				// All categories go into this single group, and setNoTitle(true) hides its header,
				// so the grid looks flat; for example, 5 categories give one GroupInfo with 5
				// children.
				TitleGridView.GroupInfo gInfo = new TitleGridView.GroupInfo();
				gInfo.childList.clear();
				for (int j = 0; j < sInfo.categoryList.size(); j++) {
					CategoryInfo info = sInfo.categoryList.get(j);
					TitleGridView.ChildInfo cInfo = new TitleGridView.ChildInfo();
					cInfo.title = info.name;
					cInfo.imageUrl = info.icon;
					gInfo.childList.add(cInfo);
				}
				list.add(gInfo);
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mTitleView.setWaiting(false);
			if (result) {
				// Rendering happens here on the UI thread, after the background work has filled
				// list.
				mTitleGridView.setDatas(list, "service");
			}

		}

	}

	@Override
	public void OnItemClick(int groupPositon, int childPosition) {
		Intent intent = new Intent(thisActivity, ClassifySubListActivity.class);
		// sInfo travels as a serializable extra; ClassifySubListActivity reads it back with
		// getSerializableExtra.
		intent.putExtra("info", sInfo);
		// childPosition indexes categoryList directly, which matches because the single group was
		// filled in categoryList order; groupPositon is ignored.
		intent.putExtra("fid", sInfo.categoryList.get(childPosition).fid);
		intent.putExtra("title", sInfo.categoryList.get(childPosition).name);
		startToActivity(intent);
	}

	@Override
	public void onRightClick() {
		// Both branches open a screen; a user who is not logged in also sees a toast first.
		if (!UserDataManager.getInstance(thisActivity).isLogin()) {
			TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			startToActivity(intent);
		} else {
			Intent intent = new Intent(thisActivity, MyClassifyListActivity.class);
			startToActivity(intent);
		}
	}

}
