/*
 * Account screen that shows the logged-in user's name above two rows: change password and log out.
 * Rows are SettingInfo entries with callbacks, and onItemClick runs the callback of the tapped
 * row, as in the settings screen. initBase shows the name and gives the adapter an empty list.
 * doBase then adds the two rows and redraws the list.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter.SettingInfo;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter.SettingInfo.SettingCallback;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

import java.util.ArrayList;

/**
 * @ClassName UserActivity
 * @Description 用户修改界面
 * 
 */
public class UserActivity extends BaseActivity implements OnItemClickListener {
    
    private UserActivity thisActivity;
    private BaseTitleView mTitleView;
    private ListView mListView;
    private ArrayList<SettingInfo> setList;
    private SettingAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        mTitleView = (BaseTitleView) findViewById(R.id.btv);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(R.string.user);
        TextView userName_tv = (TextView)findViewById(R.id.tv_name);
        // The name is read once here and is not refreshed while the screen stays open.
        userName_tv.setText(UserDataManager.getInstance(thisActivity).getUserName());
        
        setList = new ArrayList<SettingInfo>();
        mAdapter = new SettingAdapter(thisActivity, setList);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        
    }

    @Override
    protected void doBase() {
        // Opens PasswordActivity; this screen stays on the stack underneath it.
        SettingInfo modifyPassword = new SettingInfo(1, getString(R.string.modify_password), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                Intent intent = new Intent(thisActivity, PasswordActivity.class);
                startToActivity(intent);
            }
        });
        SettingInfo logout = new SettingInfo(1, getString(R.string.logout), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                // Clears the stored user data first, then confirms with a toast and closes this
                // screen.
                UserDataManager.getInstance(thisActivity).deleteUserInfo();
                TipUtil.createToastAndShow(thisActivity, R.string.alreadly_logout);
                finishCurrentActivity();
            }
        });
        // Change password is position 0 and log out is position 1, matching the indexes
        // onItemClick uses.
        setList.add(modifyPassword);
        setList.add(logout);
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingInfo sInfo = setList.get(position);
        // Rows without a callback ignore taps.
        if(sInfo.callback != null){
            sInfo.callback.onClickCallback(view, position);
        }
    }
    
    
    
}
