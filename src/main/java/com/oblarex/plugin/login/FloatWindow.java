/*
 * Shows a draggable logo in a PopupWindow over the host activity and, on tap, a menu popup whose
 * items log out or open login screens through PluginService. One shared instance holds the
 * activity, an anchor view, both popups and the drag state, and showFloatWindow must run first
 * because it sets up the handler, screen width and anchor that the rest uses. A release after a
 * drag snaps the logo to the nearer screen edge and records the side in isRight. A repeating 500
 * ms task counts idle ticks and then collapses the logo.
 */
package com.oblarex.plugin.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.oblarex.google.gson.Gson;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.CenterFragment;
import com.oblarex.plugin.login.fragment.ServerFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.utils.Logger;
import com.oblarex.utils.OblarexCallback;
import com.oblarex.utils.SPHelper;

public class FloatWindow implements View.OnClickListener, View.OnTouchListener {

    private static FloatWindow mInstance;

    private FloatWindow() {
    }

    /**
     * Lazily creates the shared instance on first call, without locking, so every caller shares
     * all state below.
     */
    public static FloatWindow getInstance() {
        if (mInstance == null) {
            mInstance = new FloatWindow();
        }
        return mInstance;
    }

    /**
     * Empty view added to the activity's content; both popups pass it to showAtLocation, so it
     * must exist before either is shown.
     */
    private View mView;
    private Activity mActivity;
    private int mWidth;

    private PopupWindow mLogoPopupWindow;
    private PopupWindow mMenuPopupWindow;
    private ImageView mImgPopupLogo;
    private ImageView mImgMenuLogo;

    /**
     * True after a snap to the right edge; picks the right-side drawable, the menu layout and the
     * x offset mWidth.
     */
    private boolean isRight = false;
    private boolean isHideState = true;
    /**
     * Gate shared by both popups: the logo is only built while it is true and the menu only while
     * it is false; taps and touches set it false, and menu dismissal and menu clicks set it true.
     */
    private boolean isShowFloat = true;
    private Handler handler;
    /**
     * Ticks of the 500 ms task since the last press or menu opening; after a reset to 0 the task
     * collapses the logo on its fourth tick.
     */
    private int idleTicks = 0;
    private Runnable mRunnable;

    /**
     * The first call builds the anchor, idle task and logo; later calls re-show the same logo at
     * its last edge and height.
     */
    public void showFloatWindow(Activity activity) {
        if (mLogoPopupWindow == null) {
            Logger.d("showFloatWindow is null");
            initFloatWindow(activity);
            createLogoPopupWindow();
        } else {
            Logger.d("showFloatWindow not null");
            mLogoPopupWindow.showAtLocation(mView, Gravity.LEFT, isRight ? mWidth : 0, -dy);
            // Removing before reposting keeps one copy of the repeating task; otherwise each call
            // would add another loop and ticks would come faster.
            handler.removeCallbacks(mRunnable);
            handler.postDelayed(mRunnable, 500);
        }
    }

    public void hideFloatWindow() {
        if (mLogoPopupWindow != null) {
            mLogoPopupWindow.dismiss();
            handler.removeCallbacks(mRunnable);
        }
    }

