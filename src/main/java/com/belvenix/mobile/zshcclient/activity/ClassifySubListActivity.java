package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.fragment.NewsListFragment;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.shape.CircleShape;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

/**
 * Shows the news list of one category with a round send button. initBase reads the SubInfo, fid
 * and title sent by the caller and sets the title bar. It then adds a NewsListFragment built from
 * that SubInfo and fid into the fl container. The send button is drawn as a circle in the channel
 * colour. Tapping it opens SendClassifyActivity with the same title and fid when logged in, or
 * shows a hint and opens LoginActivity otherwise.
 */
public class ClassifySubListActivity extends BaseActivity implements
		View.OnClickListener {

	private int fid;
	private String title;

	private BaseTitleView mTitleView;

	private NewsListFragment nFragment;

	private ClassifySubListActivity thisActivity;

	private ShapeDrawable circleDrawable;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_classifysublist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		// Centre and radius are both half the title height, so the circle fills a square as tall
		// as the title bar; a 96 px title gives centre (48, 48) and radius 48.
		circleDrawable = new ShapeDrawable(new CircleShape(ChannelManager
				.getInstance(thisActivity).getChannelColor(),
				new Point(getResources().getDimensionPixelSize(
						R.dimen.height_title) / 2, getResources()
						.getDimensionPixelSize(R.dimen.height_title) / 2),
				getResources().getDimensionPixelSize(R.dimen.height_title) / 2));

		Intent intent = getIntent();
		SubInfo sInfo = (SubInfo) intent.getSerializableExtra("info");
		// fid defaults to 0 when the extra is missing.
		fid = intent.getIntExtra("fid", 0);
		title = intent.getStringExtra("title");

		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());
		mTitleView.setTitle(title);

		nFragment = NewsListFragment.newInstance(sInfo, fid);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl, nFragment, "newslist").commit();

		ImageButton ib = (ImageButton) findViewById(R.id.ib_send);
		ib.setBackgroundDrawable(circleDrawable);
		ib.setOnClickListener(thisActivity);
	}

	@Override
	public void onClick(View v) {
		if (!UserDataManager.getInstance(thisActivity).isLogin()) {
			TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			startToActivity(intent);
		} else {
			Intent intent = new Intent(thisActivity, SendClassifyActivity.class);
			intent.putExtra("title", title);
			// The title and fid passed on are the ones this screen received, so the new post goes
			// to the same category.
			intent.putExtra("fid", fid);
			startToActivity(intent);
		}
	}

}
