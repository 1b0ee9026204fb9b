/*
 * Lists every OkDownload task with its size and progress. Each row's action button pauses,
 * resumes, installs or opens the download, and its delete button removes the task. onResume
 * reloads the tasks and registers a listener on each one, so progress callbacks redraw the list.
 * actionText turns a task's status into the button label, and onClickAction switches on that same
 * label, so both methods must keep the same strings.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.ApkModel;
import com.zenvovio.box.util.APPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：OkDownload 的全部下载任务，显示进度，可暂停/继续、安装/打开和删除。
 */
public class GameDownloadActivity extends BaseActivity {

    /** 本页给每个任务注册的监听用这个 tag，再次打开本页时替换掉旧的。 */
    private static final String LISTENER_TAG = "GameDownloadActivity";

    /**
     * Reloaded from OkDownload on every onResume; a row position indexes this list directly.
     */
    private List<DownloadTask> tasks = new ArrayList<>();
    private BaseQuickAdapter<DownloadTask, BaseViewHolder> adapter;
    private TextView tvEmpty;

    public static void startself(Context context) {
        context.startActivity(new Intent(context, GameDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_download);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "下载管理");
        tvEmpty = (TextView) findViewById(R.id.game_list_empty);
        tvEmpty.setText("暂无下载任务");
        RecyclerView rv = (RecyclerView) findViewById(R.id.game_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<DownloadTask, BaseViewHolder>(R.layout.item_game_download, tasks) {
            @Override
            protected void convert(BaseViewHolder helper, DownloadTask item) {
                bindTask(helper, item);
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.download_delete) {
                    // The task is removed from OkDownload by its tag before the local row goes, so
                    // the position still points at the right task when the tag is read.
                    OkDownload.getInstance().removeTask(tasks.get(position).progress.tag);
                    tasks.remove(position);
                    // refresh also shows the empty text when the last task has been deleted.
                    refresh();
                } else {
                    onClickAction(tasks.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so tasks added while this screen was away appear; each task gets
        // a fresh listener under the shared tag.
        tasks.clear();
        tasks.addAll(OkDownload.getInstance().getAllTask());
        for (DownloadTask task : tasks) {
            task.register(new ListDownloadListener());
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void bindTask(BaseViewHolder helper, DownloadTask task) {
        Progress progress = task.progress;
        ApkModel apk = (ApkModel) progress.extra1;
        // Falls back to the file name when no ApkModel was attached as extra1. Sizes are bytes
        // divided by 1048576 to give megabytes: 5242880 bytes shows 5.00M, and a total of 0 or
        // less shows "--". The two child views are registered so their taps reach
        // onItemChildClick. Progress fraction runs from 0 to 1 and is multiplied by 10000 for the
        // bar, so 0.5 becomes 5000.
        helper.setText(R.id.download_name, apk != null ? apk.name : progress.fileName)
                .setText(R.id.download_size, String.format("%.2fM/%s", progress.currentSize / 1048576f,
                        progress.totalSize > 0 ? String.format("%.2fM", progress.totalSize / 1048576f) : "--"))
                .setText(R.id.download_action, actionText(progress))
                .addOnClickListener(R.id.download_action)
                .addOnClickListener(R.id.download_delete);
        ((ProgressBar) helper.getView(R.id.download_progress)).setProgress((int) (progress.fraction * 10000));
        // Only a task that carries an ApkModel has an icon url to load.
        if (apk != null) {
            Glide.with(this).load(apk.iconUrl).into((ImageView) helper.getView(R.id.download_icon));
        }
    }

    private String actionText(Progress progress) {
        // For FINISH, the label depends on whether the package is installed. Any status not
        // listed, such as paused or failed, shows the continue label.
        switch (progress.status) {
            case Progress.LOADING:
                return "暂停";
            case Progress.WAITING:
                return "等待";
            case Progress.FINISH:
                ApkModel apk = (ApkModel) progress.extra1;
                return apk != null && APPUtil.isAPPInstalled(this, apk.packagename) ? "打开" : "安装";
            default:
                return "继续";
        }
    }

    private void onClickAction(DownloadTask task) {
        Progress progress = task.progress;
        // Switching on the label keeps each tap's action the same as the text on the row. For
        // example, a WAITING task shows "等待", and a tap pauses it.
        switch (actionText(progress)) {
            case "暂停":
            case "等待":
                task.pause();
                break;
            case "继续":
                // A new listener is registered under the shared tag before start, so the list
                // keeps redrawing as the resumed download progresses.
                task.register(new ListDownloadListener()).start();
                break;
            case "安装":
                APPUtil.installApk(this, new File(progress.filePath));
                break;
            case "打开":
                // Reached only when extra1 is an ApkModel, because actionText returns "打开" only in
                // that case.
                APPUtil.openOtherApp(this, ((ApkModel) progress.extra1).packagename);
                break;
        }
    }

    private class ListDownloadListener extends DownloadListener {
        ListDownloadListener() {
            super(LISTENER_TAG);
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Every progress callback redraws all rows, which refreshes both the sizes and the
            // action labels.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
}
