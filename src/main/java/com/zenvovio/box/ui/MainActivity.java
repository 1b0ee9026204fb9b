/*
 * Runs the app's home screen: a ViewPager of four fragments driven by a bottom RadioGroup and a
 * row of tab layouts, with a header whose widgets and status bar color change per page. onCreate
 * runs in a fixed order: device ID, then fragments, then views (initView), then listeners
 * (initEvents), then pager and update check (initData), then notice fetch (getNotice). Each tab
 * change, from a tap or a swipe, goes through selectTab, which keeps the radio buttons, header,
 * icons and pager in step. An update reply can lead to a DownloadManager download; the receiver
 * then installs the APK at a fixed path only if its signatures match the installed app.
 * receiverRegistered tells onDestroy whether to unregister that receiver.
 */
package com.zenvovio.box.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.zenvovio.box.R;
import com.zenvovio.box.db.SaveUserInfoManager;
import com.zenvovio.box.db.notifyDBManager;
import com.zenvovio.box.domain.BannerBean;
import com.zenvovio.box.domain.NoticeResult;
import com.zenvovio.box.domain.RecommendedGameBean;
import com.zenvovio.box.domain.RemindResult;
import com.zenvovio.box.domain.UpdateResult;
import com.zenvovio.box.fragment.DealFragment;
import com.zenvovio.box.fragment.NewUserFragment;
import com.zenvovio.box.fragment.TabFragment;
import com.zenvovio.box.fragment.WishesServerFragment;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.DownloadManagerUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.StorageApkUtil;
import com.zenvovio.box.view.RemindDialog;
import com.lzy.okserver.OkDownload;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * APP首页
 * 底部导航tab切换各页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private Fragment mCurrentFragment;
    private ImageView mImgGame;
    private ImageView mImgFanli;
    private ImageView mImgGift;
    private ImageView mImgMessage;
    private ImageView mImgUser;
    private EditText btn_search;
    private ImageView ib_search;
    private ImageView ib_download;
    private ImageView ib_kefu;

    /**
     * field for data
     */
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Static, so other classes can reach the pager without an instance; every initView overwrites
     * it with the pager of the most recently created MainActivity.
     */
    public static ViewPager mViewPager;
    private TabFragment tabFragment;
    private DealFragment dealFragment;
    private NewUserFragment userFragment;

    private LinearLayout mTabFanli;
    private LinearLayout mTabGame;
    private LinearLayout mTabGift;
    private LinearLayout mTabMessage;
    private LinearLayout mTabUser;
    private WishesServerFragment eventFragment;
    private Context context;
    private RadioGroup main_rg;
    private RadioButton main_rb1;
    private RadioButton main_rb2;
    private RadioButton main_rb3;
    private RadioButton main_rb4;
    private RadioButton main_rb5;
    /**
     * Picks the bottom icon set in selectTheme: "1" to "5" choose a themed set, and "0" or any
     * other value gives the normal icons. It is re-read on every selectTab for pages 0, 1 and 3.
     */
    public static String THEME_ID = "0";
    private TextView navigation_tv;
    private TextView tv_game;
    private TextView tv_gift;
    private TextView tv_message;
    private TextView tv_user;
    private RecommendedGameBean gameBean;
    private BannerBean bannerBean;

    /**
     * Intent extra keys read in onCreate. A missing extra leaves the matching field null, and the
     * null check skips it.
     */
    public static final String RECOMMENDED_DATA = "recommend";
    public static final String BANNER_DATA = "banner";
    /**
     * Fraction of main_rb1's measured width used as the square icon edge. The first selectTheme
     * uses 0.32, and every later call uses 0.6: a 150 px measured width gives 48 px icons first,
     * then 90 px.
     */
    private double ImageSize = 0.32;
    /**
     * Cleared by the first selectTheme call, after which ImageSize stays at 0.6 for this activity
     * instance.
     */
    private boolean isfrist = true;
    private OkDownload okDownload;
    /**
     * Registered only after an update download starts. It reacts to a download-complete broadcast
     * by checking the APK at the fixed Downloads path and installs it only when its signatures
     * match the running app's.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File apk = new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS + "/游戏盒子.apk");
            if (hasMatchingSignature(context, apk)) {
                APPUtil.installApk(context, apk);
            }
        }
    };

    /**
     * Reads the signatures of the APK file and of this installed package and compares the two
     * arrays with Arrays.equals. They match only if both have the same length and equal signatures
     * in the same order.
     */
    private boolean hasMatchingSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An unparsable or missing file gives a null PackageInfo, so a file that has not
            // finished or failed to download returns false instead of throwing.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            // Looking up our own package name is the only call here that declares
            // NameNotFoundException, which the catch below turns into false.
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            return own != null && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /** Set once the receiver is registered, so onDestroy unregisters it. */
    private boolean receiverRegistered = false;
    private static boolean Allflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of that line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = MainActivity.this;
        okDownload = OkDownload.getInstance();

        //获取传递来的游戏
        Intent intent = getIntent();
        // getSerializableExtra returns null for an absent key, so both fields may be null on a
        // plain launch.
        gameBean = (RecommendedGameBean) intent.getSerializableExtra(RECOMMENDED_DATA);
        bannerBean = (BannerBean) intent.getSerializableExtra(BANNER_DATA);

        setContentView(R.layout.activity_main);
        APPUtil.settoolbar(getWindow(), MainActivity.this);
        // The remind check needs a user, so it is skipped entirely for guests.
        if (MyApplication.isLogined){
            getNotifyList();
        }
        // Final so the permission callback below can read the device ID once the user answers.
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // When phone-state permission is missing, phone-state and storage are requested together.
        // The device ID is then read only in onFinish, so the fallback check below may find imei
        // still empty and fill it with the stored or new UUID first.
        boolean isaccept = HiPermission.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!isaccept){
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
            permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "读取设备信息", R.drawable.permission_ic_phone));
            permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取设备信息", R.drawable.permission_ic_storage));
            HiPermission.create(this)
                    .permissions(permissionItems)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFinish() {
                            // If the user refused, imei keeps whatever the fallback below
                            // assigned.
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            MyApplication.imei = tm.getDeviceId();
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                        }
                    });
        }else {
            MyApplication.imei = tm.getDeviceId();
        }
        // A null or empty ID, from a denied permission or a device that reports none, falls back
        // to the ID kept under "imeil" in SaveUserInfoManager.
        if (MyApplication.imei == null || MyApplication.imei.equals("")){
            String deviceId="";
            try {
                deviceId = SaveUserInfoManager.getInstance(MainActivity.this).get("imeil");
            }catch (Exception e){

            }
            // An exception while reading leaves deviceId empty, which also leads to a fresh UUID. The
            // UUID is saved under "imeil", so later launches reuse the same ID instead of creating
            // a new one.
            if (deviceId.isEmpty()){
                UUID uuid = UUID.randomUUID();
                deviceId = uuid.toString();
                SaveUserInfoManager.getInstance(MainActivity.this).save("imeil",deviceId);
            }
            MyApplication.imei =  deviceId;
        }
        //初始化
        tabFragment = new TabFragment();
        dealFragment = new DealFragment();
        eventFragment = new WishesServerFragment();
        userFragment = new NewUserFragment();
        //传递参数
        Bundle bundle = new Bundle();
        if (gameBean != null)
            bundle.putSerializable(RECOMMENDED_DATA,gameBean);
        if (bannerBean != null)
            bundle.putSerializable(BANNER_DATA, bannerBean);

        // initView must run first, because initEvents and initData use the views it finds, and its
        // selectTheme call needs the radio buttons.
        initView();
        //事件
        initEvents();
        //数据
        initData();
        getNotice();
    }
    /**
     * Description: 查找控件的名字
     */
    private void initView() {
        // The five radio buttons are looked up before selectTheme, which measures main_rb1 and
        // sets drawables on all five.
        main_rg = (RadioGroup) this.findViewById(R.id.main_rg);
        main_rb1 = (RadioButton) this.findViewById(R.id.main_rb1);
        main_rb2 = (RadioButton) this.findViewById(R.id.main_rb2);
        main_rb3 = (RadioButton) this.findViewById(R.id.main_rb3);
        main_rb4 = (RadioButton) this.findViewById(R.id.main_rb4);
        main_rb5 = (RadioButton) this.findViewById(R.id.main_rb5);
        // Applies the theme icons once at startup, with ImageSize still 0.32 on this first call.
        selectTheme(THEME_ID);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);

        mImgGame = (ImageView) findViewById(R.id.ib_game);
        mImgGift = (ImageView) findViewById(R.id.ib_gift);
        mImgMessage = (ImageView) findViewById(R.id.ib_message);
        mImgUser = (ImageView) findViewById(R.id.ib_user);
        mImgFanli = (ImageView) findViewById(R.id.ib_fanli);

        mTabFanli = (LinearLayout) findViewById(R.id.ll_fanli);
        mTabGame = (LinearLayout) findViewById(R.id.ll_game);
        mTabGift = (LinearLayout) findViewById(R.id.ll_gift);
        mTabMessage = (LinearLayout) findViewById(R.id.ll_message);
        mTabUser = (LinearLayout) findViewById(R.id.ll_user);

        ib_kefu = (ImageView) this.findViewById(R.id.ib_kefu);
        ib_download = (ImageView) this.findViewById(R.id.ib_download);
        ib_search = (ImageView) this.findViewById(R.id.ib_search);
        btn_search = (EditText) this.findViewById(R.id.btn_search);

        navigation_tv = (TextView) this.findViewById(R.id.navigation_tv);

        tv_game = (TextView) this.findViewById(R.id.tv_game);
        tv_gift = (TextView) this.findViewById(R.id.tv_gift);
        tv_message = (TextView) this.findViewById(R.id.tv_message);
        tv_user = (TextView) this.findViewById(R.id.tv_user);
    }

    /**
     * Routes every tab, header button and radio button to onClick, which tells them apart by view
     * ID.
     */
    private void initEvents() {
        mTabGame.setOnClickListener(this);
        mTabGift.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabUser.setOnClickListener(this);
        mTabFanli.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ib_download.setOnClickListener(this);
        ib_search.setOnClickListener(this);
        ib_kefu.setOnClickListener(this);
        main_rb1.setOnClickListener(this);
        main_rb2.setOnClickListener(this);
        main_rb3.setOnClickListener(this);
        main_rb4.setOnClickListener(this);
        main_rb5.setOnClickListener(this);
    }
    /**
     * Applies one icon set by THEME_ID, then switches ImageSize from 0.32 to 0.6 after the first
     * call only. Later calls, from selectTab, therefore draw larger icons than the startup call.
     */
    private void selectTheme(String id){
        switch (id) {
            case "0":
                setNormalIcon();
                break;
            case "1":
                setChunJieIcon();
                break;
            case "2":
                setDuanWuIcon();
                break;
            case "3":
                setZhongQiuIcon();
                break;
            case "4":
                setGuoQingIcon();
                break;
            case "5":
                setShengDanIcon();
                break;
            default:
                setNormalIcon();
                break;
        }
        if (isfrist) {
            isfrist = false;
            ImageSize = 0.6;
        }
    }

    /**
     * Measures main_rb1 with UNSPECIFIED specs, where the size 0 is ignored, to get its natural
     * width before layout. It scales that by ImageSize into one square icon edge shared by all
     * five buttons. Both specs are identical, so their order in measure() makes no difference.
     */
    private void setNormalIcon() {
        main_rg.setBackgroundColor(Color.parseColor("#ffffff"));
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        // The cast truncates: a 101 px width at 0.6 gives 60.6, stored as 60.
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_homepage), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.sqfl), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_user), main_rb5,ImageWidth);

    }

    /*切换主题图标*/
    private void setChunJieIcon() {
        // Same steps as setNormalIcon but with a themed background image. The message button keeps
        // the shared button_message icon in every theme.
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_chunjie);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.chunjie_home), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.chunjie_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.fanli_chunjie), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.chunjie_user), main_rb5,ImageWidth);
    }

    private void setDuanWuIcon() {
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_duanwu);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.duanwu_home), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.duanwu_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.fanli_duanwu), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.duanwu_user), main_rb5,ImageWidth);
    }

    private void setZhongQiuIcon() {
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_zhongqiu);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.zhongqiu_home), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.zhongqiu_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.fanli_zhongqiu), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.zhongqiu_user), main_rb5,ImageWidth);
    }

    private void setGuoQingIcon() {
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_guoqing);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.guoqing_home), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.guoqing_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.fanli_guoqing), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.guoqing_user), main_rb5,ImageWidth);
    }

    private void setShengDanIcon() {
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_shengdan);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.shengdan_home), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.shengdan_game), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.fanli_shengdan), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.button_message), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.shengdan_user), main_rb5,ImageWidth);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set first
     * or the icon can show at zero size. Passing it in the top slot places the square icon above
     * the button text.
     */
    private void setButtonDrawable(Drawable drawable, RadioButton button, int width) {
        int imageSize = width;
        drawable.setBounds(0,0,imageSize,imageSize);
        button.setCompoundDrawables(null,drawable,null,null);
    }

    /**
     * Description: 初始化页面数据并检查更新
     */
    private void initData() {
        // Pager pages in order: 0 tabFragment (main_rb1), 1 dealFragment (main_rb2), 2
        // VideoSumFragment (main_rb4), 3 userFragment (main_rb5). main_rb3 has no page; it opens
        // RebateActivity instead.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(tabFragment);
        mFragments.add(dealFragment);
        mFragments.add(new VideoSumFragment());
        mFragments.add(userFragment);
        // getItem returns the prebuilt instances from mFragments, so the pager shows the same
        // objects created in onCreate.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        mViewPager.setAdapter(mAdapter);

        // A limit of 4 is at least the page count minus one (3), so all four pages stay alive once
        // created instead of being rebuilt on swipes.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe lands here and goes through selectTab, the same path as a tap, so radio
                // state, header, icons and status bar follow the swiped page.
                mViewPager.setCurrentItem(position);
                selectTab(position);
            }
        });
        //检查更新接口
        NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(this), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(final UpdateResult response) {
                        LogUtils.e("康康agent:" + APPUtil.getAgentId(MainActivity.this));
                        // Proceeds only when getA() returns "1"; any other value just logs getB().
                        if (response.getA().equals("1")) {
                            // Removes an old APK at the fixed path first, so the receiver's later
                            // check looks at a fresh download and not a stale file.
                            if (StorageApkUtil.isApkExit("游戏盒子")) {
                                StorageApkUtil.deleteFile(new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS + "/游戏盒子.apk"), MainActivity.this);
                            }
                            try {
                                // A non-numeric server version makes Integer.valueOf throw, and
                                // the outer catch shows the version-error toast. For example,
                                // installed 12 and server "13" shows the dialog, "12" only logs,
                                // and "13a" shows the toast.
                                if (APPUtil.getVersionCode(MainActivity.this) < Integer.valueOf(response.getC().getVersion())) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                                    builder.setView(contentView);
                                    builder.setCancelable(true);
                                    final TextView contentText = (TextView) contentView.findViewById(R.id.dialog_update_content);
                                    contentText.setText(response.getC().getText());
                                    builder.create();
                                    // show() returns the dialog that both button listeners
                                    // dismiss.
                                    final AlertDialog customAlert = builder.show();

                                    contentView.findViewById(R.id.dialog_update_download).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // The receiver is registered only after downloadAPK
                                                // returns without throwing, so a failed start shows
                                                // the toast and leaves receiverRegistered false. The
                                                // dialog is dismissed in either case.
                                                DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), MainActivity.this);
                                                registerReceiver(receiver, new IntentFilter(
                                                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                // Lets onDestroy know there is a registration to
                                                // undo.
                                                receiverRegistered = true;
                                            } catch (Exception e) {
                                                Toast.makeText(context, "更新失败，请检查读取存储卡权限是否开启", Toast.LENGTH_LONG).show();
                                            }
                                            customAlert.dismiss();
                                        }
                                    });
                                    contentView.findViewById(R.id.dialog_update_colse).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customAlert.dismiss();
                                        }
                                    });
                                } else {
                                    LogUtils.e("你的版本已经是最新的了");
                                }
                            }catch (Exception e){
                                Toast.makeText(context, "更新失败，版本号异常", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            LogUtils.e(response.getB());
                        }
                    }
                });
    }

    /**
     * Fetches the remind data and asks notifyDBManager.compare, keyed by the current username,
     * whether it differs from what is stored locally. A RemindDialog appears only when compare
     * returns true.
     */
    private void getNotifyList() {
        NetWork.getInstance().requestNotifyRemind(new OkHttpClientManager.ResultCallback<RemindResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(RemindResult response) {
                // A null reply is ignored, so no database or dialog work happens.
                if (response == null){
                    return;
                }
                notifyDBManager notifyDBManager = new notifyDBManager(context);
                if(notifyDBManager.compare(MyApplication.username,response.getC())) {
                    LogUtils.e("有新消息");
                    final RemindDialog remindDialog = new RemindDialog(context);
                    remindDialog.show();
                    // The window exists only after show(), so the width is widened to full screen
                    // here, with height wrapping the content.
                    Window window = remindDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                }
            }
        });
    }

    /**
     * Puts the same black button drawable on all five buttons, sized the same way as the theme
     * icons. It is used only for page 2, where selectTab then paints the bar black.
     */
    private void setblack() {
        main_rg.setBackgroundResource(R.mipmap.bottom_bg_shengdan);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        main_rb1.measure(h,w);
        int ImageWidth = (int) (main_rb1.getMeasuredWidth()*ImageSize);
        setButtonDrawable(getResources().getDrawable(R.drawable.mainbutton_black), main_rb1,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.mainbutton_black), main_rb2,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.mainbutton_black), main_rb3,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.mainbutton_black), main_rb4,ImageWidth);
        setButtonDrawable(getResources().getDrawable(R.drawable.mainbutton_black), main_rb5,ImageWidth);
    }
    /**
     * Description: 点击tab时切换fragment及设置tab选中
     */
    private void selectTab(int position) {
        switch (position){
            case 0:
                main_rb1.setChecked(true);
                ib_search.setVisibility(View.VISIBLE);
                ib_download.setVisibility(View.VISIBLE);
                ib_kefu.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.VISIBLE);
                navigation_tv.setVisibility(View.GONE);
                // Page 0 restores the toolbar styling through APPUtil.settoolbar instead of
                // ImmersionBar.
                APPUtil.settoolbar(getWindow(), MainActivity.this);
                // Reapplying the theme here replaces the black icons page 2 may have left behind.
                selectTheme(THEME_ID);
                main_rb1.setTextColor(Color.parseColor("#FF802F"));
                main_rb2.setTextColor(Color.parseColor("#666666"));
                main_rb3.setTextColor(Color.parseColor("#666666"));
                main_rb4.setTextColor(Color.parseColor("#666666"));
                main_rb5.setTextColor(Color.parseColor("#666666"));
                break;
            case 1:
                main_rb2.setChecked(true);
                ib_search.setVisibility(View.GONE);
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                ib_kefu.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("游戏中心");
                ImmersionBar
                        .with(this)
                        .statusBarColor(R.color.common_deal_title)
                        .statusBarDarkFont(false)
                        .init();
                // Restores theme icons in case the previous page was page 2.
                selectTheme(THEME_ID);
                main_rb1.setTextColor(Color.parseColor("#666666"));
                main_rb2.setTextColor(Color.parseColor("#FF802F"));
                main_rb3.setTextColor(Color.parseColor("#666666"));
                main_rb4.setTextColor(Color.parseColor("#666666"));
                main_rb5.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                main_rb4.setChecked(true);
                ib_search.setVisibility(View.GONE);
                ib_kefu.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                // Black icons must be set before the black bar color below, since setblack sets
                // its own background image.
                setblack();
                ImmersionBar
                        .with(this)
                        .statusBarColor(R.color.color_2)
                        .statusBarDarkFont(false)
                        .init();
                main_rg.setBackgroundColor(Color.parseColor("#000000"));
                main_rb1.setTextColor(Color.parseColor("#ffffff"));
                main_rb2.setTextColor(Color.parseColor("#ffffff"));
                main_rb3.setTextColor(Color.parseColor("#ffffff"));
                main_rb4.setTextColor(Color.parseColor("#FF802F"));
                main_rb5.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 3:
                main_rb5.setChecked(true);
                ib_kefu.setVisibility(View.GONE);
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("我的主页");
                // White is set before selectTheme; a themed set then replaces it with its own
                // background image.
                main_rg.setBackgroundColor(Color.parseColor("#ffffff"));
                selectTheme(THEME_ID);
                ImmersionBar
                        .with(this)
                        .statusBarColor(R.color.colorPrimary)
                        .statusBarDarkFont(false)
                        .init();
                main_rb1.setTextColor(Color.parseColor("#666666"));
                main_rb2.setTextColor(Color.parseColor("#666666"));
                main_rb3.setTextColor(Color.parseColor("#666666"));
                main_rb4.setTextColor(Color.parseColor("#666666"));
                main_rb5.setTextColor(Color.parseColor("#FF802F"));
                break;
        }
        // When reached from onPageSelected, this selects the page that is already current.
        mViewPager.setCurrentItem(position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rb1:
                selectTab(0);
                break;
            case R.id.main_rb2:
                selectTab(1);
                break;
            case R.id.main_rb3:
            case  R.id.ll_fanli:
                startActivity(new Intent(context, RebateActivity.class));
                break;
            case R.id.main_rb4:
            case R.id.ll_message:
                selectTab(2);
                break;
            case R.id.main_rb5:
            case R.id.ll_user:
                selectTab(3);
                break;
            case  R.id.ll_game:
                selectTab(0);
                break;
            case R.id.ll_gift:
                selectTab(1);
                break;
            case R.id.btn_search:
            case R.id.ib_search:
                startActivity(new Intent(this, NewSearchActivity.class));
                break;
            case R.id.ib_download:
                startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.ib_kefu:
                startActivity(new Intent(this, ServiceActivity.class));
                break;
        }
    }


    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. With a press at 10000 ms, a second at 11500 ms
        // (1500 apart) exits, while one at 12500 ms shows the toast again and restarts the window.
        // System.exit(0) ends the whole process after finish().
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back event is consumed on both paths, so the default back handling never closes
            // the activity on a single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * On KitKat and later, makes the status bar translucent and tints it with toolbarcolor through
     * SystemBarTintManager; older versions are left unchanged.
     */
    public void settoolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.toolbarcolor);// 通知栏所需颜色
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up by selectTab for this activity.
        ImmersionBar.with(this).destroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag guards the call.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * Fetches the announcement and shows a NoticeDialog only when the status is "1" and its object
     * ID differs from the last one shown.
     */
    public void getNotice(){
        NetWork.getInstance().requestNotice(new OkHttpClientManager.ResultCallback<NoticeResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(NoticeResult response) {
                if(!response.getStatus().equals("1"))
                    return;
                if (isFirstStart(response.getObject_id())) {
                    NoticeDialog dialog = new NoticeDialog(context, R.style.dialog, response.getGg());
                    dialog.show();
                    // Touching outside the dialog does not close it, so the notice must be
                    // dismissed from inside the dialog.
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }

    /**
     * Keeps only the last shown ID under "First" in SHARE_APP_TAG and returns true whenever the
     * new ID differs, saving it at once with commit. With "-1" stored, ID "7" returns true and
     * stores "7"; "7" again returns false; "8" returns true. A sequence A, B, A shows A twice.
     */
    public boolean isFirstStart(String id) {
        SharedPreferences sp = getSharedPreferences("SHARE_APP_TAG", MODE_PRIVATE
        );
        String first = sp.getString("First", "-1");
        if (!first.equals(id)) {
            sp.edit().putString("First", id).commit();
            return true;
        } else {
            return false;
        }
    }
}