    private void initFloatWindow(Activity activity) {
        mActivity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        if (mView == null) {
            mView = new View(mActivity);
            FrameLayout layout = new FrameLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(mView);
            mActivity.addContentView(layout, params);
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the count passes 2 it closes any menu and shows the edge image; nothing
                // here resets the count, so this repeats every tick until a touch.
                if (idleTicks > 2) {
                    isHideState = true;
                    if (mMenuPopupWindow != null) {
                        mMenuPopupWindow.dismiss();
                    }
                    mImgPopupLogo.setImageResource(isRight ? ResUtils.getResById(mActivity
                            , "sdk_float_logo_right", "drawable") :
                            ResUtils.getResById(mActivity, "sdk_float_logo_left", "drawable"));
                } else {
                    idleTicks++;
                }
                handler.postDelayed(this, 500);
            }
        };
        handler.postDelayed(mRunnable, 500);
    }

    /**
     * Only builds the logo while the gate is open, and registers this object as both click and
     * touch listener on the image.
     */
    private void createLogoPopupWindow() {
        if (isShowFloat) {
            mLogoPopupWindow = new PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(mActivity).inflate(ResUtils.getResById(mActivity
                    , "item_popup_logo", "layout"), null);
            mImgPopupLogo = contentView.findViewById(ResUtils.getResById(mActivity
                    , "img_popup_logo", "id"));
            mImgPopupLogo.setOnClickListener(this);
            mImgPopupLogo.setOnTouchListener(this);
            mLogoPopupWindow.setContentView(contentView);
            mLogoPopupWindow.setFocusable(false);
            try {
                mLogoPopupWindow.showAtLocation(mView, Gravity.LEFT, 0, 0);
            } catch (Exception e) {
                Logger.w("mLogoPopupWindow异常...");
                e.printStackTrace();
            }
            mLogoPopupWindow.update();
        }
    }

    /**
     * Builds a new menu popup and view on each opening, but only while the gate is closed, which
     * the logo tap does just before calling here.
     */
    private void showMenuPopupWindow() {
        idleTicks = 0;
        if (!isShowFloat) {
            mMenuPopupWindow = new PopupWindow();
            View contentView = LayoutInflater.from(mActivity).inflate(isRight ? ResUtils.getResById(mActivity, "item_popup_menu_right", "layout")
                    : ResUtils.getResById(mActivity, "item_popup_menu_left", "layout"), null);
            mImgMenuLogo = contentView.findViewById(ResUtils.getResById(mActivity, "item_menu_logo", "id"));
            mImgMenuLogo.setOnClickListener(this);
            View menuLogout = contentView.findViewById(ResUtils.getResById(mActivity, "popup_menu_logout", "id"));
            View menuUpgrade = contentView.findViewById(ResUtils.getResById(mActivity, "popup_menu_upgrade", "id"));
            View menuServer = contentView.findViewById(ResUtils.getResById(mActivity, "popup_menu_server", "id"));
            menuLogout.setOnClickListener(this);
            menuUpgrade.setOnClickListener(this);
            menuServer.setOnClickListener(this);

            // Each stored flag must equal 1 to keep its item, and account drives the upgrade item;
            // for logout 1, account 0, service 1 only upgrade is hidden. An empty string keeps the
            // layout's visibility.
            String response = SPHelper.getString(mActivity, ConstantPool.SP_FLOAT_CONTROL);
            Logger.d("response:" + response);
            if (!response.isEmpty()) {
                FloatBean control = new Gson().fromJson(response, FloatBean.class);
                FloatBean.ResultBean.FrameinfoBean status = control.getResult().getFrameinfo();
                menuLogout.setVisibility(status.getLogout() == 1 ? View.VISIBLE : View.GONE);
                menuUpgrade.setVisibility(status.getAccount() == 1 ? View.VISIBLE : View.GONE);
                menuServer.setVisibility(status.getService() == 1 ? View.VISIBLE : View.GONE);
            }


            mMenuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuPopupWindow.setContentView(contentView);
            mMenuPopupWindow.setFocusable(true);
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.showAtLocation(mView, Gravity.LEFT
                    , isRight ? mWidth : 0, -dy);
            // Any dismissal, including by the idle task or a menu click, shows the logo again and
            // reopens the gate.
            mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImgPopupLogo.setVisibility(View.VISIBLE);
                    isShowFloat = true;
                }
            });
        }
    }

    /**
     * Drag state in raw screen pixels: the press point, the live offset with dy positive upward,
     * and the offset where the last drag ended, so a new drag continues from there.
     */
    int lastX = 0;
    int lastY = 0;
    int dx = 0;
    int dy = 0;
    int mScreenX = 0;
    int mScreenY = 0;

    /**
     * The first touch while collapsed restores the full logo. Returning false lets the click
     * listener see the touch too, so a tap also opens the menu.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isHideState) {
            mImgPopupLogo.setImageResource(ResUtils.getResById(mActivity, "sdk_float_logo", "drawable"));
            //正在显示
            isShowFloat = false;
            isHideState = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                idleTicks = 0;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: mScreenX 0, mScreenY 50, press at (100, 800), move to (160, 700) gives
                // dx 60 and dy 150, so y offset -150 moves the logo up.
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = lastY - (int) event.getRawY() + mScreenY;
                mLogoPopupWindow.update(dx, -dy, -1, -1);
                break;
            // Commits the offsets for the next drag and, when the offset is non-zero, snaps to the
            // half the finger was released in; with mWidth 1080 a release at x 700 passes 540 and
            // snaps right.
            case MotionEvent.ACTION_UP:
                mScreenX = dx;
                mScreenY = dy;

                Logger.d("dy:" + dy);
                if (dx != 0 || dy != 0) {
                    if (event.getRawX() > mWidth / 2) {
                        mLogoPopupWindow.update(mWidth, -dy, -1, -1);
                        mScreenX = mWidth;
                        isRight = true;
                    } else {
                        mLogoPopupWindow.update(0, -dy, -1, -1);
                        mScreenX = 0;
                        isRight = false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Every click except the logo tap comes from the menu. Menu items other than its logo need a
     * logged-in user, else only a toast shows; any menu click then dismisses the menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResById(mActivity, "img_popup_logo", "id")) {
            mImgPopupLogo.setVisibility(View.GONE);
            mImgPopupLogo.setImageResource(ResUtils.getResById(mActivity, "sdk_float_logo", "drawable"));
            isShowFloat = false;
            mImgPopupLogo.setVisibility(View.INVISIBLE);
            showMenuPopupWindow();
            isHideState = false;
        } else {
            if (id != ResUtils.getResById(mActivity, "item_menu_logo", "id")) {
                if (!LoginInfoHelper.getInstance().isLogin()) {
                    ToastUtils.show(mActivity, "请先登录");
                } else if (id == ResUtils.getResById(mActivity, "popup_menu_logout", "id")) {
                    ToastUtils.show(mActivity, "注销成功");
                    hideFloatWindow();
                    PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_LOGIN_LOGOUT, "");
                    LoginInfoHelper.getInstance().logout();
                } else if (id == ResUtils.getResById(mActivity, "popup_menu_upgrade", "id")) {
                    if (LoginInfoHelper.getInstance().isBindPhone()) {
                        PluginService.getInstance().login(CenterFragment.class);
                    } else {
                        PluginService.getInstance().login(UpgradeFragment.class);
                    }
                } else if (id == ResUtils.getResById(mActivity, "popup_menu_server", "id")) {
                    PluginService.getInstance().login(ServerFragment.class);
                }
            }
            mMenuPopupWindow.dismiss();
            isShowFloat = true;
        }
    }
}
