/*
 * Quick-login screen that shows one saved login and lets the user log in with it, pick another
 * from a drop-down list, or switch to HomeFragment. initView reads the saved list from
 * LoginInfoHelper and selects its last entry. The adapter shows the list in reverse, so row
 * positions are mapped back with size - 1 - position. Picking a row saves it again and reloads the
 * list. A row's close icon removes that entry and stores the shortened list. The drop-down
 * collapses on a pick, on any touch the proxy activity passes on, or when the username row is
 * tapped while it is open.
 */
package com.oblarex.plugin.login.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.utils.Logger;

import java.util.List;

public class QuickFragment extends LoginFragment {


    private ListView mListView;
    private View mLayoutUsername;
    private TextView mTextUsername;
    private ImageView mImgPull;
    /**
     * The entry whose username and password the confirm button sends to doLogin; it is replaced on
     * a pick and after a removal.
     */
    private LoginInfo.LoginListBean mCurrentLogin;
    /**
     * Kept in the helper's stored order; the list view shows it reversed, so the last element
     * appears in row 0.
     */
    private List<LoginInfo.LoginListBean> mLoginInfoList;

    private LoginAdapter mLoginAdapter;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_quick";
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView() {
        mActivity.setLogoVisible(true);
        mActivity.setCloseVisible(false);
        mImgPull = mContextView.findViewById(ResUtils.getResById(mContext, "image_pull", "id"));
        mContextView.findViewById(ResUtils.getResById(mContext, "text_other", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        mLayoutUsername = mContextView.findViewById(ResUtils.getResById(mContext, "layout_username", "id"));
        mLayoutUsername.setOnClickListener(this);
        mTextUsername = mContextView.findViewById(ResUtils.getResById(mContext, "edit_quick_username", "id"));
        mLoginInfoList = LoginInfoHelper.getInstance().getLoginInfo(mContext).getLoginList();
        // get(size() - 1) throws IndexOutOfBoundsException on an empty list, so this screen needs
        // at least one saved login when it opens.
        mCurrentLogin = mLoginInfoList.get(mLoginInfoList.size() - 1);
        mTextUsername.setText(mCurrentLogin.getUsername());

        mListView = mContextView.findViewById(ResUtils.getResById(mContext, "list_view_quick", "id"));
        mListView.setAdapter(mLoginAdapter = new LoginAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Converts the tapped row back to a list index: with 3 saved logins, row 0 is
                // index 2 and row 2 is index 0.
                mCurrentLogin = mLoginInfoList.get(mLoginInfoList.size() - 1 - pos);
                mTextUsername.setText(mCurrentLogin.getUsername());
                // The pick is saved again through the helper, and the list is then reloaded so
                // notifyDataSetChanged draws the helper's order after that save; reversing the two
                // steps would redraw the old list.
                LoginInfoHelper.getInstance().addLoginInfo(mContext, mCurrentLogin);
                mLoginInfoList = LoginInfoHelper.getInstance().getLoginInfo(mContext).getLoginList();
                mLoginAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.GONE);
                mImgPull.setImageResource(ResUtils.getResById(mContext,"sdk_login_quick_pull","drawable"));
            }
        });

        // Any touch the proxy activity passes on collapses the drop-down and resets the arrow to
        // the closed pull drawable.
        mProxyActivity.setOnTouchEvent(new ProxyActivity.MyOnTouchEvent() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                mListView.setVisibility(View.GONE);
                mImgPull.setImageResource(ResUtils.getResById(mContext,"sdk_login_quick_pull","drawable"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_other", "id")) {//切换账号
            FragmentHelper.getInstance().switchFragment(HomeFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // Logs in with the stored credentials of the current selection, not with the text
            // shown in the username view.
            mPresenter.doLogin(mCurrentLogin.getUsername(), mCurrentLogin.getPassword());
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_username", "id")) {
            // Toggles the drop-down; the arrow shows sdk_login_quick_pull2 while it is open and
            // sdk_login_quick_pull while it is closed.
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                mImgPull.setImageResource(ResUtils.getResById(mContext,"sdk_login_quick_pull","drawable"));
            } else {
                mListView.setVisibility(View.VISIBLE);
                mImgPull.setImageResource(ResUtils.getResById(mContext,"sdk_login_quick_pull2","drawable"));
            }
        }
    }

    /**
     * Rows read from the outer mLoginInfoList field, so reassigning that field, as the item click
     * does, changes what the adapter shows on the next redraw.
     */
    private class LoginAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; getView looks up the bean itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles row views and keeps their child views in a ViewHolder tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, ResUtils.getResById(mContext, "item_list_login", "layout"), null);
                viewHolder.textUsername = convertView.findViewById(ResUtils.getResById(mContext, "text_item_username", "id"));
                viewHolder.imgClose = convertView.findViewById(ResUtils.getResById(mContext, "img_item_close", "id"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Same reversal as the item click: row 0 shows the last element of the list.
            viewHolder.textUsername.setText(mLoginInfoList.get(mLoginInfoList.size() - 1 - position).getUsername());
            // A new listener is set on every bind, so the captured position always matches the row
            // a recycled view is showing now.
            viewHolder.imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 4 saved logins, tapping close on row 1 removes index 2.
                    int index = mLoginInfoList.size() - 1 - position;
                    Logger.d("index:" + index);
                    mLoginInfoList.remove(index);
                    LoginInfoHelper.getInstance().removeLoginInfo(mContext, mLoginInfoList);
                    // Removing the last saved login leaves this screen for HomeFragment and skips
                    // the refresh.
                    if (mLoginInfoList.isEmpty()) {
                        FragmentHelper.getInstance().switchFragment(HomeFragment.class);
                    } else {
                        mLoginAdapter.notifyDataSetChanged();
                        // After a removal the selection falls back to the last remaining entry,
                        // even if a different entry had been picked.
                        mCurrentLogin = mLoginInfoList.get(mLoginInfoList.size() - 1);
                        mTextUsername.setText(mCurrentLogin.getUsername());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView textUsername;
            View imgClose;
        }
    }
}
