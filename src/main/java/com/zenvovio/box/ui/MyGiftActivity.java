/*
 * Shows the gift codes for the user id in MyApplication.id as a paged list and lets the user copy
 * a code. onCreate builds the backing list, then initView wires the list, scroll listener and
 * adapter to it and loads page 1 through getData. A later page is requested only when scrolling
 * stops on the last row. getData appends each page to datas, which the adapter shares, and uses
 * isLoading, hasData and pagecode to keep one request out at a time and to stop after the final
 * page. Tapping a row's button opens a dialog whose confirm action passes the code to pasteGift.
 */
package com.zenvovio.box.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.adapter.MyGiftAdapter;
import com.zenvovio.box.domain.MyGift;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.view.WancmsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyGiftActivity extends BaseActivity {

    private ImageView tv_back;
    private TextView tv_title;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Last page number requested. It starts at 1 to match the first getData(1) call and moves back
     * by one when a request fails.
     */
    private int pagecode = 1;
    private MyGiftAdapter adapter;
    private List<MyGift.CBean.ListsBean> datas;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last visible adapter position, refreshed by onScrolled and read when scrolling goes idle.
     */
    private int lastVisibleItem = 0;
    /**
     * 是否还有数据，默认true
     */
    private boolean hasData = true;
    /**
     * True while a page request is out, so the list end asks for one page at a time.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        context = this;
        // The list must exist before initView, because the adapter is built on this same instance
        // and every loaded page is appended to it.
        datas = new ArrayList<MyGift.CBean.ListsBean>();
        initView();
        APPUtil.settoolbar(getWindow(), this);
    }


    private void initView() {

        tv_title = (TextView) findViewById(R.id.navigation_title);
        tv_title.setText("我的礼包");
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGiftActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mygift_rv);
        // Paging is driven from here: onScrolled keeps lastVisibleItem current, and
        // onScrollStateChanged starts the next load.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState 0 停止滚动


                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem) + 1 == adapter.getItemCount() && !isLoading) {

                    // Reached only when scrolling has stopped with the last item visible, e.g.
                    // position 9 of 10 items, and no page is loading. The page counter moves on
                    // even when hasData is already false.
                    pagecode++;
                    if (hasData) {
                        getData(pagecode);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // lastVisibleItem is updated on every scroll step, so when the state turns idle it
                // holds the position where the list came to rest.
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个可见的itemPosition
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // datas is handed over as the same list object, so getData only has to add items and call
        // notifyDataSetChanged.
        adapter = new MyGiftAdapter(datas, context);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemLitener(new MyGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }

            @Override
            public void onButtonClick(int position, View v) {
                // The code is read back from the row's own label, not from datas. The first four
                // characters of that text are dropped and the rest is taken as the code, so the
                // label needs at least four characters.
                TextView textView = (TextView) v.findViewById(R.id.game_tv_size);
                final String code= textView.getText().toString().substring(4);
                // An empty remainder means the row has no code, and a toast is shown instead of
                // the dialog.
                if (!code.equals("")) {
                    final WancmsDialog codeDialog = new WancmsDialog(context, code, 1);

                    // Touching outside does not close the dialog, so it ends through doCancel or
                    // doBind.
                    codeDialog.setCanceledOnTouchOutside(false);
                    codeDialog.show();
                    codeDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            codeDialog.dismiss();
                        }

                        @Override
                        public void doBind( String paysn) {
                            //复制
                            pasteGift(code);
                            codeDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(context, "礼包码不存在", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The first page is loaded only after the adapter and listeners exist, so the response has
        // an adapter to notify.
        getData(1);
    }

    /**
     * The parameter shadows the field, so the callbacks write the field through
     * MyGiftActivity.this.pagecode. isLoading is set before the request and cleared in both
     * callbacks, and the scroll listener checks it before asking for more.
     */
    private void getData(final int pagecode) {
        isLoading = true;
        NetWork.getInstance().getMygiftUrl(MyApplication.id, pagecode, new OkHttpClientManager.ResultCallback<MyGift>() {
            @Override
            public void onError(Request request, Exception e) {
                // Clearing the flag lets the scroll listener try again. If page 3 fails, the field
                // below returns to 2, and the next idle stop at the end asks for 3 again.
                isLoading = false;
                // The page was not loaded, so the next stop at the list end asks for it again.
                MyGiftActivity.this.pagecode = pagecode - 1;
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyGift response) {
                isLoading = false;
                // A null response leaves the list unchanged. isLoading is already cleared, so
                // later scrolling can load again.
                if (response==null){
                    return;
                }
                // Any status other than "1" shows the server's message from getB and adds nothing.
                if (!response.getA().equals("1")) {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                } else {
                    // On the final page this stops further loads and sets the adapter's noMore. The
                    // page's items are still appended below.
                    if (response.getC().getNow_page()==response.getC().getTotal_page()){
                        hasData=false;
                        adapter.noMore=true;
                    }
                    for (int i = 0; i < response.getC().getLists().size(); i++) {
                        datas.add(response.getC().getLists().get(i));
                    }
                    // The adapter is refreshed once, after the whole page is added, rather than
                    // once per item.
                    adapter.notifyDataSetChanged();

                }

            }
        });
    }

    /**
     * 复制
     */
    public void pasteGift(String code) {

        // Builds newer than HONEYCOMB put a ClipData labelled "simple text" on the clipboard.
        // HONEYCOMB itself and older builds take the else branch, which calls
        // android.text.ClipboardManager.setText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("simple text", code);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(code);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }


    }
}
