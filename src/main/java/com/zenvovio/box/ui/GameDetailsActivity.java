/*
 * Shows the details of one game, picked by the "gid" intent extra, with a header, a four-tab
 * ViewPager, a share dialog and one action button. onCreate reads the id and calls initView, which
 * binds the views and tabs, reattaches to a download that MyApplication already tracks, and then
 * calls initData. initData fetches the game details to fill the header and choose the button
 * label. Downloads go through the system DownloadManager: a background thread posts to
 * progressHandler every 500 ms, and progressHandler writes a percentage into the button. A
 * completion broadcast stops that polling and clears the download state shared through
 * MyApplication. The button's text doubles as its state, because onClick compares it with the
 * label strings to decide what to do.
 */
package com.zenvovio.box.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.GameDetail;
import com.zenvovio.box.domain.NewDownloadBean;
import com.zenvovio.box.fragment.GameDetailsNewServerFragment;
import com.zenvovio.box.fragment.GameDetialGiftFragment;
import com.zenvovio.box.fragment.GameDetialsMessageFragment;
import com.zenvovio.box.fragment.JianjieFragment;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.StorageApkUtil;
import com.zenvovio.box.util.Util;
import com.zenvovio.box.view.InvateDialog;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Implementing OnClickListener lets the single onClick below handle the action button, the share
 * icon, the four tab labels and the back arrow, told apart by view id.
 */
