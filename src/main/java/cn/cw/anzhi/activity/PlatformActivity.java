/*
 * Runs the platform's main screen: a TabHost whose child activities (recommendations, downloads,
 * account) are switched from a custom bar of TabItemView buttons built in code, plus a logo button
 * and an exit button. onCreate builds the bar, attaches the TabHost to the group's local activity
 * manager, adds the tabs through refreshAccountTab and setupTabs, then opens the database,
 * registers for refresh notices and tries an automatic login with saved credentials. Login state
 * read from SessionStore decides the account tab's target activity, icon and label, and whether
 * the logo acts as a button; a tab_log_change notice clears and rebuilds every tab so all of these
 * follow the new state. Leaving through the logo or the exit item reports the account to the
 * platform's login listener, then stops downloads and closes the database on a background thread.
 * The screen-off receiver and the refresh listener registered during creation are released again
 * in onDestroy.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.DownloadRecordManager;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.RefreshNotifier.RefreshListener;
import cn.cw.anzhi.api.RefreshNotifier.RefreshType;
import cn.cw.anzhi.api.ScreenReceiver;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivityGroup;
import cn.cw.anzhi.db.DatabaseManager;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.LoginInfo.LoginType;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.net2.ImageLoader;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.ui.TabItemView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds.DrawableRes;
import cn.cw.anzhi.util.ResourceIds.IdRes;
import cn.cw.anzhi.util.ResourceIds.LayoutRes;
import cn.cw.anzhi.util.ResourceIds.StringRes;
import cn.cw.anzhi.util.StringUtils;

/**
 * 主Activity
 */
