/*
 * Comment list for one item, identified by tid and fid, with paging through pull-to-refresh and a
 * dialog for posting. The adapter shares cInfo. LoadListTask copies the current comments and
 * paging state into a new object, asks NewWAPI for more on a worker thread, and hands the result
 * to cInfo on the UI thread. Tapping the send area opens a CommentDialog, and its send button
 * calls onSendClick. SendCommentTask posts the text; on success it resets paging to the first page
 * and reloads through doBase.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.LoginActivity;
import com.belvenix.mobile.zshcclient.adapter.CommentAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.CommentInfo;
import com.belvenix.mobile.zshcclient.model.info.CommentListInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.dialog.CommentDialog;
import com.belvenix.mobile.zshcclient.widget.dialog.EditDialogLayout;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, EditDialogLayout.OnSendClickClickListener {
    private int tid;
    private int fid;

    private PullToRefreshListView mListView;
    /**
     * Set in onClick. SendCommentTask uses it, so a post can only follow a click that showed the
     * dialog.
     */
    private CommentDialog mCommentDialog;
    private View mSend_v;
    private ProgressBar mWait_pb;

    private CommentAdapter mAdapter;
    private CommentListInfo cInfo;
    /**
     * Result of the last post; written in doInBackground and read in onPostExecute.
     */
    private CommentInfo info;

    public static CommentFragment newInstance(int tid,int fid) {
        CommentFragment cf =new CommentFragment();
        cf.tid=tid;
        cf.fid=fid;
        return cf;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initBase(View view) {
        mWait_pb=(ProgressBar)view.findViewById(R.id.pb);

        mSend_v=view.findViewById(R.id.fl_fragment);
        mSend_v.setOnClickListener(this);

        mListView=(PullToRefreshListView)view.findViewById(R.id.ptrlv);
        // The adapter shares cInfo. A load fills a copy in the background and hands it over in
        // onPostExecute, before notifyDataSetChanged updates the list.
        cInfo=new CommentListInfo();
        mAdapter=new CommentAdapter(getThisActivity(),cInfo);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setEmptyView(view.findViewById(R.id.tv_empty));
    }

    @Override
    protected void doBase() {
        new LoadListTask().execute();
    }

    @Override
    public void onClick(View v) {
        mCommentDialog=TipUtil.showCommentDialog(getThisActivity(), this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no next page no task runs, so the refresh is ended here, since no onPostExecute
        // will end it.
        if(cInfo.pInfo.hasNextPage()){
            new LoadListTask().execute();
        }else{
            TipUtil.showNoNextPageToast(getThisActivity());
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onSendClick(String content) {
        // Checks run in order: empty text, then login, and only then the network post. A
        // logged-out user is sent to LoginActivity and the dialog stays open.
        if("".equals(content)){
            TipUtil.createToastAndShow(getThisActivity(),R.string.comment_can_not_empty);
        }else if (!UserDataManager.getInstance(getThisActivity()).isLogin()){
            TipUtil.createToastAndShow(getThisActivity(),R.string.please_login_first);
            Intent intent=new Intent(getThisActivity(), LoginActivity.class);
            startToActivity(intent);
        }else{
            new SendCommentTask().execute(content);
        }
    }

    private class LoadListTask extends AsyncTask<Void,Void,Void>{
        private CommentListInfo loaded = new CommentListInfo();
        @Override
        protected void onPreExecute(){
            // The progress bar shows from the start of the load until onPostExecute.
            mWait_pb.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The shown list stays as it is until onPostExecute; a later page appends to a copy.
            loaded.commentList.addAll(cInfo.commentList);
            // This shares the paging object by reference; it is not a copy.
            loaded.pInfo = cInfo.pInfo;
            NewWAPI.get_comment_list(loaded, getThisActivity().mType, fid, tid);
            LogUtil.printDebug("123", this, loaded.toString());
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            cInfo.copyTheData(loaded);
            mAdapter.notifyDataSetChanged();
            // Ends the pull indicator after both a pull and a load started by doBase.
            mListView.onRefreshComplete();
            mWait_pb.setVisibility(View.INVISIBLE);
        }
    }

    private class SendCommentTask extends AsyncTask<String,Void,Void>{
        @Override
        protected void onPreExecute(){
            // Disabled while posting, so send cannot be pressed again before onPostExecute.
            mCommentDialog.setEnabled(false);
            mCommentDialog.setWaiting(true);
        }
        @Override
        protected Void doInBackground(String... params) {
            info=new CommentInfo();
            // The uid is read when the post is made; params[0] is the text that onSendClick
            // passed.
            NewWAPI.get_comment_info(info,
                    UserDataManager.getInstance(getThisActivity()).getUid(),
                    tid,fid,params[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            mCommentDialog.setEnabled(true);
            mCommentDialog.setWaiting(false);
            // Any status other than "ok" shows a failure toast and leaves the dialog open.
            if(!"ok".equals(info.status)){
                TipUtil.createToastAndShow(getThisActivity(),getString(R.string.comment_failed));
            }else{
                mCommentDialog.dismiss();
                TipUtil.createToastAndShow(getThisActivity(), R.string.comment_success);
                // The list is reloaded from page one after a successful post so the new comment
                // can appear.
                cInfo.pInfo.setLoadFirstPage();
                doBase();
            }
        }
    }
}
