/*
 * Loads the program categories for the activity's mType and shows each one as a row with a title
 * and a grid of shows; tapping a show opens NewsDetailActivity. doBase opens a wait dialog and
 * starts LoadShowTask, which fills sInfo and list and sizes nlInfos to the category count, and its
 * onPostExecute sets LSAdapter. Each LSAdapter.getView call starts a LoadGridViewShowTask for that
 * row, which stores the row's news list in nlInfos at the row position and gives the grid its own
 * GDAdapter. OnItemclick later reads nlInfos by that row position.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.info.CategoryInfo;
import com.belvenix.mobile.zshcclient.model.info.JieMuInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ViewPagerImageLoader;
import com.belvenix.mobile.zshcclient.widget.titlegridview.ProgremGridView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.ShowGridView;

import java.util.ArrayList;
import java.util.List;

public class ShowIntroductionFragment extends BaseFragment {

	private SubInfo sInfo;
	private ListView lsItem;
	private List<CategoryInfo> list;
	private List<JieMuInfo.JieMuInfoDetail> gList;
	private GDAdapter gdAdapter;
	private ViewPagerImageLoader mImageLoader;
	private Dialog mWait_d;
	private NewsListInfo[] nlInfos;
	private int fid;

	/**
	 * The array given here is replaced once LoadShowTask receives an "ok" status.
	 */
	public static ShowIntroductionFragment newInstance(NewsListInfo[] nlInfos) {
		ShowIntroductionFragment f = new ShowIntroductionFragment();
		f.nlInfos=nlInfos;
		return f;
	}
	
	/**
	 * Only this factory sets fid, so the other one leaves it at 0. Every detail intent carries fid
	 * as the "fid" extra. doInBackground replaces sInfo with a new SubInfo.
	 */
	public static ShowIntroductionFragment newInstance(SubInfo sInfo, int fid){
		ShowIntroductionFragment f = new ShowIntroductionFragment();
		f.sInfo = sInfo;
		f.fid = fid;

		return f;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_show_introduction;
	}

	@Override
	protected void initBase(View view) {
		gList = new ArrayList<JieMuInfo.JieMuInfoDetail>();
		// Stays empty, and the list shows no rows, unless the load below answers "ok".
		list = new ArrayList<CategoryInfo>();
		lsItem = (ListView) view.findViewById(R.id.ls_item);

	}

	@Override
	protected void doBase() {
		// Created before the load starts. GDAdapter.getView skips both the thumbnail and the name
		// while this is null.
		mImageLoader = ImageLoaderFactory.createViewPagerImageLoader(5);
		mWait_d = TipUtil.showWaitDialog(getThisActivity());
		new LoadShowTask().execute();
	}

	private class LoadShowTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			sInfo = new SubInfo();
			// Fills the given SubInfo in place; its status and categoryList are read afterwards.
			NewWAPI.get_show_introduction_list(sInfo, getThisActivity().mType);
			// On any status other than "ok", list keeps the empty list from initBase, so the
			// ListView gets no rows, and nlInfos is not resized.
			if(sInfo.status.equals("ok")){
				list = new ArrayList<CategoryInfo>();
				list.clear();
				list = sInfo.categoryList;
				// One slot per category, so each row's task can store its news list at its own
				// position.
				nlInfos=new NewsListInfo[sInfo.categoryList.size()];
				for (int i = 0; i < sInfo.categoryList.size(); i++) {
					CategoryInfo cInfo = sInfo.categoryList.get(i);
					ShowGridView.GroupInfo gInfo = new ShowGridView.GroupInfo();
					gInfo.title = cInfo.name;
				}
			}

			// The result is never read; onPostExecute builds the adapter regardless.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mWait_d != null) {
				if (mWait_d.isShowing()) {
					mWait_d.dismiss();
				}
			}

			// LSAdapter reads the field list at call time, so it sees the list assigned in
			// doInBackground.
			LSAdapter lsAdapter = new LSAdapter();
			lsItem.setAdapter(lsAdapter);// 将全部节目化加入到ListView中

		}
	}
	
	class LSAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.list_program, null);
				holder.tv=(TextView) convertView.findViewById(R.id.tv_progrem);
				holder.gdView = (ProgremGridView) convertView
						.findViewById(R.id.pg_view);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The category's fid selects which shows and news list that row's task loads.
			int gfid=list.get(position).fid;
			// A new task starts on every getView call, including when a recycled view is rebound
			// while scrolling, so a row's grid is reloaded each time it is shown.
			new LoadGridViewShowTask(gfid, holder.gdView, position).execute();
			holder.tv.setText(list.get(position).name);
			return convertView;
		}

	}

	/**
	 * list的holder
	 */
	class ViewHolder {
		private TextView tv;
		public ProgremGridView gdView;
	}

	private class LoadGridViewShowTask extends AsyncTask<Void, Void, Boolean> {
		private int gFid;
		private ProgremGridView pgGridView;
		private int groupPostion;
		private List<JieMuInfo.JieMuInfoDetail> shows;

		public LoadGridViewShowTask(int gFid, ProgremGridView pgGridView,
				int position) {
			this.gFid = gFid;
			this.pgGridView = pgGridView;
			this.groupPostion=position;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Stored at the row position so that OnItemclick for this row finds its news list.
			nlInfos[groupPostion]=NewWAPI.get_channel_introduction_list(gFid, getThisActivity().mType);
			
			List<JieMuInfo.JieMuInfoDetail> get_show_detail_list = NewWAPI
					.get_show_detail_list(gList, getThisActivity().mType, gFid);
			// Kept by this task, so the adapter built in onPostExecute shows this row's shows even
			// when other rows' tasks finish in between.
			shows = get_show_detail_list;
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mWait_d != null) {
				if (mWait_d.isShowing()) {
					mWait_d.dismiss();
				}
			}
			// The field is overwritten by each row's task; each grid keeps its own adapter through
			// setAdapter.
			gdAdapter = new GDAdapter(shows);
			System.out.println("gList="+shows.size());
			if (gdAdapter != null) {
				pgGridView.setAdapter(gdAdapter);
				pgGridView.setOnItemClickListener(new OnItemclick(groupPostion));
			}
		}

	}
	class OnItemclick implements AdapterView.OnItemClickListener{

		private int groupPosition;

		public OnItemclick(int position) {
			this.groupPosition=position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(getThisActivity(), NewsDetailActivity.class);
			intent.putExtra("fid",fid);			
			// The grid position indexes that row's news list, so grid item 2 opens newsList entry
			// 2 of the same row.
			intent.putExtra("info",nlInfos[groupPosition].newsList.get(position));
			startToActivity(intent);
		}
		
	}

	class GDAdapter extends BaseAdapter {

		private List<JieMuInfo.JieMuInfoDetail> lists;
		private ImageView ivPindao;
		private TextView tv_name;

		public GDAdapter(List<JieMuInfo.JieMuInfoDetail> listg) {
			this.lists = listg;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.gridview_pingdao, null);
			}
			// Looked up on every call, with no holder; the two fields are shared by all rows of
			// this adapter.
			ivPindao = (ImageView) convertView.findViewById(R.id.iv_pindao);
			tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			// The show name is set only when both the image view and the loader exist.
			if (ivPindao != null && mImageLoader != null) {
				mImageLoader.loadImage(ivPindao,
						lists.get(position).thumb);
				tv_name.setText(lists.get(position).subject);
			}
			return convertView;
		}
		
	}
}
