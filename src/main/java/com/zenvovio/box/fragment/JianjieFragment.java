/*
 * Shows one game's intro text, a horizontal strip of screenshots and a video cover. The GameDetail
 * comes through a sticky EventBus subscription registered in onCreate, so it can arrive before or
 * after onCreateView; whichever of the two runs second calls showDetail, because that needs both
 * the detail and the views. The video is reused from the static VideoActivity.datas when it
 * already belongs to this game, or else fetched with GetGameVideo. showVideo keeps it in mVideo,
 * and the cover's click handler passes it back to VideoActivity through that same static field.
 */
package com.zenvovio.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.GameDetail;
import com.zenvovio.box.domain.VideoIsGoodResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.ImageActivity;
import com.zenvovio.box.ui.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏简介：介绍文字、截图（点击全屏看图）和游戏视频（点击播放）。
 * 数据来自详情页在 EventBus 上用 postSticky 发的 GameDetail，页面晚于发送才创建也能收到。
 */
public class JianjieFragment extends Fragment {

    /**
     * Receives the tapped position together with the whole URL list, so the full-screen viewer can
     * page through every screenshot.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<String> imgUrls);
    }

    /**
     * Set from the arguments in onCreate; used to filter incoming details and to match or fetch
     * the video.
     */
    private String gid;
    /**
     * Null until a matching GameDetail arrives; showDetail is only called once this is set.
     */
    private GameDetail mGameDetail;
    /**
     * Set only by showVideo; the cover's click handler hands it to VideoActivity.
     */
    private VideoIsGoodResult.CBean.ListsBean mVideo;
    private View view;
    private TextView tvContent;
    private RecyclerView rvPic;
    private View layoutVideo;
    private ImageView ivVideo;

    /**
     * Puts gid in the arguments Bundle rather than a field, so the value is restored when the
     * system re-creates the fragment.
     */
    public static JianjieFragment getInstance(String gid) {
        JianjieFragment fragment = new JianjieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gid = getArguments().getString("gid");
        // Registering here, before any view exists, lets the sticky detail arrive early;
        // onCreateView then shows it. This is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jianjie, container, false);
        tvContent = (TextView) view.findViewById(R.id.jianjie_tv_content);
        rvPic = (RecyclerView) view.findViewById(R.id.jianjie_rv_pic);
        rvPic.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        layoutVideo = view.findViewById(R.id.jianjie_video);
        ivVideo = (ImageView) view.findViewById(R.id.jianjie_video_pic);
        layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoActivity reads its video from this static field, not from the Intent.
                VideoActivity.datas = mVideo;
                startActivity(new Intent(getActivity(), VideoActivity.class));
            }
        });
        // Covers the case where the sticky detail was delivered in onCreate, while view was still
        // null.
        if (mGameDetail != null) {
            showDetail();
        }
        // Runs on every view creation, so a re-created view fetches or reuses the video again.
        getVideo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * sticky：也收下之前用 postSticky 发出的详情，但只认本游戏的。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventGameDetail(GameDetail gameDetail) {
        // Drops details that have no c part or that belong to another game. For example, with gid
        // "12" a detail whose id is "15" is ignored. When gid is null, any detail with a c part is
        // accepted.
        if (gameDetail.getC() == null || (gid != null && !gid.equals(gameDetail.getC().getId()))) {
            return;
        }
        mGameDetail = gameDetail;
        // Before onCreateView, view is null; the detail is only stored here, and onCreateView
        // shows it later.
        if (view != null) {
            showDetail();
        }
    }

    private void showDetail() {
        if (mGameDetail.getC().getExcerpt() != null) {
            tvContent.setText(Html.fromHtml(mGameDetail.getC().getExcerpt()));
        }
        // A null photo list becomes an empty list, so getItemCount returns 0 instead of throwing.
        List<String> photo = mGameDetail.getC().getPhoto() == null ? new ArrayList<String>() : mGameDetail.getC().getPhoto();
        PicAdapter picAdapter = new PicAdapter(photo);
        picAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<String> imgUrls) {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                // Sends every screenshot URL as an array, plus the tapped index, so the viewer
                // opens at that picture.
                intent.putExtra("imgurl", imgUrls.toArray(new String[imgUrls.size()]));
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        // A new adapter is built each time a detail is shown, replacing the previous one.
        rvPic.setAdapter(picAdapter);
    }

    /**
     * 详情页的 getVideo 已取到本游戏的视频就用它，否则自己取一次。
     */
    private void getVideo() {
        // Reuses the video already stored by the detail page only when its gameid equals this gid;
        // otherwise a request is made.
        if (VideoActivity.datas != null && VideoActivity.datas.getGameid() != null && VideoActivity.datas.getGameid().equals(gid)) {
            showVideo(VideoActivity.datas);
            return;
        }
        NetWork.getInstance().GetGameVideo(gid, new OkHttpClientManager.ResultCallback<VideoIsGoodResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(VideoIsGoodResult result) {
                // isAdded guards against a response that arrives after the fragment has left its
                // activity, because showVideo uses Glide.with(this) and the views. Only the first
                // listed video is shown. Errors and empty lists leave the video layout as it was.
                if (isAdded() && result != null && result.getA() == 1 && result.getC() != null
                        && result.getC().getLists() != null && result.getC().getLists().size() > 0) {
                    showVideo(result.getC().getLists().get(0));
                }
            }
        });
    }

    private void showVideo(VideoIsGoodResult.CBean.ListsBean video) {
        // Must be stored before the cover becomes clickable, because the click handler passes
        // mVideo on.
        mVideo = video;
        layoutVideo.setVisibility(View.VISIBLE);
        Glide.with(this).load(video.getVideo_pic()).into(ivVideo);
    }

    /**
     * Binds the screenshot URLs into the strip. The click listener is set after construction and
     * checked for null at click time.
     */
    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> imgUrls;
        private OnItemClickListener mOnItemClickListener;

        PicAdapter(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jianjie_pic, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here;
            // views are looked up again in onBindViewHolder.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            Glide.with(JianjieFragment.this).load(imgUrls.get(position)).into((ImageView) holder.itemView.findViewById(R.id.jianjie_pic));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time instead of the bound position,
                        // so it reflects the item's current place.
                        mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), imgUrls);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgUrls.size();
        }
    }
}
