/*
 * Runs the form for listing a game sub-account for sale, either as a new listing or, when started
 * with an "id" extra, as an edit of an existing one. In edit mode the listing details are fetched
 * first, and each listing picture is downloaded to external storage and passed through a Handler
 * into the photo grid. A TextWatcher on the price field recomputes the seller's earnings on every
 * edit. On submit the fields are checked and a confirm dialog collects a password. The pictures
 * are then uploaded one after another, their returned URLs are joined into one comma-separated
 * string, and a final call sends the whole form. The photo list keeps a camera "add" item (flag 1)
 * after the picture items (flag 2) whenever it holds fewer than nine pictures.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealsellPhotoAdapter;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.DealDetail;
import com.zenvovio.box.domain.DealsellPhotoBean;
import com.zenvovio.box.fragment.DialogDealSellInput;
import com.zenvovio.box.fragment.DialogDealSellNotice;
import com.zenvovio.box.fragment.DialogDealSellSure;
import com.zenvovio.box.network.API;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DealSellActivity extends BaseActivity implements View.OnClickListener{

    //卖号表单所需参数===start
    private ConstraintLayout selectGame;
    /**
     * Opens the same game selector as selectGame; game and sub-account are chosen together.
     */
    private ConstraintLayout selectXiaohao;
    private EditText gameZone;

    private TextView showGame;
    private TextView showXiaohao;
    /**
     * Server ids; both come either from the selector result or from the fetched listing details,
     * and the submit check requires both to be non-empty.
     */
    private String gameId;
    private String xiaohaoId;
    /**
     * Read from gameZone only when the form is submitted.
     */
    private String zone;

    private ConstraintLayout selectDevice;
    private TextView showDevice;

    private EditText sellPrice;
    private TextView showEarnings;
    private EditText etSignedAccount;
    /**
     * Last price from the watcher, raised to at least 5 when the field holds digits, and 0 when
     * the field is empty.
     */
    private int inputPrice;
    /**
     * Seller earnings in platform coins, sent with the form and shown in the confirm dialog.
     */
    private int earningPTB;

    private ConstraintLayout dealTitle;
    private ConstraintLayout dealSecondPwd;
    /**
     * Grid items in display order: picture items first, then the camera item while fewer than
     * MAX_PHOTO pictures are held.
     */
    private List<DealsellPhotoBean> mListPhoto;
    /**
     * Upper bound on pictures, and on the list length, because the camera item is dropped once
     * nine pictures are present.
     */
    private final int MAX_PHOTO = 9;

    private RecyclerView recyclerViewPhoto;
    private DealsellPhotoAdapter adapterPhoto;
    private TextView showTitle;
    private TextView showDes;
    /**
     * Start as empty strings so the isEmpty checks before submit and in the input dialogs never
     * see null.
     */
    private String title ="";
    private String des = "";
    /**
     * Stored only here and never shown on screen; it is sent with the form.
     */
    private String secondPwd = "";

//卖号表单所需参数===end

    private ImageView imageLeft;

    //商品描述
    private RelativeLayout dealDes;

    private Button btnSell;

    private FragmentManager fragmentManager;

    private TextView activityTitle;

    /**
     * Request code for the image selector; onActivityResult reads its result without checking
     * resultCode.
     */
    private int REQUEST_CODE = 11;
    /**
     * Request code for DealSellSelectActivity; its result is read only when resultCode is
     * RESULT_SELECTED.
     */
    private int REQUEST_CODE_SELECT_GAME = 111;
    /**
     * Holds the device picker only while it is shown; its dismiss listener sets it back to null.
     */
    private PopupWindow popupWindow;
    private TextView textViewPop1;
    private TextView textViewPop2;
    /**
     * Collects uploaded picture URLs across the asynchronous upload callbacks; every path that
     * ends a submit resets it to "".
     */
    private String urls = "";

    /**
     * Loading dialog shown from the start of the uploads until the final request succeeds or
     * fails.
     */
    private ZLoadingDialog dialog;