public class PlatformActivity extends BaseActivityGroup implements View.OnClickListener,
        RefreshListener {
    /**
     * Tag for this class's log lines.
     */
    private static final String TAG = PlatformActivity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the TabHost's current index and
     * onRestoreInstanceState reads it back, with 1 as the fallback.
     */
    private static final String TAB_KEY = "tab";// 保存的标签索引键
    /** 账号Tab意图 */
    private Intent accountIntent;
    /**
     * Tags of the five TabHost tabs, which setupTabs adds in this order, so their indices run 0 to
     * 4; setCurrentTab(3) and a saved index of 3 both mean the account tab, while selectTab
     * switches by tag.
     */
    private static final String TAB_LOGO = "tab_logo"; // Logo
    private static final String TAB_RECOMMEND = "tab_recommend"; // 精品推荐
    private static final String TAB_DOWNLOAD = "tab_download"; // 下载管理
    private static final String TAB_ACCOUNT = "tab_account"; // 账号管理
    private static final String TAB_EXIT = "tab_exit"; // 退出
    /** 主TabHost */
    TabHost tabHost;
    /** MainTab控制布局 */
    private LinearLayout tabBar;
    // Tab标题控件//
    /** 下载Tab控件 */
    private TabItemView downloadTab;
    /**
     * Slot in the bar that holds logoView; its own size stays fixed, and only logoView's layout
     * params are switched by refreshAccountTab.
     */
    private RelativeLayout logoTab;
    /** 推荐Tab控件 */
    private TabItemView recommendTab;
    /** 账号Tab控件 */
    private TabItemView accountTab;
    /** 退出Tab控件 **/
    private TabItemView exitTab;
    /**
     * Shows the logo image while logged out; while logged in it fills its slot, shows a background
     * instead of an image and becomes the click target handled first in onClick.
     */
    private ImageView logoView;
    // 是否在初始化平台的时候，该用户已经登录了
    public static boolean loggedInOnLaunch;
    // 自动登录进度//
    private ProgressDialog loadingDialog; // 加载数据对话框//
    /**
     * Registered for screen-off broadcasts in onCreate and unregistered in onDestroy, which calls
     * unregisterReceiver without a null check, so registerScreenReceiver must have run first.
     */
    private ScreenReceiver screenOffReceiver;

    /** 启动是做初始化操作 包含一些控件的初始化工作 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: window features, layout, tab views, TabHost setup, tabs, then data
        // and auto-login, because each step uses views or state the one before created.
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which is why
        // this comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏//
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 判断初始化是否成功 。
        if (!AnzhiPlatform.getInstance().isInitSuc()) {
            // Id 0 picks the init-failure dialog in onCreateDialog, whose OK button finishes the
            // activity; the setup below still runs, and tryAutoLogin returns early in this case.
            showDialog(0);
        }
        setContentView(LayoutRes.platform_main);// 设置显示内容

        // Needs the inflated layout to find tab_bar, and must run before refreshAccountTab, which
        // edits logoView and the tab items created here.
        buildTabViews();// 重新构造Tab
        tabHost = (TabHost) findViewById(IdRes.tab_host);// tabHost//
        // Tabs whose content is an Intent need the TabHost set up with the group's
        // LocalActivityManager; without this the addTab calls in setupTabs cannot start the child
        // activities.
        tabHost.setup(getLocalActivityManager());// 获取ActivityTab管理器
        // 设置个人信息并且设置是否登录
        refreshAccountTab();
        // Runs after the tab views exist because updateDownloadBadge writes into downloadTab.
        initPlatform();
        // 注册屏幕关闭广播
        registerScreenReceiver();

        // 重置到推荐页
        AppPrefs.getInstance(this).putEncryptedString("save_recmd_page",
                "recmd");
    }

    /*** 初始化数据 */
    private void initPlatform() {
        // 进行首次是否登录判断
        loggedInOnLaunch = false;
        // 数据库初始化及自动更新下载的状态 设置监听器
        DatabaseManager.getInstance(this).open();
        // The database is opened before the download records are brought up to date and counted;
        // onDestroy does not close it, only the logo and exit paths do, on a background thread.
        DownloadRecordManager.getInstance(this).updateState();
        // Registers this activity for the notices handled in onRefresh; onDestroy clears the
        // registration again.
        RefreshNotifier.setTabListener(this);
        // Sets the download badge from the stored records before any tab is used.
        updateDownloadBadge();

        // Created before tryAutoLogin, which shows it only when a saved username and password are
        // about to be sent.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("自动登录中...");
        // Not cancelable, so it stays up until a login callback or onDestroy dismisses it.
        loadingDialog.setCancelable(false);
        // 尝试自动登录
        tryAutoLogin();
    }

    /** 设置账号Tab跳转的数据 */
    private void resolveAccountIntent() {
        // 获取本地信息，如果已经有帐号了，就转到AccountSettingActivity。
        // 否则到PlLoginActivity
        // 已经登录
        if (SessionStore.isLoggedIn(this)) {
            // The target is fixed when the tabs are built, so a later login or logout only reaches
            // the account tab after onRefresh clears and rebuilds all tabs.
            accountIntent = new Intent(this, AccountSettingActivity.class);
        }
        // 未登录
        else {
            // Logged-out target: the login screen.
            accountIntent = new Intent(this, PlLoginActivity.class);
        }
    }

    /** 设置Tab标签 */
    private void setupTabs() {
        // 设置帐号
        resolveAccountIntent();
        // Logo标签
        tabHost.addTab(createTabSpec(TAB_LOGO, StringRes.tab_label,
                DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));
        // 推荐标签
        tabHost.addTab(createTabSpec(TAB_RECOMMEND, StringRes.tab_label,
                DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));
        // 下载管理
        tabHost.addTab(createTabSpec(TAB_DOWNLOAD, StringRes.tab_label,
                DrawableRes.tab_icon, new Intent(this, DownloadActivity.class)));
        // 账号标签
        tabHost.addTab(createTabSpec(TAB_ACCOUNT, StringRes.tab_label,
                DrawableRes.tab_icon, accountIntent));
        // 退出标签
        tabHost.addTab(createTabSpec(TAB_EXIT, StringRes.tab_label,
                DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));


        // After the five additions index 3 is TAB_ACCOUNT, so every build or rebuild of the tabs
        // ends on the account tab with its bar item marked selected.
        tabHost.setCurrentTab(3);
        accountTab.setBackgroundResource(DrawableRes.tab_selected_bg);// 设置账号选中背景
    }

    /**
     * @param tag
     *            标签名
     * @param label
     *            标签文字资源id
     * @param icon
     *            图标资源id
     * @param content
     *            意图跳转
     */
    private TabSpec createTabSpec(String tag, int label, int icon,
                                  Intent content) {
        // Every call passes the same label and icon resources; the distinct names and icons the
        // user picks from belong to the TabItemViews built in buildTabViews.
        TabSpec tempSpec = tabHost.newTabSpec(tag);
        tempSpec.setIndicator(getString(label), getResources().getDrawable(icon))
                .setContent(content);
        return tempSpec;
    }

    /** 重新构造Tab节点页 */
    private void buildTabViews() {
        // The bar is filled in code; each item gets fill-parent size with weight 1, so the added
        // items split the bar's width equally.
        tabBar = (LinearLayout) findViewById(IdRes.tab_bar);
        logoTab = new RelativeLayout(this);
        logoView = new ImageView(this);
        // Logo sized 60 by 35 dp with a 17 dp left margin, centred vertically; refreshAccountTab
        // restores these same values when logged out and swaps them for fill-parent when logged
        // in.
        RelativeLayout.LayoutParams logoIvParam = new RelativeLayout.LayoutParams(DensityUtil.dp2px(this, 60), DensityUtil.dp2px(this, 35));
        logoIvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoIvParam.leftMargin = DensityUtil.dp2px(this, 17);
        logoView.setLayoutParams(logoIvParam);
        logoView.setImageResource(DrawableRes.logo);
        logoTab.addView(logoView);

        LayoutParams logoLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        logoLayoutParams.weight = 1;
        logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoTab.setLayoutParams(logoLayoutParams);
        logoTab.setBackgroundResource(DrawableRes.logo_tab_bg);
        // The logo slot is the first child of the bar, ahead of the tab items.
        tabBar.addView(logoTab);
        // ------------------------------------------------------------//
        recommendTab = new TabItemView(this);
        LayoutParams recommendLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        recommendLayoutParams.weight = 1;
        recommendLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        recommendTab.setLayoutParams(recommendLayoutParams);
        recommendTab.getIconIv().setImageResource(DrawableRes.recommend_icon_selected);
        recommendTab.getTabNameTv().setText("精品推荐");
        recommendTab.getTabNameTv().setTextColor(Color.WHITE);
        // recommendTab is given its selected look and then hidden, and it is not added to tabBar,
        // so the bar holds four children: logo, download, account and exit.
        recommendTab.setVisibility(View.INVISIBLE);

        // ------------------------------------------------------------//
        downloadTab = new TabItemView(this);
        LayoutParams downLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        downLayoutParams.weight = 1;
        downLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        downloadTab.setLayoutParams(downLayoutParams);
        // Badge views start hidden; updateDownloadBadge shows them only when unfinished downloads
        // exist.
        downloadTab.getCountIv().setVisibility(View.INVISIBLE);
        downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        downloadTab.getIconIv().setImageResource(DrawableRes.download_icon);
        downloadTab.getTabNameTv().setText("下载管理");
        tabBar.addView(downloadTab);

        // ------------------------------------------------------------//
        accountTab = new TabItemView(this);
        LayoutParams accountLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        accountLayoutParams.weight = 1;
        accountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        accountTab.setLayoutParams(accountLayoutParams);
        // Starts in the logged-out look; refreshAccountTab then sets icon, label and background
        // from the actual login state.
        accountTab.getIconIv().setImageResource(DrawableRes.account_login_icon);
        accountTab.getTabNameTv().setText("账号登录");
        tabBar.addView(accountTab);
        // ------------------------------------------------------------//
        exitTab = new TabItemView(this);
        LayoutParams exitLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        exitLayoutParams.weight = 1;
        exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        exitTab.setLayoutParams(exitLayoutParams);
        exitTab.getIconIv().setImageResource(DrawableRes.exit_icon);
        exitTab.getTabNameTv().setText("退出");
        tabBar.addView(exitTab);
        // 设置标签点击事件
        recommendTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        exitTab.setOnClickListener(this);

        // 退出按钮按下效果
        exitTab.setOnTouchListener(new View.OnTouchListener() {
            // Gives the exit item its pressed look on ACTION_DOWN and puts back the normal look on
            // ACTION_UP; resetTabStyles never touches this item.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exitTab.getIconIv().setImageResource(
                            DrawableRes.exit_icon_pressed);
                    exitTab.getTabNameTv().setTextColor(Color.WHITE);
                    exitTab.setBackgroundResource(DrawableRes.exit_pressed_bg);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    exitTab.getIconIv().setImageResource(
                            DrawableRes.exit_icon);
                    // The same unselected text colour as in resetTabStyles.
                    exitTab.getTabNameTv().setTextColor(-14457691);
                    exitTab.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the touch unconsumed, so the view's normal click handling
                // still runs and onClick performs the exit.
                return false;
            }
        });

    }

    /** 更新下载统计数 */
    final void updateDownloadBadge() {
        // Count of unfinished downloads; for example 3 shows the badge with the text "3", while 0
        // or less hides both badge views. Also called on each tab_down_count notice.
        int count = DownloadRecordManager.getInstance(this).getDownloadCount();
        LogUtil.info(TAG, "未完成下载数=" + count);
        if (count > 0) {
            downloadTab.getCountIv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setText(String.valueOf(count));
        } else {
            downloadTab.getCountIv().setVisibility(View.INVISIBLE);
            downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新Tab节点为未选中状态 包含 1.Bg 2.Name 3.Icon
     */
    private void resetTabStyles() {
        // Clears the selected look of the three selectable items before a caller marks one of
        // them; the account icon is chosen by login state so the unselected account item still
        // shows login versus manage.
        recommendTab.setBackgroundColor(Color.TRANSPARENT);
        downloadTab.setBackgroundColor(Color.TRANSPARENT);
        accountTab.setBackgroundColor(Color.TRANSPARENT);

        recommendTab.getIconIv().setImageResource(
                DrawableRes.recommend_icon);// 推荐图标
        downloadTab.getIconIv().setImageResource(
                DrawableRes.download_icon);// 下载图标
        if (SessionStore.isLoggedIn(this)) {
            accountTab.getIconIv().setImageResource(
                    DrawableRes.account_manage_icon);// 账号名图标
        } else {
            accountTab.getIconIv().setImageResource(
                    DrawableRes.account_login_icon);// 账号图标
        }

        // All three names go back to the same unselected colour value that the exit item's touch
        // listener uses on release.
        recommendTab.getTabNameTv().setTextColor(-14457691); // 推荐
        downloadTab.getTabNameTv().setTextColor(-14457691); // 下载
        accountTab.getTabNameTv().setTextColor(-14457691); // 账号
    }

    /**
     * 按钮监听器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 调用当前所在标签的按钮监听器
        return getCurrentActivity().onKeyDown(keyCode, event);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Teardown pairs with onCreate: dialog, receiver and refresh listener registered there are
        // released here, and the image cache is emptied.
        super.onDestroy();
        // 释放对话框
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // Dismissed here so a still-showing dialog is not left attached to a destroyed
                // window.
                loadingDialog.dismiss();
            }
            // Set to null so a late auto-login callback sees null and skips the dialog.
            loadingDialog = null;
        }
        // 重置到推荐页
        AppPrefs.getInstance(this).putEncryptedString("save_recmd_page",
                "recmd");
        // 注销屏幕广播接收器
        unregisterReceiver(screenOffReceiver);
        // 清除标签监听
        RefreshNotifier.clearTabListener();

        // 清空图片管理器中的图片
        ImageLoader.getInstance().clearCache();
    }

    /**
     * Handles taps on the logo and on the bar items; each tab item also writes the
     * "save_recmd_page" preference before switching.
     */
    @Override
    public void onClick(View v) {
        // Only reachable while logged in, since refreshAccountTab attaches this listener to
        // logoView in the logged-in branch alone.
        if (v.equals(logoView)) {// 返回游戏//
            // With no login listener registered, a logo tap does nothing and the screen stays
            // open.
            if (AnzhiPlatform.getInstance().getLoginListener() != null) {
                CwLogin cwLogin = new CwLogin();
                cwLogin.setOpenId(SessionStore.getAccount(this).getOpenid());
                cwLogin.setIp(SessionStore.getAccount(this).getAppServer());
                cwLogin.setPort(SessionStore.getAccount(this).getAppPort());
                cwLogin.setTimestamp(SessionStore.getAccount(this).getTimestamp());
                cwLogin.setSign(SessionStore.getAccount(this).getSign());
                // The start flag is true on this path, while logout sends the same account fields
                // with false.
                cwLogin.setStart(true);
                cwLogin.setUsername(SessionStore.getAccount(this).getUsername());
                AnzhiPlatform.getInstance().getLoginListener()
                        .callback(cwLogin);
                // Stops all download tasks, saves their states and closes the database off the UI
                // thread, so finish below does not wait for it.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        DownloadManager.getInstance().stopAllTasks(null);
                        DownloadRecordManager.getInstance(PlatformActivity.this)
                                .updateState();
                        DatabaseManager.getInstance(PlatformActivity.this)
                                .close();
                    }
                }.start();
                PlatformActivity.this.finish();
            }
        } else if (v.equals(recommendTab)) {
            // 重置到推荐页
            AppPrefs.getInstance(this).putEncryptedString("save_recmd_page",
                    "recmd");
            // selectTab numbers: 1 recommend, 2 download, 3 account.
            selectTab(1);
        } else if (v.equals(downloadTab)) {
            // 重置到推荐页
            AppPrefs.getInstance(this).putEncryptedString("save_recmd_page",
                    "recmd");
            selectTab(2);
        } else if (v.equals(accountTab)) {
            // 重置到推荐页
            AppPrefs.getInstance(this).putEncryptedString("save_recmd_page",
                    "recmd");
            selectTab(3);
        } else if (v.equals(exitTab)) {// 退出//
            // logout reports the account when its conditions hold and starts the same background
            // cleanup as the logo path, then the screen closes.
            logout(this);
            PlatformActivity.this.finish();
        }
    }

    /**
     * 更新账号Tab
     */
    public void refreshAccountTab() {

        // 已经登录
        if (SessionStore.isLoggedIn(this)) {
            // Logged in: the logo view stretches to fill its slot, loses its image, shows the
            // logged-in background and becomes clickable.
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            logoIvParam.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
            logoIvParam.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
            logoIvParam.leftMargin = 0;
            logoView.setLayoutParams(logoIvParam);
            logoView.setBackgroundResource(DrawableRes.logo_logged_in_bg);
            logoView.setImageBitmap(null);
            logoView.setOnClickListener(this);

            // 清除所有选中状态
            resetTabStyles();
            // 重置关联
            tabHost.setCurrentTabByTag(TAB_ACCOUNT);
            // The account item is marked selected to match the account tab chosen above, with the
            // manage icon and label.
            accountTab.setBackgroundResource(DrawableRes.tab_selected_bg);// 设置选中背景
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(
                    DrawableRes.account_manage_icon_selected);
            accountTab.getTabNameTv().setText("账号管理");
        }
        // 未登录
        else {
            // Logged out: logo goes back to its 60 by 35 dp size and 17 dp margin with the logo
            // image and no background.
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            logoIvParam.width = DensityUtil.dp2px(this, 60);
            logoIvParam.height = DensityUtil.dp2px(this, 35);
            logoIvParam.leftMargin = DensityUtil.dp2px(this, 17);
            logoView.setLayoutParams(logoIvParam);
            logoView.setBackgroundDrawable(null);
            logoView.setImageResource(DrawableRes.logo);
            // Removing the listener makes logo taps do nothing while logged out.
            logoView.setOnClickListener(null);
            // 清除所有选中状态
            resetTabStyles();
            // 重置关联
            tabHost.setCurrentTabByTag(TAB_ACCOUNT);
            accountTab.setBackgroundResource(DrawableRes.tab_selected_bg);// 设置选中背景
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(
                    DrawableRes.account_login_icon_selected);
            // setupTabs then adds all five tabs; onRefresh clears the existing tabs before calling
            // this method so each tag is present once.
            accountTab.getTabNameTv().setText("账号登录");
        }
        // 添加各标签
        setupTabs();
    }

    /** 切换标签 */
    private void selectTab(int tab) {
        // Resets every item first so exactly one ends up selected; values other than 1 to 3 only
        // reset, leaving the TabHost where it was.
        resetTabStyles();
        switch (tab) {
            case 1:// 精品推荐//
                tabHost.setCurrentTabByTag(TAB_RECOMMEND);
                recommendTab.setBackgroundResource(DrawableRes.tab_selected_bg);
                recommendTab.getIconIv().setImageResource(
                        DrawableRes.recommend_icon_selected);
                recommendTab.getTabNameTv().setTextColor(Color.WHITE);
                break;
            case 2:// 下载管理//
                tabHost.setCurrentTabByTag(TAB_DOWNLOAD);
                downloadTab.setBackgroundResource(DrawableRes.tab_selected_bg);
                downloadTab.getIconIv().setImageResource(
                        DrawableRes.download_icon_selected);
                downloadTab.getTabNameTv().setTextColor(Color.WHITE);
                break;
            case 3:// 账号管理//
                tabHost.setCurrentTabByTag(TAB_ACCOUNT);
                // The selected account icon follows login state, as in resetTabStyles.
                if (SessionStore.isLoggedIn(this))//已经登录
                {
                    accountTab.getIconIv().setImageResource(
                            DrawableRes.account_manage_icon_selected);
                } else {
                    accountTab.getIconIv().setImageResource(
                            DrawableRes.account_login_icon_selected);
                }
                accountTab.setBackgroundResource(DrawableRes.tab_selected_bg);
                accountTab.getTabNameTv().setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取本地保存的用户名，如果有帐号，则尝试自动登录
     */
    private void tryAutoLogin() {
        // Matches onCreate: after a failed init the error dialog is shown and no login is tried.
        if (!AnzhiPlatform.getInstance().isInitSuc()) {
            LogUtil.info(TAG, "初始化失败，不再自动登录");
            return;
        }

        // A non-empty session id means a login already exists; loggedInOnLaunch becomes true,
        // which later makes logout skip its callback to the login listener.
        if(!StringUtils.isEmpty(SessionStore.getAccount(this).getSessionId())){
            LogUtil.info(TAG, "已经登录，不再自动登录");
            //已经登录
            loggedInOnLaunch = true;
            return;
        }

        //判断上次用的是什么登录方式
        String loginTypeStr = AppPrefs.getInstance(this).getEncryptedString(
                "login_type", "none");

        // A missing key yields "none", which passes this check and is left to the login-type test
        // below; only a stored empty value stops here.
        if(StringUtils.isEmpty(loginTypeStr)){
            LogUtil.info(TAG, "上次登录"+loginTypeStr+"，不再自动登录");
            return;
        }

        LoginInfo.LoginType loginType = LoginInfo.LoginType.fromName(loginTypeStr);
        //仅平台帐号登录时自动登录
        if (!LoginType.chuangwan.equals(loginType)) {
            return;
        }
        // 判断是否有自动登录的数据
        boolean isSave = AppPrefs.getInstance(this).getBoolean("isSave",
                new Boolean[]{false});
        if (!isSave)// 没有自动登录
        {
            return;
        }
        String pwd = AppPrefs.getInstance(this).getEncryptedString("password", "");
        final String username = AppPrefs.getInstance(this).getEncryptedString("username", "");
        // "0" is used as the server id when none was saved.
        String serverId=AppPrefs.getInstance(this).getEncryptedString("appserver_id","0");
        // Both a username and a password must be stored; after a wrong-password error the password
        // is cleared, so the next launch stops here.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(pwd)) {
            // 显示加载对话框
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The loading dialog is shown just before this request and each callback below
            // dismisses it.
            ApiClient.loginWithServer(this, username, pwd,
                    serverId, 0, new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            // 隐藏加载对话框
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // On success the stored account is re-read, given the username just
                            // used and saved; the tab_log_change notice is the case onRefresh uses
                            // to rebuild the tabs for the logged-in state.
                            LoginInfo oldSession = SessionStore
                                    .getAccount(PlatformActivity.this);
                            oldSession.setUsername(username);

                            SessionStore.saveAccount(PlatformActivity.this,
                                    oldSession);
                            RefreshNotifier
                                    .notifyTab(RefreshNotifier.RefreshType.tab_log_change);
                        }

                        @Override
                        public void onError(final int errorCode,
                                            final String errMsg) {
                            // Posted to the UI thread because the dialog, toast and tabs are
                            // touched below.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Wrong credentials: the saved password is cleared, the login
                                    // tab is shown and selected, and tab_log_err is sent through
                                    // notifyAutoLog.
                                    if (ErrorCodes.WRONG_ACCOUNT_OR_PASSWORD == errorCode) {
                                        // 提示用户重新输入
                                        AppPrefs.getInstance(
                                                PlatformActivity.this)
                                                .putEncryptedString("password",
                                                        "");
                                        Toast.makeText(
                                                PlatformActivity.this,
                                                "账号或密码错误.",
                                                Toast.LENGTH_LONG)
                                                .show();

                                        // 切换到登录界面
                                        tabHost.setCurrentTab(3);
                                        // 切换到登录输入界面
                                        selectTab(3);
                                        RefreshNotifier
                                                .notifyAutoLog(RefreshNotifier.RefreshType.tab_log_err);
                                    } else {
                                        // Other codes use the default branch of onCreateDialog
                                        // with the message from ErrorCodes; Android's managed
                                        // dialogs build one dialog per id and reuse it, and an
                                        // error code of 0 would pick the init-failure dialog
                                        // instead.
                                        showDialog(errorCode);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /*** 恢复资源 */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the selected tab saved by onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.info(TAG, "恢复资源");
        if (tabHost != null) {
            // For example a saved 2 selects the download tab; a saved 0 or 4 falls into
            // selectTab's default, so only the reset happens.
            selectTab(savedInstanceState.getInt(TAB_KEY, 1));
        }
    }

    /** 保存资源 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the TabHost index (0 to 4), not the selectTab number, though for tabs 1 to 3 they
        // coincide.
        int index = tabHost.getCurrentTab();
        outState.putInt(TAB_KEY, index);
        LogUtil.info(TAG, "保存资源");
    }

    /**
     * 监听登录回调，选择合适的标签
     */
    @Override
    public void onRefresh(final RefreshType refreshType) {
        // Work is posted to the UI thread so the view changes run there whatever thread sent the
        // notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (refreshType) {
                    case tab_recommend:
                    case tab_log_change:
                        // 更换信息后重置
                        tabHost.setCurrentTab(0);
                        tabHost.clearAllTabs();
                        // 在登录账号的情况下账号处刷新
                        refreshAccountTab();

                        // After the rebuild a tip_bind notice is sent through notifyCount.
                        RefreshNotifier.notifyCount(RefreshType.tip_bind);
                        break;
                    case tab_down_count:
                        // Only the badge is refreshed; the tabs stay as they are.
                        updateDownloadBadge();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /** 弹出提示框 （包括1.没有初始化成功 2.错误提示） */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds dialogs for showDialog: id 0 is the init failure, any other id is an error code
        // whose text comes from ErrorCodes.
        AlertDialog.Builder builder;
        switch (id) {
            case 0:
                // Not cancelable, so the only way out is OK, which closes the activity.
                builder = new AlertDialog.Builder(this)
                        .setIcon(DrawableRes.dialog_icon)
                        .setTitle("提示")
                        .setMessage("初始化失败,请稍后尝试.")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        PlatformActivity.this.finish();
                                    }
                                });
                break;
            default:
                // Cancelable, and OK only closes the dialog.
                builder = new AlertDialog.Builder(this)
                        .setIcon(DrawableRes.dialog_icon)
                        .setTitle("提示")
                        .setMessage(ErrorCodes.getErrorMessage(id))
                        .setCancelable(true)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                });
                break;
        }
        // builder is assigned in both branches, so create always has a builder.
        return builder.create();
    }

    /** 注册屏幕广播接收器 */
    private void registerScreenReceiver() {
        // Listens only for ACTION_SCREEN_OFF; the receiver is kept in a field so onDestroy can
        // unregister it.
        screenOffReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Static so it can be called with any Context; here the exit item calls it before finishing.
     */
    public static void logout(final Context context) {
        // Reports only when no login existed at launch, a login listener is registered and the
        // stored session id is non-empty; the callback carries the stored account with start set
        // to false.
        if (!loggedInOnLaunch && AnzhiPlatform.getInstance().getLoginListener() != null && !StringUtils.isEmpty(SessionStore.getAccount(context).getSessionId())) {
            CwLogin cwLogin = new CwLogin();
            cwLogin.setOpenId(SessionStore.getAccount(context).getOpenid());
            cwLogin.setIp(SessionStore.getAccount(context).getAppServer());
            cwLogin.setPort(SessionStore.getAccount(context).getAppPort());
            cwLogin.setTimestamp(SessionStore.getAccount(context).getTimestamp());
            cwLogin.setSign(SessionStore.getAccount(context).getSign());
            cwLogin.setStart(false);
            cwLogin.setUsername(SessionStore.getAccount(context).getUsername());
            AnzhiPlatform.getInstance().getLoginListener()
                    .callback(cwLogin);
        }
        // The cleanup runs whether or not the callback was sent: downloads stop, their states are
        // saved and the database is closed on a separate thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DownloadManager.getInstance().stopAllTasks(null);
                DownloadRecordManager.getInstance(context)
                        .updateState();
                DatabaseManager.getInstance(context)
                        .close();
            }
        }.start();
    }

}
