/*
 * Shows one trade listing for a game account. The caller passes a listing id and a display mode,
 * and the mode decides which bottom bar and owner actions appear; a network request then fills in
 * the listing and game details. The game name from that response drives a second request for
 * related listings, which are filtered, trimmed to about three and shown below with links to their
 * own detail screens. Buying goes through a payment screen whose return closes this one, while
 * owners can edit, take down or read usage help depending on the listing's status. A nested
 * adapter shows the listing's pictures in a horizontal strip that opens a full image viewer.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealAdapter;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.domain.DealDetail;
import com.zenvovio.box.fragment.DialogDealHowtouse;
import com.zenvovio.box.fragment.JianjieFragment;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that startSelf writes and onCreate reads back.
     */
    private static final String ID = "id";
    private static final String MODEL = "model";

    /**
     * Owner-side modes 0 to 5 also serve as indexes into the status, colour and visibility arrays
     * built in initViews, so their values must stay contiguous and in this order.
     */
    public static final int DD_MINE_OFFSHELF = 0; // 已下架
    public static final int DD_MINE_EXAMINE_FAIL = 1; // 审核未通过
    public static final int DD_MINE_EXAMINE = 2; // 审核中
    public static final int DD_MINE_SELLING = 3; // 出售中
    public static final int DD_MINE_SELLOUT = 4;  // 已出售
    public static final int DD_MINE_BUY = 5; //已购买

    /**
     * Public-market modes sit outside 0 to 5, so they never index those arrays. DD_ALL_SELLOUT is
     * also the default when no mode extra is passed.
     */
    public static final int DD_ALL_SELLING = 10;
    public static final int DD_ALL_SELLOUT = 20;

    private TextView activityTitle;
    private ImageView imageLeft;

    private String mID;
    private int mModel;
    private String mGameName;

    /**
     * Cached from the detail response so the buy click can pass them to the payment screen without
     * another request.
     */
    private String mDealPrice;
    private String mDealTitle;
    private String mDealDesc;
    private String mDealId;
    private String mDealPic;

    private RecyclerView rv_pic;
    private ImageView gameImage;
    private TextView gameName;
    private TextView gameSize;
    private TextView gameType;
    private TextView deviceType;
    private TextView noticeDeviceType;
    private TextView gameDownload;
    private TextView putAwayTime;
    private TextView number;
    private TextView zone;
    private TextView price;
    private TextView infoTitle;
    private TextView infoContent;
    private TextView textViewDayHint;
    private TextView textViewModelDes;
    private ConstraintLayout mLayoutModelA;
    private ConstraintLayout mLayoutModelB;
    private Button btnBuy;

    private TextView textViewStatus;
    private TextView textViewModify;
    private TextView textViewOffshelf;
    private TextView textViewHowtouse;
    private LinearLayout llModify;
    private LinearLayout llOffshelf;
    private LinearLayout llHowtouse;

    /**
     * Set by showGameData. The download link opens the game page with it, so it stays null until
     * the detail request succeeds.
     */
    private String gameId;
    private DealAdapter commodityAdapter;
    private RecyclerView rv_relevant_commodity;
    public boolean available=false;

    private List<String> pic_list = new ArrayList<>();

    /**
     * Related listings shown below the details. Entries are only ever appended here, and the
     * adapter click handler reads ids from this list by position.
     */
    private List<DealBean.CBean.ListsBean> relevantData = new ArrayList();

    private TextView emptyTips;
    private TextView goto_more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        APPUtil.settoolbar(getWindow(), this);

        Intent intent = getIntent();
        mID = intent.getStringExtra(ID);
        // A missing mode falls back to the sold-out public view, which shows an inactive buy
        // button with no click listener.
        mModel = intent.getIntExtra(MODEL, DD_ALL_SELLOUT);

        initViews();
    }

    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("商品详情");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        rv_pic = (RecyclerView) findViewById(R.id.rv_commodity_pic);

        gameImage= (ImageView) findViewById(R.id.image_game);

        gameName = (TextView) findViewById(R.id.text_game_name);
        gameSize = (TextView) findViewById(R.id.text_game_size);
        gameType = (TextView) findViewById(R.id.text_game_type);
        deviceType = (TextView) findViewById(R.id.text_device_type);
        noticeDeviceType = (TextView) findViewById(R.id.notice_device_type);
        gameDownload = (TextView) findViewById(R.id.cbv_game_download);
        gameDownload.setOnClickListener(this);
        putAwayTime = (TextView) findViewById(R.id.text_putaway_time);
        number = (TextView) findViewById(R.id.text_number_content);
        zone = (TextView) findViewById(R.id.text_zone_content);
        price = (TextView) findViewById(R.id.text_price);
        infoTitle = (TextView) findViewById(R.id.text_info_title);
        infoContent = (TextView) findViewById(R.id.text_info_content);
        textViewDayHint = (TextView) findViewById(R.id.text_day_hint);
        textViewModelDes = (TextView) findViewById(R.id.text_model_des);
        mLayoutModelA = (ConstraintLayout) findViewById(R.id.bottom_zone_model_a);
        mLayoutModelB = (ConstraintLayout) findViewById(R.id.bottom_zone_model_b);
        btnBuy = (Button) findViewById(R.id.btn_buy);

        textViewStatus = (TextView) findViewById(R.id.text_status);
        textViewModify = (TextView) findViewById(R.id.text_modify);
        textViewOffshelf = (TextView) findViewById(R.id.text_offshelf);
        textViewHowtouse = (TextView) findViewById(R.id.text_howtouse);
        textViewModify.setOnClickListener(this);
        textViewOffshelf.setOnClickListener(this);
        textViewHowtouse.setOnClickListener(this);

        llModify = (LinearLayout) findViewById(R.id.ll_modify);
        llOffshelf = (LinearLayout) findViewById(R.id.ll_offshelf);
        llHowtouse = (LinearLayout) findViewById(R.id.ll_howtouse);

        rv_relevant_commodity = (RecyclerView) findViewById(R.id.rv_relevant_commodity);
        goto_more = (TextView) findViewById(R.id.goto_more);
        goto_more.setOnClickListener(this);
        emptyTips = (TextView) findViewById(R.id.empty_commodity);
        // Each array has six entries, one per owner mode 0 to 5. For example, mode 2 shows its
        // status label in grey with modify and take-down visible and usage help hidden, while mode
        // 5 shows only the usage help link.
        String[] status = new String[]{"已下架", "审核未通过", "审核中", "出售中", "已出售", "已购买"};
        int[] statusColor = new int[]{R.color.common_text_gray_l, R.color.common_red, R.color.common_text_gray_h,
                R.color.common_text_gray_h, R.color.common_text_gray_h, R.color.common_text_gray_h};
        int[] flagModify = new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        int[] flagOffshelf = new int[]{View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        int[] flagHowtouse = new int[]{View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE};


        // Only the selling mode registers the buy click listener; the sold-out mode styles the
        // button inactive and leaves it without a listener. Owner modes hide bar A with INVISIBLE,
        // so it still takes up its space, and show bar B instead. Any other value leaves the
        // layout as inflated.
        switch (mModel) {
            case DD_ALL_SELLING:
                mLayoutModelA.setVisibility(View.VISIBLE);
                mLayoutModelB.setVisibility(View.GONE);
                btnBuy.setText("立即购买");
                btnBuy.setBackgroundResource(R.drawable.bt_bc_active);
                btnBuy.setOnClickListener(this);
                textViewModelDes.setText("信息已审核");
                break;
            case DD_ALL_SELLOUT:
                mLayoutModelA.setVisibility(View.VISIBLE);
                mLayoutModelB.setVisibility(View.GONE);
                btnBuy.setText("角色已售出");
                btnBuy.setBackgroundResource(R.drawable.bt_bc_inactive);
                textViewModelDes.setText("已出售");
                break;
            case DD_MINE_OFFSHELF:
            case DD_MINE_EXAMINE_FAIL:
            case DD_MINE_EXAMINE:
            case DD_MINE_SELLING:
            case DD_MINE_SELLOUT:
            case DD_MINE_BUY:
                textViewModelDes.setVisibility(View.GONE);
                mLayoutModelA.setVisibility(View.INVISIBLE);
                mLayoutModelB.setVisibility(View.VISIBLE);
                textViewStatus.setText(status[mModel]);
                textViewStatus.setTextColor(getResources().getColor(statusColor[mModel]));
                llModify.setVisibility(flagModify[mModel]);
                llOffshelf.setVisibility(flagOffshelf[mModel]);
                llHowtouse.setVisibility(flagHowtouse[mModel]);
                break;
            default:
                break;
        }

        // Runs after the layout is configured, so the response callbacks can override the buy
        // button state that the mode set.
        request();
    }

    private void request() {
        // Fetches the listing detail for the current user id. On failure the buy button is
        // disabled whatever the mode.
        NetWork.getInstance().requestDealDetail(MyApplication.id, mID, new OkHttpClientManager.ResultCallback<DealDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("onError");
                Toast.makeText(DealDetailActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                // Without the listing there is nothing to buy.
                btnBuy.setEnabled(false);
                btnBuy.setBackgroundResource(R.drawable.bt_bc_inactive);
            }

            @Override
            public void onResponse(DealDetail response) {
                // Game data must be shown before getRelevantList runs, because that request
                // searches by mGameName, which showGameData sets.
                showDealData(response.getC().getTransaction_info());
                showGameData(response.getC().getGameinfo());
                getRelevantList();
                // A server flag of "0" disables the button even in the selling mode, after the
                // mode has enabled it.
                if (response.getC().getFlag().equals("0")) {
                    btnBuy.setEnabled(false);
                    btnBuy.setBackgroundResource(R.drawable.bt_bc_inactive);
                }
            }
        });
    }

    private void showDealData(DealDetail.CBean.TransactionInfoBean dealData) {
        mDealPrice = dealData.getPrices();
        mDealTitle = dealData.getTitle();
        mDealDesc = dealData.getDescribe();
        mDealId = dealData.getId();
        // get(0) needs the picture list to hold at least one entry. That first picture is the one
        // the payment screen receives.
        mDealPic = dealData.getPic().get(0);
        putAwayTime.setText(dealData.getTime());
        price.setText(dealData.getPrices());
        number.setText(dealData.getNickname());
        zone.setText(dealData.getServer());
        // Combines the day count and the hint value into one sentence. For example, day 30 and
        // hint 100 read as created 30 days ago with 100 yuan recharged.
        textViewDayHint.setText("此小号已经创建" + dealData.getDay() + "天，累计充值" + dealData.getHint() + "元");
        infoTitle.setText(dealData.getTitle());
        infoContent.setText(dealData.getDescribe());

        //轮播图
        pic_list = dealData.getPic();
        PicAdapter picAdapter = new PicAdapter(pic_list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_pic.setLayoutManager(linearLayoutManager);
        picAdapter.setOnItemClickListener(new JianjieFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<String> imgUrls) {
                Intent intent = new Intent(context,
                        ImageActivity.class);
                // Copies the URL list into an array for the image viewer, together with the tapped
                // index so the viewer opens on that picture.
                String[] imgurl = new String[imgUrls.size()];
                for (int i=0;i< imgUrls.size();i++){
                    imgurl[i]=imgUrls.get(i);
                }
                intent.putExtra("imgurl",imgurl);
                intent.putExtra("index",position);
                startActivity(intent);

            }
        });
        rv_pic.setAdapter(picAdapter);
    }

    private void showGameData(DealDetail.CBean.GameinfoBean gameData) {
        gameId = gameData.getId();
        Glide.with(this).load(gameData.getPic1()).centerCrop().into(gameImage);
        gameName.setText(gameData.getGamename());
        // mGameName feeds the buy intent, the related-list query and the more-link intent.
        mGameName = gameData.getGamename();
        gameSize.setText(gameData.getGamesize());
        gameType.setText(gameData.getGametype());
        deviceType.setText(gameData.getDevice_type2());
        noticeDeviceType.setText("仅适用于" + gameData.getDevice_type2() + "客户端");
    }

    /**
     * Asks the server to take this listing down. A result code that parses to zero or more counts
     * as success: the record screen opens and this one closes. A negative code shows the server's
     * message text, and a non-numeric code makes parseInt throw.
     */
    private void offShelfListenerImpl() {
        NetWork.getInstance().requestDealsealOff(mID, MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(DealDetailActivity.this, "提交下架失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                if (Integer.parseInt(response.getA()) >= 0) {
                    Toast.makeText(DealDetailActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                    DealRecordActivity.startSelf(DealDetailActivity.this);
                    DealDetailActivity.this.finish();
                } else {
                    Toast.makeText(DealDetailActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.btn_buy:
                // A user who is not logged in is sent to login instead of payment. Request code
                // 200 links the payment screen to onActivityResult.
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(this, DealPayActivity.class);
                    intent.putExtra("DEAL_ID", mDealId);
                    intent.putExtra("DEAL_PIC", mDealPic);
                    intent.putExtra("DEAL_GAMENAME", mGameName);
                    intent.putExtra("DEAL_TITLE", mDealTitle);
                    intent.putExtra("DEAL_DESC", mDealDesc);
                    intent.putExtra("DEAL_PRICE", mDealPrice);
                    startActivityForResult(intent, 200);
                } else {
                    Toast.makeText(this, "请先登陆!", Toast.LENGTH_SHORT).show();
                    LoginActivity.startSelf(this);
                }
                break;
            case R.id.cbv_game_download:
                GameDetailsLIActivity.startSelf(this, gameId);
                break;
            // The edit screen opens in modify mode for this id and this screen closes, so back
            // navigation from the editor does not return here.
            case R.id.text_modify:
                DealSellActivity.startSelfModify(this, mID);
                finish();
                break;
            case R.id.text_offshelf:
                offShelfListenerImpl();
                break;
            case R.id.text_howtouse:
                DialogDealHowtouse.showDialog(this.getSupportFragmentManager());
                break;
            case R.id.goto_more:
                // The related-list screen receives the same game name and mode that this screen
                // used for its own related query.
                Intent intent=new Intent(context,RelevantListActivity.class);
                intent.putExtra("gamename",mGameName);
                intent.putExtra("model",mModel);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 200 closes the detail screen, including a cancel, since
        // resultCode is not checked.
        if (requestCode == 200) {
            finish();
        }
    }

    /**
     * Entry point used by outside callers and by the related-list clicks. model should be one of
     * the DD_ constants.
     */
    public static void startSelf(Context context, String id, int model) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(MODEL, model);
        context.startActivity(intent);
    }


    /**
     * Loads page one of listings for the same game and shows up to three besides the current one.
     * It runs once per successful detail response, after mGameName is set.
     */
    private void getRelevantList() {
        String sell;
        // The selling mode passes "0" as the sell argument; every other mode, including the owner
        // modes, passes "1".
        if (mModel == DD_ALL_SELLING){
            sell = "0";
        }else {
            sell = "1";
        }
        NetWork.getInstance().requestNewDealList(1, mGameName, MyApplication.id,
                "0", sell, String.valueOf(1), new OkHttpClientManager.ResultCallback<DealBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(DealBean response) {
                        // A missing body, payload or list leaves the related section untouched.
                        if (response == null || response.getC() == null || response.getC().getLists() == null) {
                            return;
                        } else {
                            // Walks backwards so that removing an entry does not shift the ones
                            // not yet visited. Entries with an empty assigner stay, and entries
                            // with an assigner stay only if it equals the logged-in username.
                            for (int i = response.getC().getLists().size() - 1; i >= 0; i--) {
                                String assigner = response.getC().getLists().get(i).getAssigner();
                                if ("".equals(assigner)) {

                                } else {
                                    if (!MyApplication.username.equals(assigner)) {
                                        response.getC().getLists().remove(i);
                                    }
                                }
                            }
                        }
                        // size is how many fetched entries to scan, and flag marks the case of
                        // exactly three. With more than three, the more link shows and the scan
                        // covers three, with room to extend to a fourth if the current listing is
                        // among them.
                        int size = 0;
                        int flag = 0;
                        if (response.getC().getLists().size() > 3){

                            goto_more.setVisibility(View.VISIBLE);
                            size = 3;
                        } else if (response.getC().getLists().size() == 3) {
                            goto_more.setVisibility(View.GONE);
                            size = 3;
                            flag = 1;
                        }else {
                            size = response.getC().getLists().size();
                            goto_more.setVisibility(View.GONE);
                        }

                        // The current listing is appended and then removed at once. Traced with
                        // five fetched entries where the second is current: size starts at 3,
                        // index 1 is dropped and size becomes 4, so indexes 0, 2 and 3 are shown.
                        // With exactly three entries flag is 1, so there is no extension and only
                        // two remain.
                        for (int i = 0; i < size; i++) {
                            DealBean.CBean.ListsBean data = response.getC().getLists().get(i);
                            relevantData.add(data);
                            if (data.getId().equals(mID)){
                                relevantData.remove(relevantData.size()-1);
                                // The empty hint appears only when the single fetched entry is the
                                // current listing. An empty fetched list adds nothing and leaves
                                // the hint as it was.
                                if (size == 1) {
                                    // 获取相关商品 size 为 0
                                    emptyTips.setVisibility(View.VISIBLE);
                                    break;
                                } else if (size == 3) {
                                    if (flag == 0){
                                        size = size + 1;
                                    }
                                }
                            }

                        }
                        // A new adapter and another divider decoration are set each time this
                        // callback runs.
                        commodityAdapter = new DealAdapter(R.layout.item_deal,relevantData);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(DealDetailActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_relevant_commodity.setLayoutManager(layoutManager);
                        rv_relevant_commodity.setAdapter(commodityAdapter);
                        rv_relevant_commodity.addItemDecoration(new
                                DividerItemDecoration(DealDetailActivity.this, DividerItemDecoration.VERTICAL));

                        // Tapping a related listing reopens this screen for it and closes the
                        // current one. The selling mode keeps DD_ALL_SELLING, and every other
                        // mode, including the owner modes, opens it as DD_ALL_SELLOUT.
                        commodityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if (mModel == DD_ALL_SELLING) {
                                    DealDetailActivity.startSelf(context,
                                            relevantData.get(position).getId(),
                                            DD_ALL_SELLING);
                                    finish();
                                } else {
                                    DealDetailActivity.startSelf(context,
                                            relevantData.get(position).getId(),
                                            DD_ALL_SELLOUT);
                                    finish();
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Horizontal picture strip. The click listener is stored and attached to each row when it
     * binds, so it must be set before the rows bind.
     */
    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> imgUrls = new ArrayList<>();
        private JianjieFragment.OnItemClickListener mOnItemClickListener;
        public PicAdapter(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }
        public void setOnItemClickListener(JianjieFragment.OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_commodity_pic, parent, false);
            return new DealDetailActivity.PicAdapter.ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof ItemViewHolder) {
                // Glide loads the URL at this position into the row's image view.
                Glide.with(DealDetailActivity.this).load(imgUrls.get(position)).into(((ItemViewHolder) holder).game_item_sdv);
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole URL list with the position so the viewer can page
                            // through every picture.
                            mOnItemClickListener.onItemClick(holder.itemView,position,imgUrls);

                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {

            // Returns the number of URLs, which is zero for an empty list.
            return imgUrls.size()==0? 0: imgUrls.size();
        }



        /**
         * Holds the single image view found by R.id.pic in each inflated row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView game_item_sdv;
            public ItemViewHolder(View itemView) {
                super(itemView);
                this.game_item_sdv = (ImageView) itemView.findViewById(R.id.pic);
            }
        }
    }

}