//编辑商品
    private String oldId = "";

    //动态显示编辑商品内容时保存图片使用
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 100 carries the path of a listing picture that was just saved to disk in
            // edit mode. Because messages are handled in order of arrival, the grid order follows
            // the order in which the downloads finish.
            if (msg.what == 100 ){
                // Checks the count of pictures, not the list length. For example, with 8 pictures
                // plus the camera item, the new picture is inserted before the camera item, giving
                // 10 items; the camera item is then removed, leaving 9 pictures.
                if (getPhotoCount() < MAX_PHOTO) {
                    // flag 2: 图片项
                    mListPhoto.add(mListPhoto.size()-1, new DealsellPhotoBean(2, msg.obj.toString()));
                    if (mListPhoto.size() > MAX_PHOTO){
                        mListPhoto.remove(mListPhoto.size()-1);
                    }
                    adapterPhoto.notifyDataSetChanged();
                }
            }
        }
    };

    public DealSellActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_sell);
        APPUtil.settoolbar(getWindow(),this);
        fragmentManager = getSupportFragmentManager();

        intiViews();
        // A missing or empty "id" means a new listing; a non-empty id switches the form to edit
        // mode.
        oldId = getIntent().getStringExtra("id");
        if (oldId != null && !oldId.equals("")) {   //编辑商品
            //发起请求得到商品详情
            requestGameDetail(oldId);
        }else {
            // oldId is normalised to "" so the later oldId.equals("") checks never hit null.
            oldId = "";
            //弹出注意事项
            DialogDealSellNotice.showDialog(getSupportFragmentManager());
        }
    }

    public void intiViews(){
        activityTitle = findViewById(R.id.toolbar_title);
        activityTitle.setText("我要卖号");
        imageLeft = (ImageView)findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        selectGame = findViewById(R.id.select_game_root);
        selectGame.setOnClickListener(this);
        selectXiaohao = findViewById(R.id.select_xiaohao_root);
        selectXiaohao.setOnClickListener(this);
        showGame = findViewById(R.id.show_game);
        showXiaohao = findViewById(R.id.show_xiaohao);

        selectDevice = findViewById(R.id.select_device_root);
        showDevice = findViewById(R.id.text_device);
        selectDevice.setOnClickListener(this);

        dealTitle = findViewById(R.id.title_root);
        dealTitle.setOnClickListener(this);

        dealDes = findViewById(R.id.description_root);
        dealDes.setOnClickListener(this);

        dealSecondPwd = findViewById(R.id.secondpwd_root);
        dealSecondPwd.setOnClickListener(this);

        showTitle = findViewById(R.id.title_show);
        showDes = findViewById(R.id.des_show);

        showEarnings = findViewById(R.id.show_earnings);

        gameZone = findViewById(R.id.input_zone);

        sellPrice = findViewById(R.id.input_price);

        // EditText.setText also fires this watcher, so filling the price in edit mode recalculates
        // the earnings as well.
        sellPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is a price of 0, which the submit check rejects, and shows 0 earnings.
                if(editable.length() > 0) {
                    inputPrice = Integer.parseInt(editable.toString());
                    // Only the stored value is raised; the text in the field stays as typed. For
                    // example, typing "3" stores 5 and shows 0 earnings.
                    if (inputPrice < 5) {
                        inputPrice = 5;
                    }
                    inputPriceContentChanged(inputPrice);
                }else {
                    inputPrice = 0;
                    inputPriceContentChanged(0);
                }
            }
        });

        etSignedAccount = findViewById(R.id.et_signed_account);

        btnSell = findViewById(R.id.btn_sell);
        btnSell.setOnClickListener(this);

        // A fresh form starts with only the camera item, so the picture count is 0 and up to 9
        // pictures can be added.
        mListPhoto = new ArrayList<DealsellPhotoBean>();
        //列表最后一项是添加图片的相机按钮(flag 1)，图片项为 flag 2
        mListPhoto.add(new DealsellPhotoBean(1, ""));
        adapterPhoto = new DealsellPhotoAdapter(R.layout.item_deal_sell_photo, mListPhoto);
        adapterPhoto.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case  R.id.image_delete:
                        // Delete only acts on picture items; the camera item's delete view is
                        // ignored.
                        if (mListPhoto.get(position).getFlag() == 2){
                            mListPhoto.remove(position);
                            //确保最后一项是相机按钮
                            if (mListPhoto.get(mListPhoto.size()-1).getFlag() != 1) {
                                // A camera item is missing only when the list was full at nine
                                // pictures; after a delete a slot is free again, so the camera
                                // item is put back.
                                mListPhoto.add(new DealsellPhotoBean(1, ""));
                            }
                            adapterPhoto.notifyDataSetChanged();
                        }
                        break;
                    case R.id.image_photo:
                        // Only the camera item opens the selector. The remaining slot count is
                        // passed to it, so a selection can never push the total above nine.
                        if (mListPhoto.get(position).getFlag() == 1) {
                            //用已识别到图片个数判断，而不是用适配器的长度
                            if (getMaxSelectCount() < 1){
                                Toast.makeText(DealSellActivity.this,"已经超出最大选择图片数", Toast.LENGTH_SHORT).show();
                            }else {
                                ImageSelectorActivity.openActivity(DealSellActivity.this, REQUEST_CODE, false, getMaxSelectCount());
                            }
                        }
                        break;
                }
            }
        });
        recyclerViewPhoto = findViewById(R.id.recycler_photo);
        recyclerViewPhoto.setAdapter(adapterPhoto);
        // Three columns, so a full grid of nine pictures fills three rows.
        recyclerViewPhoto.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Fills the form from the stored listing. Game and sub-account are set here and stay locked,
     * because onClick refuses to change them while oldId is set.
     */
    private void requestGameDetail(String oldId){
        NetWork.getInstance().requestDealDetail(MyApplication.id, oldId,new OkHttpClientManager.ResultCallback<DealDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("onError");
                Toast.makeText(DealSellActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(final DealDetail response) {
                // The response is read through getC() with no null checks, so every nested field
                // used here must be present in the reply.
                gameId = response.getC().getGameinfo().getId();
                xiaohaoId = response.getC().getTransaction_info().getXiaohao_id();
                showGame.setText(response.getC().getGameinfo().getGamename());
                showXiaohao.setText(response.getC().getTransaction_info().getNickname());
                //指派人预设
                etSignedAccount.setText(response.getC().getTransaction_info().getAssigner());
                //设备
                showDevice.setText(response.getC().getGameinfo().getDevice_type2());
                //区服
                gameZone.setText(response.getC().getTransaction_info().getServer());
                //出售价格
                inputPrice =  Integer.parseInt( response.getC().getTransaction_info().getPrices());
                // This setText runs the watcher, which sets earningPTB from the formula. The next
                // step then overwrites it with the stored earnings.
                sellPrice.setText(inputPrice+"");
                //赚得平台币数
                earningPTB = Integer.parseInt(response.getC().getTransaction_info().getGathering());
                showEarnings.setText(earningPTB + "");
                //标题
                title = response.getC().getTransaction_info().getTitle();
                showTitle.setText(title);
                //描述
                des = response.getC().getTransaction_info().getDescribe();
                showDes.setText(des);
                //二级密码
                secondPwd = response.getC().getTransaction_info().getSecondary_code();
                //图片下载
                for (String picUrl:
                     response.getC().getTransaction_info().getPic()) {

                    // Uses the last URL path segment as the local file name, so two URLs with the
                    // same last segment write to the same file.
                    String filename = picUrl.substring(picUrl.lastIndexOf("/")+1);
                    // Glide decodes the image and re-encodes it as a byte array; those bytes are
                    // what gets written to disk.
                    Glide.with(DealSellActivity.this).load(picUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {


                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            try {
                                // Writes only when external storage is mounted; otherwise a toast
                                // is shown and the picture never reaches the grid.
                                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                    // All edit-mode pictures go to a "dealimg" folder under the
                                    // external storage root, and the folder is created on first
                                    // use.
                                    String foder = Environment.getExternalStorageDirectory().getCanonicalPath() + "/dealimg";
                                    File saveFile = new File(foder);
                                    if (!saveFile.exists()) {
                                        saveFile.mkdirs();
                                    }
                                    String tempImage = foder + "/" + filename;
                                    FileOutputStream outStream = new FileOutputStream(tempImage);
                                    outStream.write(resource);
                                    outStream.close();

                                    // The file path is handed to mHandler rather than added
                                    // directly, so the list change happens in handleMessage.
                                    Message msg= new Message();
                                    msg.what = 100;
                                    msg.obj = tempImage;
                                    mHandler.sendMessage(msg );
                                }
                                else
                                {
                                    Toast.makeText(DealSellActivity.this, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                    try {
                        // Pauses 50 ms after starting each download, before the loop moves on to
                        // the next URL.
                        Thread.currentThread().sleep(50);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The selector returns game id, sub-account id and both names in a single result.
     */
    private void selectGameListenerImpl(){
        DealSellSelectActivity.startSelf(this, REQUEST_CODE_SELECT_GAME);
    }

    /**
     * The fee is 5% of the price with a minimum of 5, and earnings are the remainder times 10 in
     * platform coins. For example, 60 has a fee of 3, raised to 5, giving 55 and 550 coins; 200
     * has a fee of 10, giving 190 and 1900 coins.
     */
    private void inputPriceContentChanged(int price){
        //扣除5%手续费，最低5
        double fee = price * 0.05;
        // Prices of 5 or less give a result of 0 or below, which the next check turns into 0.
        double result = price - (fee < 5 ? 5 : fee);
        if (result < 0){
            result = 0;
        }
        // Math.floor drops fractions of a coin. For example, a price of 107 leaves 101.65, which
        // becomes 1016.
        earningPTB = (int) (Math.floor(result*10));
        showEarnings.setText(String.valueOf(earningPTB) + "平台币");
    }
    /**
     * Shows a drop-down with two device choices under the device text; picking one writes "安卓" or
     * "苹果" into showDevice, which is sent as the device type.
     */
    private void selectDeviceListenerImpl(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_deal_pop_device,null);
        textViewPop1 = view.findViewById(R.id.text_pop_1);
        textViewPop2 = view.findViewById(R.id.text_pop_2);

        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDevice.setText("安卓");
            }
        });
        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDevice.setText("苹果");
            }
        });

        try {
            // The window must be focusable and touchable outside, with a background set, so that
            // touching outside dismisses it.
            popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.half_transparent));
            popupWindow.setBackgroundDrawable(colorDrawable);
            int[] pos = new int[2];
            showDevice.getLocationOnScreen(pos);

            //设置动画
            popupWindow.setAnimationStyle(R.style.style_pop_animation);
            // Dims the whole activity window while the popup is open; the dismiss listener
            // restores full opacity.
            backgroundAlpha(0.5f);
            popupWindow.showAsDropDown(showDevice);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    backgroundAlpha(1.0f);
                }
            });

            // Highlights the choice that matches the current text; any text other than "安卓",
            // including an empty field, highlights the second choice.
            if (showDevice.getText().toString().equals("安卓")){
                textViewPop1.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewPop2.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            }else {
                textViewPop1.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                textViewPop2.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Changes the alpha of the activity's own window, which fades the entire screen behind the
     * popup.
     */
    private void backgroundAlpha(float brightness) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = brightness;
        this.getWindow().setAttributes(params);
    }

    /**
     * DialogDealSellInput reads the title, hint, inputmin, inputmax and optional content keys from
     * this bundle; here it takes a 6 to 20 character title.
     */
    private void inputTitleListenerImpl(){
        Bundle bundle = new Bundle();
        bundle.putString("title", "商品标题");
        bundle.putString("hint","说说账号亮点，6-20字体");
        bundle.putInt("inputmin",6);
        bundle.putInt("inputmax",20);
        // Only a non-empty title is passed as "content", so the dialog opens pre-filled only when
        // there is something to edit.
        if(!TextUtils.isEmpty(title)) {
            bundle.putString("content", title);
        }
        DialogDealSellInput dialogDealTitle = DialogDealSellInput.showDialog(fragmentManager.beginTransaction(),bundle);
        // The listener stores the entered text both on screen and in the title field, which the
        // submit check and the upload read.
        dialogDealTitle.setListener(new DialogDealSellInput.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content) {
                showTitle.setText(content);
                title = content;
            }
        });
    }

    /**
     * Same dialog set up for a 10 to 100 character description; the description is not required by
     * the submit check.
     */
    private void inputDesListenerImpl(){
        Bundle bundle = new Bundle();
        bundle.putString("title", "商品描述");
        bundle.putString("hint","可以按照角色等级、装备、道具等，10到100字以内，填写描述，可以更快速的完成交易哦!");
        bundle.putInt("inputmin",10);
        bundle.putInt("inputmax",100);
        if(!TextUtils.isEmpty(des)) {
            bundle.putString("content", des);
        }
        DialogDealSellInput dialogDealDes = DialogDealSellInput.showDialog(fragmentManager.beginTransaction(),bundle);
        dialogDealDes.setListener(new DialogDealSellInput.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content) {
                showDes.setText(content);
                des = content;
            }
        });
    }

    /**
     * Same dialog set up for a 4 to 200 character secondary password.
     */
    private void inputSecondPwdListenerImpl(){
        Bundle bundle = new Bundle();
        bundle.putString("title", "二级密码");
        bundle.putString("hint","若有二级密码必须填写。填写规范：仓库密码123456。该密码仅审核人员以及最终买家可见");
        bundle.putInt("inputmin",4);
        bundle.putInt("inputmax",200);
        if(!TextUtils.isEmpty(secondPwd)) {
            bundle.putString("content", secondPwd);
        }
        DialogDealSellInput dialogSecondPwd = DialogDealSellInput.showDialog(fragmentManager.beginTransaction(),bundle);
        dialogSecondPwd.setListener(new DialogDealSellInput.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content) {
                // Only the field is updated, because this form has no view that shows the
                // secondary password.
                secondPwd = content;
            }
        });
    }

    /**
     * Checks run in a fixed order; the first failing check shows its toast and stops, so the user
     * sees one problem at a time.
     */
    private void commitListenerImpl(){
        //条件判断
        if(TextUtils.isEmpty(gameId)){
            Toast.makeText(this, "请选择游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(xiaohaoId)){
            Toast.makeText(this, "请选择小号", Toast.LENGTH_SHORT).show();
            return;
        }
        zone = gameZone.getText().toString();
        if (zone.length() < 1){
            Toast.makeText(this, "请填写游戏区服", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any price below 6 is refused, including the 5 stored for typed values under 5 and the 0
        // stored for an empty field.
        if (inputPrice < 6){
            Toast.makeText(this, "不低于6元", Toast.LENGTH_SHORT).show();
            return;
        }
        if (title.isEmpty()){
            Toast.makeText(this, "请设置标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts picture items only; the camera item is excluded here.
        if (getPhotoCount() < 3 ){
            Toast.makeText(this, "游戏截图不少于3张", Toast.LENGTH_SHORT).show();
            return;
        }
        // This check counts the whole list, camera item included. For example, 4 pictures plus the
        // camera item make 5 and pass, while 5 pictures plus the camera item make 6 and are
        // refused.
        if (mListPhoto.size() > 5 ){
            Toast.makeText(this, "游戏截图不多于4张", Toast.LENGTH_SHORT).show();
            return;
        }

        //最终确认提示
        showMessageDialog();
    }

    /**
     * The confirm dialog receives the earnings under "EARNING", and its listener starts the upload
     * only after the user confirms.
     */
    private void showMessageDialog(){
        Bundle bundle = new Bundle();
        bundle.putInt("EARNING",earningPTB);
        DialogDealSellSure dialog = DialogDealSellSure.showDialog(fragmentManager.beginTransaction(),bundle);
        dialog.setListener(new DialogDealSellSure.OnSellListener() {
            @Override
            public void onSell(String password) {
                requestDealSell(password);
            }
        });
    }

    /**
     * 上传sell表单信息
     * @param password  确认出售对话框中输入的内容(非二级密码)
     */
    private void requestDealSell(String password){
        // The loading dialog is kept in a field so the upload and submit callbacks can dismiss it
        // later.
        dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.PAC_MAN)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("")
                .setHintTextSize(16) // 设置字体大小 dp
                .setHintTextColor(Color.GRAY)  // 设置字体颜色
                .setDurationTime(1)
                .setDialogBackgroundColor(Color.parseColor("#00000000")) // 设置背景色
                .show();

        int photoCount = getPhotoCount();
        File files[] = new File[photoCount];
        for(int i=0;i < photoCount; i++){
            files[i] = new File(mListPhoto.get(i).getPath());
        }
        // Uploads start at index 0 and go up to photoCount - 1. This relies on the picture items
        // filling the front of mListPhoto, with the camera item only at the end.
        File file = new File(mListPhoto.get(0).getPath());
        // For example, with 3 pictures the chain uploads positions 0, 1 and 2, and maxSize is 2.
        uploadImage(file, 0, photoCount - 1, password);
    }

    /**
     * 上传商品的关键信息，例如id等
     * @param password
     */
    public void update(String password, String pics){
        // One callback handles both new and edited listings; every outcome dismisses the loading
        // dialog and clears urls.
        GetDataImpl.dealSellCallback callback = new GetDataImpl.dealSellCallback() {
            @Override
            public void success(ABCResult result) {
                // A positive code in field A means the listing was accepted; any other code shows
                // the message from field B.
                int code = Integer.parseInt(result.getA());
                if (code > 0){
                    //上架成功
                    dialog.dismiss();
                    urls = "";
                    // Opens the record list and closes this form, so a successful submit cannot be
                    // sent again from this screen.
                    DealRecordActivity.startSelf(DealSellActivity.this);
                    finish();
                }else {

                    dialog.dismiss();
                    urls = "";
                    Toast.makeText(DealSellActivity.this, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(String message) {

                dialog.dismiss();
                urls = "";
                Toast.makeText(DealSellActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
        // An empty oldId sends a new listing; otherwise the modify call also carries oldId, so the
        // server updates that listing.
        if (oldId.equals("")){
            GetDataImpl.getInstance(this).dealSell(gameId,xiaohaoId, MyApplication.id,showDevice.getText().toString(),
                    String.valueOf(inputPrice), String.valueOf(earningPTB),title,des,secondPwd,zone,password,
                    pics,etSignedAccount.getText().toString(),callback);
        }else {
            GetDataImpl.getInstance(this).dealSellModify(gameId,xiaohaoId, MyApplication.id,showDevice.getText().toString(),
                    String.valueOf(inputPrice), String.valueOf(earningPTB),title,des,secondPwd,zone,password,
                    oldId,pics,etSignedAccount.getText().toString(),callback);
        }
        // Clearing urls here does not affect the request, because pics already holds the finished
        // string.
        urls = "";
    }

    /**
     * 获取 已识别 到当前所拥有的图片个数
     * @return
     */
    private int getPhotoCount(){
        // Only flag 2 items are counted, so the result ignores the camera item whether or not it
        // is present.
        int count = 0;
        for (int i=0;i < mListPhoto.size(); i++){
            if (mListPhoto.get(i).getFlag() == 2){
                count++;
            }
        }
        return count;
    }

    /**
     * 获取能继续识别的上限
     * @return
     */
    private int getMaxSelectCount(){
        // Gives 0 when nine pictures are held, which makes the camera click show a toast instead
        // of opening the selector.
        return MAX_PHOTO - getPhotoCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.select_game_root:     //选择游戏和小号
                // Game and sub-account can only be changed for a new listing; in edit mode both
                // rows only show a toast.
                if (oldId.equals("")){  //新商品
                    selectGameListenerImpl();
                }else {
                    Toast.makeText(DealSellActivity.this,"游戏名无法修改",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.select_xiaohao_root:
                if (oldId.equals("")) { //新商品
                    // The sub-account row opens the same selector as the game row, because both
                    // values are chosen together.
                    selectGameListenerImpl();
                }else {
                    Toast.makeText(DealSellActivity.this,"小号无法修改",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_device_root:   //选择安卓或苹果
                selectDeviceListenerImpl();
                break;
            case R.id.title_root:            //输入标题
                inputTitleListenerImpl();
                break;
            case R.id.description_root:     //输入描述
                inputDesListenerImpl();
                break;
            case R.id.secondpwd_root:       //填写二级密码
                inputSecondPwdListenerImpl();
                break;
            case R.id.btn_sell:
                commitListenerImpl();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data counts, because resultCode is not checked here; a cancelled
        // selection with no data is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            //选择图片时，适配器长度最少也为1,最后一项一定是相机按钮
            if (mListPhoto.get(mListPhoto.size()-1).getFlag() == 1){
                mListPhoto.remove(mListPhoto.size()-1);  //先去掉相机按钮，添加完图片后，再添加回来
            }
            for (String s : result) {
                mListPhoto.add(new DealsellPhotoBean(2, s));
            }

            // The camera item returns only while fewer than nine items remain. For example, 7
            // pictures plus 2 selected gives 9 items, so there is no camera item.
            if (mListPhoto.size() < MAX_PHOTO) {
                mListPhoto.add(new DealsellPhotoBean(1, ""));
            }
            adapterPhoto.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_SELECT_GAME && resultCode == DealSellSelectActivity.RESULT_SELECTED){

            // Reached only with RESULT_SELECTED, so the selector is expected to have put all four
            // extras into the result.
            gameId = data.getStringExtra("gameid");
            xiaohaoId = data.getStringExtra("xiaohaoid");
            showGame.setText(data.getStringExtra("gamename"));
            showXiaohao.setText(data.getStringExtra("xiaohaoname"));

        }
    }


    //上传本地图片至服务端
    public void uploadImage(File file, int position, int maxSize, String password) {
        //这里是转成二进制流了
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Each picture is sent as a multipart part named "personal_image" with type image/jpeg and
        // its file name, whatever the actual file format.
        MultipartBody.Part part = MultipartBody.Part.createFormData("personal_image",file.getName(),requestBody);
        // Each upload is queued only from the previous one's response, so uploads run one at a
        // time and urls keeps the list order.
        Call<String> call = API.Retrofit().uploaddeallImage(part);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is parsed as JSON, and its "c" field is taken as the stored URL of the
                // uploaded picture.
                String resultBody = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultBody);
                    // Each URL is followed by a comma, so three pictures produce "u1,u2,u3," with
                    // a trailing comma.
                    urls = urls + jsonObject.getString("c") + ",";
                    // Before the last position the next picture is uploaded; at the last position
                    // the form is submitted with all collected URLs.
                    if (position < maxSize){
                        uploadImage(new File(mListPhoto.get(position + 1).getPath()), position+1, maxSize, password);
                    }else if (position == maxSize){
                        update(password,urls);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is handled as a network failure, which ends the chain, so
                    // update is never called and no partial submit is sent.
                    onFailure(call, e);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Any failure stops the chain, closes the loading dialog and clears urls, so the
                // next submit starts collecting URLs from scratch.
                dialog.dismiss();
                urls = "";
                Toast.makeText(DealSellActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts without an "id" extra, so onCreate opens a new listing and shows the notice dialog.
     */
    public static void startSelfNew(Context context){
        Intent intent = new Intent(context,DealSellActivity.class);
        context.startActivity(intent);
    }
    /**
     * The id goes into the "id" extra, which makes onCreate load that listing for editing.
     */
    public static void startSelfModify(Context context, String id){
        Intent intent = new Intent(context,DealSellActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    /**
     * Holds the same key text as the extra that startSelfModify writes and onCreate reads.
     */
    private static final String ID = "id";
}
