/*
 * Photo pager of hosts with left and right buttons. initBase creates an empty PhotoListInfo and
 * wires up the buttons and the page listener. doBase shows a wait dialog and runs LoadDataTask,
 * which fills plInfo for the activity's channel type on a worker thread. onPostExecute closes the
 * dialog, builds a HostListAdapter over plInfo, records count and sets the adapter. currentPage is
 * shared: swipes update it in onPageSelected, and the buttons move it one step within 0 to
 * count-1.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.HostListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.info.PhotoInfo;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

public class HostDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private int fid;
    private SubInfo sInfo;
    private ViewPager mViewPager;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mNameTextView;
    private TextView mDetailTextView;
    private PhotoListInfo plInfo;
    /**
     * Photo of the selected page, set in onPageSelected.
     */
    private PhotoInfo pInfo;
    private HostListAdapter mAdapter;
    /**
     * Number of loaded photos; it is 0 until the load finishes, so the buttons do nothing before
     * then.
     */
    public int count;
    private int currentPage;
    private Dialog mWait_d;

    public static HostDetailFragment newInstance(PhotoListInfo plInfo){
        HostDetailFragment hdf= new HostDetailFragment();
        // initBase assigns a new PhotoListInfo, so this list is replaced once the view is built.
        hdf.plInfo=plInfo;
        return hdf;
    }

    public static HostDetailFragment newInstance(SubInfo sInfo, int fid) {
        HostDetailFragment hdf= new HostDetailFragment();
        hdf.sInfo=sInfo;
        hdf.fid=fid;
        return hdf;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_host_detail1;
    }

    @Override
    protected void initBase(View view) {
        // The load writes into this object, and the adapter is built on it afterwards.
        plInfo=new PhotoListInfo();
        mLeftImageView=(ImageView)view.findViewById(R.id.iv_btn_left);
        mRightImageView=(ImageView)view.findViewById(R.id.iv_btn_right);
        mLeftImageView.setOnClickListener(this);

        mRightImageView.setOnClickListener(this);
        mNameTextView=(TextView)view.findViewById(R.id.tv_host_name);
        mDetailTextView=(TextView)view.findViewById(R.id.tv_host_detail);

        mViewPager = (ViewPager) view.findViewById(R.id.vp);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void doBase() {
        mWait_d= TipUtil.showWaitDialog(getThisActivity());
        new LoadDataTask().execute();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage=position;
        // The index comes from the pager, which pages over the same photoList the adapter was
        // built with.
        pInfo = plInfo.photoList.get(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class LoadDataTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {

            NewWAPI.get_host_list(plInfo,getThisActivity().mType);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mWait_d != null && mWait_d.isShowing()) { //关闭等待对话框
                mWait_d.dismiss();
            }

            mAdapter=new HostListAdapter(getThisActivity(),plInfo);
            // count is set here and the buttons read it to bound currentPage.
            count = plInfo.photoList.size();
            mViewPager.setAdapter(mAdapter);

        }
    }

    @Override
    public void onClick(View view) {
        int viewId=view.getId();

        // With one photo or none there is nowhere to move, so both buttons are ignored.
        if(count>1){
            if(viewId==R.id.iv_btn_left){
                if(currentPage!=0){
                    currentPage--;
                    // false skips the smooth scroll; the pager then reports the page through
                    // onPageSelected, which updates pInfo.
                    mViewPager.setCurrentItem(currentPage,false);
                }
            }else if(viewId==R.id.iv_btn_right){
                // The right button stops at the last index; for example, with count 3 and
                // currentPage 2 it does nothing.
                if(currentPage!=count-1){
                    currentPage++;
                    mViewPager.setCurrentItem(currentPage,false);
                }
            }
        }
    }

}
