/*
 * Builds the account screen: onCreateView inflates the layout, attaches this fragment as click
 * listener to the rows and prepares a bottom dialog for choosing a portrait source. onClick sends
 * most rows to other activities, redirecting to LoginActivity whenever MyApplication.isLogined is
 * false. onStart and onResume refresh nickname, portrait, balances and VIP badge from static
 * MyApplication fields and two AsyncTask requests. A portrait change runs dialog, permission
 * check, camera or picker activity, onActivityResult, a downsampled decode into portraitFile, then
 * an upload whose success callback writes the new URL back to MyApplication and the saved login
 * data.
 */
package com.zenvovio.box.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CheckPtbResult;
import com.zenvovio.box.domain.VIPResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.ui.Activity_flzy;
import com.zenvovio.box.ui.AuthenticationActivity;
import com.zenvovio.box.ui.CoinExchangeActivity;
import com.zenvovio.box.ui.TasksActivity;
import com.zenvovio.box.ui.GameDownloadActivity;
import com.zenvovio.box.ui.InvateActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.MyGiftActivity;
import com.zenvovio.box.ui.NotificationActivity;
import com.zenvovio.box.ui.PaymentsRecordActivity;
import com.zenvovio.box.ui.PtbActivity;
import com.zenvovio.box.ui.DaliyActivity;
import com.zenvovio.box.ui.RebateActivity;
import com.zenvovio.box.ui.SafeActivity;
import com.zenvovio.box.ui.ServiceActivity;
import com.zenvovio.box.ui.SettingActivity;
import com.zenvovio.box.ui.VIPActivity;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click listener for both the screen's rows and the portrait dialog's buttons, so
 * every id this fragment reacts to is resolved in the one switch of onClick.
 */