public class GameDetailsActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * tv1 to tv4 are the tab labels for ViewPager pages 0 to 3, and v_slider is the underline
     * moved beneath whichever one is selected.
     */
    private TextView game_details_tv, navigation_title,
            tv1, tv2, tv3, tv4,
            tv_gamedetail_customerqqgroup, tv_right, tv_left;
    /**
     * The text of this button is read back in onClick as the download/install/launch state, so
     * every label set elsewhere must match one of the strings compared there.
     */
    private Button btn_download;
    private ImageView imageView, gamedetail_iv_share;
    private List<Fragment> mFragments;
    private ViewPager viewPager;
    private SimpleDraweeView simpleDraweeView;
    private Context context;
    /**
     * Stays null until the details request succeeds; downloadAllAPK reads datas.getC(), so a
     * download can only be started after initData's response has arrived.
     */
    private GameDetail datas;
    private View view, navigation, v_slider;
    private RelativeLayout relativeLayout;
    private String downloadUrl;
    /**
     * tv1's left edge relative to its parent, captured once after the first layout pass and
     * consumed by mHandler.
     */
    private int sliderLeft;
    /**
     * The progress-polling thread; it stays null until a download starts or an existing one is
     * reattached, and the completion receiver interrupts it.
     */
    private Thread downloadThread = null;
    private DownloadManager dm = null;
    private String gid;
    /**
     * Null until details arrive; it is used both as the installed-app name for install and launch
     * lookups and as the APK file name "<gameName>.apk" in the public Downloads directory.
     */
    private String gameName;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        context = this;
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Same extra key that startSelf writes.
        gid = getIntent().getStringExtra("gid");
        // initView ends by calling initData, so every view is bound before the network callback
        // touches it.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume turns the label into "launch game" after returning from the
        // system installer, without waiting for a new details request.
        if (APPUtil.checkAppIsInstall(this, gameName)) {
            btn_download.setText("启动游戏");
        }
    }

    /**
     * Loads the game details for gid and uses them to fill the title, header image, type and
     * download count, and to choose the initial button label.
     */
    private void initData() {
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            // Failures are ignored, so the header stays empty and the button keeps whatever label
            // it had.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(GameDetail response) {
                if (response != null) {
                    datas = response;
                    // A sticky post keeps the latest GameDetail in EventBus, so tab fragments that
                    // register after this point still receive it.
                    EventBus.getDefault().postSticky(datas);
                    navigation_title.setText(datas.getC().getGamename());
                    gameName = datas.getC().getGamename();
                    // Names of APK files found by StorageApkUtil; the loop below only logs each
                    // one.
                    apkNames = StorageApkUtil.getFileName();
                    for (int i = 0; i < apkNames.size(); i++) {
                        LogUtils.e("本地游戏名：" + apkNames.get(i));
                        if (gameName.equals(apkNames.get(i))) {
                        }
                    }
                    game_details_tv.setText(datas.getC().getGamename());
                    tv_left.setText(datas.getC().getGametype());
                    // The suffix after the count reads "downloads".
                    tv_right.setText(datas.getC().getDownloadnum() + "次下载");
                    simpleDraweeView.setImageURI(Uri.parse(datas.getC().getPic1()));
                    // Label precedence: already installed gives "launch game"; otherwise an APK
                    // that exists and passes the usability check gives "install game"; anything
                    // else gives "download". For example, if the APK exists in Downloads but fails
                    // isApkUsable, the label is "download".
                    if (APPUtil.checkAppIsInstall(GameDetailsActivity.this, gameName)) {
                        btn_download.setText("启动游戏");
                    } else {
                        if (APPUtil.isApkDownload(gameName, APPUtil.getAndroidDownloadPath())) {
                            // Existence is checked through APPUtil.getAndroidDownloadPath(), but
                            // usability is checked on the public Downloads path built here, which
                            // has the same form as getApkPath.
                            String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                            String path = downloadPath + File.separator + gameName + ".apk";
                            if (APPUtil.isApkUsable(context, path)) {
                                btn_download.setText("安装游戏");
                            } else {
                                btn_download.setText("下载");
                            }
                        } else {
                            btn_download.setText("下载");
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds views and click listeners, builds the four tab fragments and the pager, places the
     * slider, resumes progress polling when this game is the one downloading, and finally requests
     * the data.
     */
    private void initView() {
        tv_gamedetail_customerqqgroup = findViewById(R.id.tv_gamedetail_customerqqgroup);
        game_details_tv = findViewById(R.id.game_details_tv);
        btn_download = findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        navigation_title = findViewById(R.id.navigation_title);
        simpleDraweeView = findViewById(R.id.game_details_iv);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        relativeLayout = findViewById(R.id.rl_1);
        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
        gamedetail_iv_share = findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        viewPager = findViewById(R.id.vp_game_details);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        v_slider = findViewById(R.id.v_slider);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        // getLeft() is still 0 before layout, so the listener waits for the first global layout,
        // records tv1's position, asks mHandler to place the slider, and removes itself so it runs
        // only once.
        ViewTreeObserver vto = tv1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                sliderLeft = tv1.getLeft();
                mHandler.sendEmptyMessage(0);
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Fragment order must match the tab labels tv1 to tv4 and the cases 0 to 3 in resetImgs;
        // each fragment receives the same gid.
        mFragments = new ArrayList<>();
        mFragments.add(JianjieFragment.getInstance(gid));
        mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
        mFragments.add(GameDetialGiftFragment.getInstance(gid));
        mFragments.add(GameDetialsMessageFragment.getInstance(gid));
        // The adapter hands out the prebuilt list entries; FragmentPagerAdapter calls getItem only
        // when the FragmentManager has no fragment stored for that position.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swiping also reaches this callback, which keeps the label colors and the slider in
            // step with the visible page.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        navigation = findViewById(R.id.view_navigation);
        // Alpha 255 makes the navigation bar's background fully opaque.
        navigation.getBackground().setAlpha(255);
        // Before layout, location and width read as 0 here, so the slider's real placement comes
        // later from the layout listener through mHandler.
        resetImgs(viewPager.getCurrentItem());
        // If MyApplication already tracks a download for this same gid (for example, after the
        // screen was reopened), the shared handler is pointed at this instance and polling
        // restarts, so the button shows live progress again.
        if (MyApplication.downloadHandler != null && MyApplication.downloadGameId.equals(gid)) {
            MyApplication.downloadHandler = progressHandler;
            downloadThread = new Thread(progressRunnable);
            downloadThread.start();
        }
        // Runs last, after all views it writes to are bound.
        initData();
    }

    /**
     * Colors the selected tab label with the highlight color and the rest black, then moves
     * v_slider under it. The width comes from tv1, so all labels are treated as equally wide.
     * leftMargin is the label's on-screen x, for example 540 when tv3 starts at screen x 540.
     * Positions outside 0 to 3 leave the colors unchanged and put the slider at 0.
     */
    private void resetImgs(int position) {
        int left = 0;
        int[] location = new int[2];
        switch (position) {
            case 0:
                tv1.getLocationOnScreen(location);
                tv1.setTextColor(Color.parseColor("#169390"));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                left = location[0];
                break;
            case 1:
                tv2.getLocationOnScreen(location);
                tv2.setTextColor(Color.parseColor("#169390"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                left = location[0];
                break;
            case 2:
                tv3.getLocationOnScreen(location);
                tv3.setTextColor(Color.parseColor("#169390"));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                left = location[0];
                break;
            case 3:
                tv4.getLocationOnScreen(location);
                tv4.setTextColor(Color.parseColor("#169390"));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                left = location[0];
                break;
        }
        LogUtils.e("字符左边距离" + position + "---" + left);
        // leftMargin holds a screen coordinate here, while mHandler uses a parent-relative
        // getLeft(); the two agree only when the slider's container starts at screen x 0.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        layoutParams.width = tv1.getWidth();
        layoutParams.leftMargin = left;
        v_slider.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The action button dispatches on its current label, while the other cases are navigation:
        // the share icon, the tab labels and the back arrow.
        switch (v.getId()) {
            case R.id.btn_download:
                // With the "install game" label: if the app is already installed it is launched
                // instead; otherwise the saved APK is installed when it passes the usability
                // check, and a new download starts when it does not.
                if (btn_download.getText().equals("安装游戏")) {
                    if (APPUtil.checkAppIsInstall(this, gameName)) {
                        // Any exception from the package lookup or launch is caught and printed,
                        // so a failed launch leaves the screen unchanged.
                        try {
                            String pkg = APPUtil.getPackageNameByAppName(this, gameName);
                            APPUtil.openOtherApp(context, pkg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    String apkPath = getApkPath(gameName);
                    if (APPUtil.isApkUsable(context, apkPath)) {
                        APPUtil.installApk(context, new File(apkPath));
                    } else {
                        downloadAllAPK(game_details_tv);
                    }
                } else if (btn_download.getText().equals("启动游戏")) {
                    try {
                        String pkg = APPUtil.getPackageNameByAppName(this, gameName);
                        APPUtil.openOtherApp(context, pkg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other label lands here, including "download", "continue download" and
                    // a progress percentage. Login is required only for the first two. After that,
                    // a download starts only when the label is exactly "download", so tapping a
                    // percentage does nothing.
                    if (!MyApplication.isLogined && (btn_download.getText().equals("下载") || btn_download.getText().equals("继续下载"))) {
                        Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        List<PermissionItem> permissonItems = new ArrayList<>();
                        permissonItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
                        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
                        HiPermission.create(context.getApplicationContext())
                                .permissions(permissonItems)
                                .checkMutiPermission(new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                        Util.toast(context, "用户关闭权限申请");
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (btn_download.getText().toString().equals("下载")) {
                                            downloadAllAPK(game_details_tv);
                                        }
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                    }
                                });
                    } else {
                        if (btn_download.getText().toString().equals("下载")) {
                            downloadAllAPK(game_details_tv);
                        }
                    }
                }
                break;
            // Sharing requires login; guests are sent to LoginActivity instead.
            case R.id.gamedetail_iv_share:
                if (MyApplication.isLogined) {
                    // The dialog is shown first, so its window exists before it is anchored to the
                    // bottom at full width with no padding.
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window window = invateDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    final ShareParams shareParams = new ShareParams();
                    shareParams.setTitle("这是个碉堡的链接，胆小勿入！");
                    shareParams.setText("变态手游盒子，敢进敢送");
                    // web page share
                    shareParams.setShareType(3);
                    // The shared page link carries the logged-in user's id as the uid query
                    // parameter.
                    shareParams.setUrl(HttpUrl.URL_RELEASE + "welcome/index?uid=" + MyApplication.id);
                    // A bundled image resource is decoded as the share thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wancms_no_records);
                    shareParams.setImageData(bitmap);
                    // All four platform callbacks share the same ShareParams and dismiss the
                    // dialog right after requesting the share; completion, error and cancel are
                    // only logged.
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            JShareInterface.share(QQ.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            JShareInterface.share(QZone.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatShare() {
                            JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatZonehare() {
                            JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }
                    });
                } else {
                    Util.skip(this, LoginActivity.class);
                }
                break;
            // Each tab click updates the colors and slider directly and then switches the page;
            // onPageSelected then runs resetImgs again for the same position.
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Example: for apkName "Foo" this returns "<public Downloads>/Foo.apk", the same file that
     * downloadAllAPK sets as the download destination.
     */
    private String getApkPath(String apkName) {
        String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        return DOWNLOAD_PATH + File.separator + apkName + ".apk";
    }

    /**
     * 下载当前Apk
     *
     * @param textView
     */
    private void downloadAllAPK(final TextView textView) {
        // Only one download is allowed across the app: a non-empty MyApplication.downloadGameId
        // means a download is already tracked, and the receiver resets it to "" when that download
        // completes.
        if (!MyApplication.downloadGameId.equals("")) {
            Toast.makeText(context, "其他游戏正在下载，请稍等", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the server for the actual APK URL, using the game id from the loaded details plus
        // the agent id.
        NetWork.getInstance().requestDownLoadUriNew(datas.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed URL request is only logged, and the button keeps its label.
                LogUtils.e("---------------DownLoadError-----------------");
            }

            @Override
            public void onResponse(NewDownloadBean response) {
                Uri uri = Uri.parse(response.getC());
                // Makes sure the public Downloads directory exists; the mkdir result is not
                // checked.
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Wi-Fi or mobile data is allowed but roaming is not, and the system notification
                // stays visible during and after the download.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // DownloadManager throws IllegalStateException, a RuntimeException, when the
                // external directory cannot be found or created; in that case nothing is enqueued
                // and no state changes.
                try {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, gameName + ".apk");
                } catch (RuntimeException e) {
                    Util.toast(context, "请到设置中授予本应用读取存储卡权限");
                    e.printStackTrace();
                    return;
                }
                // The download id goes into MyApplication, so any instance of this screen can
                // query its progress.
                MyApplication.downloadId = dm.enqueue(request);
                context.registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // Records the registration so that onDestroy unregisters only a receiver that was
                // registered.
                isRegister = true;
                // Only one polling thread is started per activity instance.
                if (downloadThread == null) {
                    downloadThread = new Thread(progressRunnable);
                    downloadThread.start();
                    LogUtils.e("监听线程");
                }
                // Marks this game as the one downloading, which blocks other downloads and lets a
                // reopened screen for the same gid reattach.
                MyApplication.downloadGameId = gid;
                context.registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        });
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE. The broadcast's download id is only logged; the handling
     * itself does not depend on it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            LogUtils.e("download_id=" + id);
            // The receiver is registered only after downloadThread has been assigned. Interrupting
            // wakes the thread from its sleep, and the loop then ends because running is false.
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
            }
            // Drops any queued progress tick so that a late tick cannot overwrite the label set
            // below.
            progressHandler.removeMessages(0);
            running = false;
            // Clears the shared download state. downloadGameId ends as "", the value
            // downloadAllAPK checks to allow a new download.
            MyApplication.downloadGameId = null;
            MyApplication.downloadId = 0;
            MyApplication.downloadHandler = null;
            MyApplication.downloadGameId = "";
            btn_download.setText("安装游戏");
        }
    };
    /**
     * True once the completion receiver has been registered with the context.
     */
    boolean isRegister = false;
    /**
     * Loop flag for the polling thread; the completion receiver and onDestroy set it to false.
     */
    private boolean running = true;
    /**
     * Created on the UI thread, so it runs there. Any message places the slider under tv1, using
     * the position saved by the layout listener and tv1's width.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            layoutParams.width = tv1.getWidth();
            layoutParams.leftMargin = sliderLeft;
            v_slider.setLayoutParams(layoutParams);
        }
    };
    /**
     * Every 500 ms, re-points MyApplication.downloadHandler at this instance's handler and posts a
     * tick; the progress query itself runs on the UI thread in progressHandler. An interrupt is
     * caught, and the loop then rechecks running.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                MyApplication.downloadHandler = progressHandler;
                MyApplication.downloadHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Converts the fraction into a truncated percentage. For example, 3,000,000 of 12,000,000
     * bytes gives 0.25, which becomes "25%". When no row is found, or the total is still unknown
     * with 0 bytes done (0.0 / -1.0 = -0.0), the result casts to 0 and shows "0%". Exactly 100
     * switches the label to "install game".
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int downloadProgress = (int) (queryDownloadStatus(MyApplication.downloadId) * 100);
            if (downloadProgress == 100) {
                btn_download.setText("安装游戏");
            } else {
                btn_download.setText(downloadProgress + "%");
            }
        }
    };

    /**
     * Returns bytes downloaded divided by total size for the download id, read from the
     * DownloadManager row, or 0.0 if there is no row; the status switch only logs.
     */
    private double queryDownloadStatus(long id) {
        double stat = 0.0;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = dm.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int fileSizeIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = c.getString(titleIdx);
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);
            c.getInt(reasonIdx);

            // Sizes are read as int, and the division is done in double, so a ratio from 0.0 to
            // 1.0 comes back for a known total.
            stat = (double) bytesDL / (double) fileSize;
            StringBuilder sb = new StringBuilder();
            sb.append(title).append("\n");
            sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
            LogUtils.e(sb.toString());
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.e("STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("tag", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("tag", "下载完成");
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("tag", "STATUS_FAILED");
                    // Failed downloads are removed from DownloadManager, so later queries find no
                    // row and return 0.0.
                    dm.remove(id);
                    break;
            }
        }
        // The cursor is closed on every path that produced one, whether or not a row was found.
        if (c != null) {
            c.close();
        }
        return stat;
    }

    /**
     * Hands the file to APPUtil's installer only when it exists and is a regular file.
     */
    private void installApk(File file) {
        if (file.exists() && !file.isDirectory()) {
            APPUtil.installApk(context, file);
        }
    }

    private void runApp(File file) {

    }

    /**
     * Sets the label from a Downloads entry named exactly gameName, with no ".apk" suffix. Traced
     * through both checks: a missing entry ends as "download", and any existing entry ends as
     * "continue download".
     */
    private void checkStatus() {
        String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File file = new File(DOWNLOAD_PATH + File.separator + gameName);
        if (file.exists() || !file.isDirectory()) {
            btn_download.setText("继续下载");
        }
        if (!file.exists()) {
            btn_download.setText("下载");
        }
    }

    /**
     * Filled in initData from StorageApkUtil.getFileName().
     */
    List<String> apkNames = null;

    @Override
    protected void onDestroy() {
        // Stops polling and pending ticks for this instance; the download itself keeps running in
        // DownloadManager and stays tracked in MyApplication, so a new screen for the same gid can
        // reattach.
        super.onDestroy();
        running = false;
        progressHandler.removeMessages(0);
        if (isRegister) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Builds the intent with gid under the key that onCreate reads.
     */
    public static void startSelf(Context context, String gid, String url) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 closes this screen; other codes are ignored.
        switch (resultCode) {
            case 200:
                finish();
                break;
        }
    }
}