public class NewUserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Permission request codes come back through onRequestPermissionsResult; activity request
     * codes come back through onActivityResult, where START_CAMERA_REQUEST_CODE,
     * START_ALBUM_REQUEST_CODE and task are told apart.
     */
    public final int CAMERA_PERMISSION_REQUEST_CODE = 16;
    public final int READ_PERMISSION_REQUEST_CODE = 17;
    public final int START_CAMERA_REQUEST_CODE = 32;
    public final int START_ALBUM_REQUEST_CODE = 33;
    /**
     * Request code for TasksActivity; its CHANGE_HEAD result reopens the portrait chooser. It must
     * differ from the other request codes above.
     */
    public final int task = 43961;
    private ImageView ivbackground;
    private LinearLayout rl_record;//活动明细
    private LinearLayout rl_fanli;//返利申请
    private LinearLayout rl_qian;//赚钱
    private LinearLayout rl_mygame;//我的游戏
    private ImageView rl_setting;//app设置
    private LinearLayout ll_safe;//安全中心
    private LinearLayout ll_user;//账户信息
    private SimpleDraweeView user_iv_icon;//头像
    private LinearLayout ll_Coin;//我的金币
    private LinearLayout rl_ptb;//我的钱包
    private ImageView iv_vip;//vip中心
    private LinearLayout ll_qqqun;//qq群
    private LinearLayout ll_notification;//我的消息
    private LinearLayout linearLayout_gift;//我的礼包
    private LinearLayout linearLayout_service;//客户服务
    private LinearLayout rl_zy;
    private TextView tvNickname;//昵称
    private TextView tvPtb;//平台币
    private TextView tvCoin;//金币
    private TextView tv_username;//用户名
    private Dialog dialogBottom;
    private ImageView user_background;
    private ImageView vip_logo;
    /**
     * Camera output target: created empty by startCameraBefore, passed to the camera app by
     * startCamera, read back by dealCameraData and set to null after a successful upload.
     */
    private File temporaryCameraFile;
    /**
     * Destination of the downsized JPEG; portraitSaveFileCreate builds it lazily and it is set to
     * null after a successful upload, so the next change builds a new File for the same path.
     */
    private File portraitFile;
    private String portraitFileName = "portrait.jpeg";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users get the default icon and a login prompt; the VIP badge and username
        // line are hidden rather than cleared.
        if (MyApplication.isLogined) {
            // With loginType "weixin" and a non-empty head URL, the username and that URL are
            // shown; every other logged-in case prefers role over username and uses the bundled
            // user_logo when the URL is null or empty.
            if (MyApplication.loginType.equals("weixin")  && MyApplication.headimgurl !=null && !MyApplication.headimgurl.equals("")) {
                tvNickname.setText(MyApplication.username);
                user_iv_icon.setImageURI(Uri.parse(MyApplication.headimgurl));
            }else {
                if (MyApplication.role != null && !MyApplication.role.equals("")){
                    tvNickname.setText(MyApplication.role);
                } else {
                    tvNickname.setText(MyApplication.username);
                }
                if (MyApplication.headimgurl != null) {
                    if (MyApplication.headimgurl.equals("")) {
                        user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
                    }else {
                        user_iv_icon.setImageURI(MyApplication.headimgurl);
                    }
                }else {
                    user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
                }
            }
            tv_username.setText("用户名:" + MyApplication.username);
            tv_username.setVisibility(View.VISIBLE);
            vip_logo.setVisibility(View.VISIBLE);
            // Runs on every resume while logged in, so a level change made in another activity
            // shows on return.
            isVip();
        }else {
            user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
            tvNickname.setText("点击立即登录");
            tv_username.setText("");
            tv_username.setVisibility(View.GONE);
            vip_logo.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the portrait-source dialog once; its shooting, album and cancel buttons call back
     * into onClick, which starts the camera, opens the picker or dismisses it.
     */
    private void intiDialogBottom(Context context) {
        dialogBottom = new Dialog(context, R.style.DialogBottom);
        dialogBottom.setCancelable(true);

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_head_choose, null);
        linearLayout.findViewById(R.id.shooting).setOnClickListener(this);
        linearLayout.findViewById(R.id.album).setOnClickListener(this);
        linearLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);

        dialogBottom.setContentView(linearLayout);
        //获取窗口对象及参数对象
        Window dialogWindow = dialogBottom.getWindow();
        // Anchors the window to the bottom edge; together with the full-screen width set below,
        // the dialog reads as a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为充满全屏
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        //设置窗口高度为包裹内容
        linearLayout.measure(0, 0);
        lp.height = linearLayout.getMeasuredHeight();
        //设置窗口透明度 0.0 - 1.0 ; 0.0表示完全透明,1.0表示不透明
        lp.alpha = 0.9f;
        //应用属性
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inherited context field must be set before intiDialogBottom, getBackground and the
        // click handlers, which all use it.
        context = getActivity();
        LogUtils.e("userFragmnet");
        fragment_view = inflater.inflate(R.layout.fragment_newuser, container,
                false);
        user_background = (ImageView) fragment_view.findViewById(R.id.user_background);
        // Must follow the user_background lookup, because Glide loads the theme image straight
        // into that view.
        getBackground(MainActivity.THEME_ID);
        linearLayout_gift = (LinearLayout) fragment_view.findViewById(R.id.my_gift_parent);
        linearLayout_service = (LinearLayout) fragment_view.findViewById(R.id.my_service_parent);
        rl_setting = (ImageView) fragment_view.findViewById(R.id.setting_parent);
        rl_setting.setOnClickListener(this);
        iv_vip = (ImageView) fragment_view.findViewById(R.id.iv_vip);
        iv_vip.setOnClickListener(this);
        ll_user = (LinearLayout) fragment_view.findViewById(R.id.account_parent);
        ll_user.setOnClickListener(this);
        ll_safe = (LinearLayout) fragment_view.findViewById(R.id.account_safe_parent);
        ll_safe.setOnClickListener(this);
        rl_ptb = (LinearLayout) fragment_view.findViewById(R.id.my_ptb_parent);
        rl_ptb.setOnClickListener(this);
        ll_Coin = (LinearLayout) fragment_view.findViewById(R.id.my_jb_parent);
        ll_Coin.setOnClickListener(this);
        rl_record = (LinearLayout) fragment_view.findViewById(R.id.hdmx_parent);
        rl_record.setOnClickListener(this);
        rl_zy=(LinearLayout)fragment_view.findViewById(R.id.zhuanyou_parent);
        rl_zy.setOnClickListener(this);
        tv_username = (TextView) fragment_view.findViewById(R.id.user_name_text);
        tvPtb = (TextView) fragment_view.findViewById(R.id.ptb_text);
        tvCoin = (TextView) fragment_view.findViewById(R.id.jb_text);
        ll_qqqun = (LinearLayout) fragment_view.findViewById(R.id.qq_qun_parent);
        ll_qqqun.setOnClickListener(this);
        user_iv_icon = (SimpleDraweeView) fragment_view.findViewById(R.id.user_iv_icon);
        user_iv_icon.setOnClickListener(this);
        vip_logo = (ImageView) fragment_view.findViewById(R.id.vip_logo);
        ivbackground = (ImageView) fragment_view.findViewById(R.id.user_icon_bakground);
        tvNickname = (TextView) fragment_view.findViewById(R.id.nick_name_text);
        rl_mygame = (LinearLayout) fragment_view.findViewById(R.id.my_game_parent);
        rl_mygame.setOnClickListener(this);
        rl_fanli = (LinearLayout) fragment_view.findViewById(R.id.my_flsq_parent);
        rl_fanli.setOnClickListener(this);
        linearLayout_gift.setOnClickListener(this);
        linearLayout_service.setOnClickListener(this);
        rl_qian = (LinearLayout) fragment_view.findViewById(R.id.task_center_parent);
        rl_qian.setOnClickListener(this);
        fragment_view.findViewById(R.id.rl_lottery).setOnClickListener(this);
        fragment_view.findViewById(R.id.rl_invite).setOnClickListener(this);
        // The dialog is built here but only shown from onClick when the logged-in user taps the
        // portrait.
        intiDialogBottom(context);
        ll_notification = (LinearLayout) fragment_view.findViewById(R.id.notification_parent);
        ll_notification.setOnClickListener(this);
        // Also runs for logged-out users, with whatever MyApplication.id and username hold at that
        // moment.
        isVip();
        return fragment_view;
    }


    @Override
    public void onClick(View v) {

        // Most cases repeat one rule: a logged-in user goes to the target activity, anyone else to
        // LoginActivity. Service, rebate, settings, download history, the group link and the last
        // case skip that check.
        switch (v.getId()) {
            case R.id.my_gift_parent://我的礼包
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, MyGiftActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.my_service_parent: {
                //客户服务
                startActivity(new Intent(context, ServiceActivity.class));
            }
            break;

            case R.id.my_ptb_parent: {
                //我的钱包
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, PtbActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.my_jb_parent: {
                //我的金币
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, CoinExchangeActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.my_game_parent: {
                //下载历史
                GameDownloadActivity.startself(context);
            }
            break;
            case R.id.hdmx_parent: {
                //活动明细
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, PaymentsRecordActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.my_flsq_parent: {
                //我的返利
                startActivity(new Intent(context, RebateActivity.class));
            }
            break;
            case R.id.notification_parent: {
                //我的消息
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, NotificationActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.setting_parent: {
                //设置
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.qq_qun_parent: {
                //加入qq群聊
                joinQQGroup(MyApplication.player_group_key);
                break;
            }
            case R.id.account_parent: {
                //账户信息
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, SafeActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.account_safe_parent: {
                //安全setting
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(context, SafeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.user_iv_icon:
                //修改头像
                if (MyApplication.isLogined) {
                    dialogShow();
                } else {
                    Util.skip(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.task_center_parent: {
                //任务中心
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(context, TasksActivity.class);
                    // Started for a result so onActivityResult can react to TasksActivity
                    // returning CHANGE_HEAD.
                    this.startActivityForResult(intent, task);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            // The next three ids belong to the portrait dialog's layout, not to the fragment view.
            case R.id.shooting:

                startCameraBefore();

                break;
            case R.id.album:
                startAlbum();
                break;
            case R.id.btn_cancel:
                dialogCancel();
                break;
            case R.id.iv_vip:
                if (MyApplication.isLogined) {
                    //VIP
                    Intent intent = new Intent(context, VIPActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_VIP://vip中心
                //VIP
                Intent intent = new Intent(context, VIPActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_lottery://签到
                if (MyApplication.isLogined) {
                    Intent intent1 = new Intent(context, DaliyActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.rl_invite:

                if (!MyApplication.isLogined) {
                    Util.skip(getActivity(), LoginActivity.class);
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                Util.skip(getActivity(), InvateActivity.class);
                break;
            case R.id.rl_certification:
                //实名认证中心
                intent = new Intent(context, AuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.zhuanyou_parent:
                Activity_flzy.startSelf(context);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a taken photo is dealt with, as a cancelled camera leaves its file empty;
        // dealAlbumData itself returns when data or its Uri is null.
        switch (requestCode) {
            case START_CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK)
                    dealCameraData();

                break;
            case START_ALBUM_REQUEST_CODE:
                dealAlbumData(data);
                break;
            // performClick routes through onClick's user_iv_icon case, so the login check still
            // applies before the portrait dialog opens.
            case task:
                if (resultCode == TasksActivity.CHANGE_HEAD) {
                    user_iv_icon.performClick();
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage-read code has a case here; when it is granted, the image picker
            // opens.
            case READ_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityAlbum();
                }
                break;
        }
    }

    /**
     * 判断是否vip
     */
    private void isVip() {
        // doInBackground makes the network call off the main thread; onPostExecute runs on the UI
        // thread, where vip_logo may be changed.
        new AsyncTask<Void, Void, VIPResult>() {

            @Override
            protected VIPResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id, MyApplication.username);
            }

            @Override
            protected void onPostExecute(VIPResult vipResult) {
                super.onPostExecute(vipResult);
                // The badge changes only when getA() equals "1" and the level is 0 to 5; any other
                // level leaves the current image in place.
                if (vipResult.getA() != null && vipResult.getA().equals("1")) {
                    switch (vipResult.getC().getSupermemberlevel()) {
                        case 0:
                            vip_logo.setImageResource(R.mipmap.vip_logo_0);
                            break;
                        case 1:
                            vip_logo.setImageResource(R.mipmap.vip_logo_1);
                            break;
                        case 2:
                            vip_logo.setImageResource(R.mipmap.vip_logo_2);
                            break;
                        case 3:
                            vip_logo.setImageResource(R.mipmap.vip_logo_3);
                            break;
                        case 4:
                            vip_logo.setImageResource(R.mipmap.vip_logo_4);
                            break;
                        case 5:
                            vip_logo.setImageResource(R.mipmap.vip_logo_5);
                            break;
                    }
                }
            }
        }.execute();
    }


    public void getPtb() {
        // Called from onStart, so balances are fetched again each time the fragment becomes
        // visible.
        new AsyncTask<Void, Void, CheckPtbResult>() {

            @Override
            protected CheckPtbResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getptbGold(MyApplication.username);
            }

            @Override
            protected void onPostExecute(CheckPtbResult checkPtbResult) {
                super.onPostExecute(checkPtbResult);
                // A null result leaves both balance texts as they were; each text also stays when
                // its own value is null.
                if (checkPtbResult == null)
                    return;
                if (checkPtbResult.getC().getMoney() != null)
                    tvPtb.setText(checkPtbResult.getC().getMoney());
                if (checkPtbResult.getC().getGold() != null)
                    tvCoin.setText(checkPtbResult.getC().getGold());
            }
        }.execute();
    }


    /**
     * Recreates the portrait file, decodes the camera file downsampled to the icon view's size,
     * writes it as JPEG, then uploads. An IOException while saving is logged and nothing is
     * uploaded.
     */
    private void dealCameraData() {
        portraitSaveFileCreate();
        try {
            // Downsampling targets the icon view's current size; if the decode yields null,
            // saveBitmapToFile throws and the method returns before any upload.
            saveBitmapToFile(compressBitmap(temporaryCameraFile, user_iv_icon.getWidth(), user_iv_icon.getHeight()), portraitFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        uploadUserPortrait(portraitFile);
    }

    /**
     * The picker's result is handled whatever the resultCode; a cancelled pick normally comes back
     * with null data and returns here.
     */
    private void dealAlbumData(Intent data) {
        if (data == null) return;

        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(context, "data.getData() return null!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            portraitSaveFileCreate();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels.
            InputStream bounds = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();

            // The stream is opened a second time because the bounds pass consumed the first one
            // and content streams cannot be rewound.
            options = dealOptions(options, user_iv_icon.getWidth(), user_iv_icon.getHeight());
            InputStream image = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
            image.close();
            saveBitmapToFile(bitmap, portraitFile);

            uploadUserPortrait(portraitFile);


        } catch (FileNotFoundException e) {
            // Either failure is only logged; no upload happens and the portrait file stays empty.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback result decides what happens next: success updates the icon and saved login,
     * failure only shows a toast and keeps the file references.
     */
    private void uploadUserPortrait(File file) {
        GetDataImpl.getInstance(context).uploadPortrait(file, new GetDataImpl.headPortraitLoadCallback() {
            @Override
            public void success(String url) {
                user_iv_icon.setImageURI(Uri.parse(url));

                // Storing the URL in MyApplication keeps onStart and onResume from falling back to
                // the default icon on their next run.
                MyApplication.headimgurl =url;
                Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role,  MyApplication.headimgurl);
                // Dropping both references makes portraitSaveFileCreate build a new File next
                // time; startCameraBefore always makes its own.
                portraitFile = null;
                temporaryCameraFile = null;
            }

            @Override
            public void failure(String reason) {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaves portraitFile existing and empty under the external storage root, named by
     * portraitFileName.
     */
    private void portraitSaveFileCreate() {
        if (portraitFile == null) {
            portraitFile = new File(Environment.getExternalStorageDirectory(), portraitFileName);
        }
        // Deleting first gives the writer a fresh empty file rather than old bytes.
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        try {
            // A failure is only logged; FileOutputStream in saveBitmapToFile will still try to
            // create the file.
            portraitFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second tap from calling show on a visible dialog.
     */
    private void dialogShow() {
        if (dialogBottom != null && !dialogBottom.isShowing()) {
            dialogBottom.show();
        }
    }

    private void dialogCancel() {
        if (dialogBottom != null && dialogBottom.isShowing()) {
            dialogBottom.cancel();
        }
    }

    /**
     * Closes the dialog first so it does not stay over the picker or the permission prompt.
     */
    private void startAlbum() {
        dialogCancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The picker is not opened here; onRequestPermissionsResult opens it once the user
                // grants the read permission.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
            } else {
                startActivityAlbum();
            }
        } else {
            startActivityAlbum();
        }
    }

    private void startActivityAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, START_ALBUM_REQUEST_CODE);
    }

    /**
     * Closes the dialog, asks for camera and storage-read permissions where missing on API 21 and
     * up, recreates the temporary file empty, then launches the camera.
     */
    private void startCameraBefore() {
        dialogCancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_DENIED) {
                // requestPermissions returns at once, so the code below and the camera launch run
                // without waiting for the user's answer.
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestPermission(READ_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // Deleting and recreating gives an empty file each time, so a capture that is cancelled
        // leaves no stale image behind.
        temporaryCameraFile = new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg");
        try {
            if (temporaryCameraFile.exists()) {
                temporaryCameraFile.delete();
            }
            temporaryCameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startCamera();
    }

    /**
     * Sends a capture intent telling the camera app to write the full-size image into
     * temporaryCameraFile; the result arrives in onActivityResult under START_CAMERA_REQUEST_CODE.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri tempUri;
        // From API 24 a file URI in an intent raises FileUriExposedException, so a FileProvider
        // content URI is used; its authority must match the provider declared for this package
        // with the ".fileProvider" suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0及以上通过FileProvider提供文件Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tempUri = FileProvider.getUriForFile(context,
                    APPUtil.getPackageName(context) + ".fileProvider",
                    temporaryCameraFile);
        } else {
            tempUri = Uri.fromFile(temporaryCameraFile);
        }

        // With EXTRA_OUTPUT set, the image goes to the file and the returned intent carries no
        // bitmap, which is why dealCameraData reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        startActivityForResult(intent, START_CAMERA_REQUEST_CODE);
    }

    /**
     * Picks a sample size from the longer side of the bounds pass. Example: a 4000x3000 picture
     * and a 200x200 view give 4000/200 = 20, and the decoder rounds down to a power of two, 16,
     * decoding at 250x187. A square image matches neither branch and keeps size 1.
     */
    private BitmapFactory.Options dealOptions(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        int sampleSize = 1;
        if (outWidth > outHeight && outWidth > viewWidth) {
            sampleSize = outWidth / viewWidth;
        } else if (outWidth < outHeight && outHeight > viewHeight) {
            sampleSize = outHeight / viewHeight;
        }
        // RGB_565 stores two bytes per pixel against four for ARGB_8888, halving the decoded
        // bitmap's memory.
        if (sampleSize < 0) sampleSize = 1;
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeOptions;
    }

    /**
     * Writes at JPEG quality 100. A null file returns without writing; a null bitmap or a failed
     * compress throws an IOException after the stream is flushed and closed.
     */
    private void saveBitmapToFile(Bitmap bitmap, File _file) throws IOException {
        if (_file == null) {
            Log.i("wishes", "file is null in saveBitmapToFile ");
            return;
        }
        // The stream is flushed and closed before the saved flag is checked, so the file handle is
        // released even on the throwing path.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(_file));
        boolean saved = false;
        try {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
        }
        os.flush();
        os.close();
        if (!saved) {
            throw new IOException("portrait not saved");
        }
    }

    /**
     * Two-pass decode of the camera file, sized by getSimpleSize; it returns null when the bounds
     * pass throws, and the second decode returns null when the file cannot be decoded.
     */
    private Bitmap compressBitmap(File file, int weidth, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns no bitmap.
            BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            return null;
        }
        options.inSampleSize = getSimpleSize(options.outWidth, options.outHeight, weidth, height);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Same rule as dealOptions, with zero also clamped to 1. Example: 1080x1920 portrait into a
     * 180x180 view gives 1920/180 = 10, which the decoder rounds down to 8, about 135x240.
     */
    private int getSimpleSize(int outWidth, int outHeight, int weidth, int height) {
        int sampleSize = 1;
        if (outWidth > outHeight && outWidth > weidth) {
            sampleSize = outWidth / weidth;
        } else if (outWidth < outHeight && outHeight > height) {
            sampleSize = outHeight / height;
        }
        if (sampleSize <= 0) sampleSize = 1;
        return sampleSize;
    }

    /**
     * Varargs wrapper around the fragment's requestPermissions; its answer arrives in
     * onRequestPermissionsResult under the given code.
     */
    private void requestPermission(int code, String... permissions) {
        requestPermissions(permissions, code);
    }

    /****************************************************************
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的群key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************************************************************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended to the deep-link URI without further encoding, so it is passed
        // on exactly as MyApplication.player_group_key holds it.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI; the catch turns that into a toast and false. onClick ignores the return value.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "暂时无法加入该群", Toast.LENGTH_SHORT).show();
            return false;
        }



    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so balances are requested on each return to this screen,
        // ahead of the login-dependent refresh.
        getPtb();

        // Resets to the default icon only for a null or empty URL; a set URL is left for onResume
        // to load.
        if (MyApplication.headimgurl == null ||MyApplication.headimgurl.equals("") ){
            user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
        }
        // Same role-over-username choice as onResume, but without a login check, so it also runs
        // while logged out before onResume replaces the text with the login prompt.
        if(MyApplication.role.equals("")){
            tvNickname.setText(MyApplication.username);
        }else{
            tvNickname.setText(MyApplication.role);
        }
    }

    /**
     * 根据节日获取图片
     */
    private void getBackground(String themeId){
        // Theme ids "1" to "5" select a festival background; "0" and any other id share the
        // default branch and leave resId at 0.
        int resId = 0;

        switch (themeId){
            case "1":
                resId = R.mipmap.user_chunjie;
                break;
            case "2":
                resId = R.mipmap.user_duanwu;
                break;
            case "3":
                resId = R.mipmap.user_zhongqiu;
                break;
            case "4":
                resId = R.mipmap.user_guoqing;
                break;
            case "5":
                resId = R.mipmap.user_shengdan;
                break;
            case "0":
            default:
                resId = 0;
                break;
        }

        // Glide loads the chosen resource id into user_background using the fragment's context,
        // scaled with fitCenter.
        Glide.with(context).load(resId).fitCenter().into(user_background);
    }
}
