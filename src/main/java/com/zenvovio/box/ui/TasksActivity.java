/*
 * Shows a list of reward tasks of one of two kinds, novice (TaskType 1) or daily (TaskType 2),
 * fetched from the server into one list that backs the RecyclerView adapter. initImg picks the
 * banner image and the request for the current TaskType, and it runs on create, on every resume,
 * on each toggle and after a successful claim, so the list is refetched each time. Tapping an item
 * sends the user to do an unfinished task, claims the reward for a finished one, or warns when it
 * was already claimed. Claims run on an AsyncTask and reload the list when they succeed.
 */
package com.zenvovio.box.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.TaskAdapter;
import com.zenvovio.box.domain.AchieveResult;
import com.zenvovio.box.domain.TaskResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.view.TaskDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**任务列表Activity
 *
 *
 */
public class TasksActivity extends BaseActivity {
    /**
     * Sent through setResult as the result code itself, not as an extra, so the caller must
     * compare it with resultCode.
     */
    public static final int CHANGE_HEAD = 100;//任务中心的结果：回到 NewUserFragment 打开头像选择
    private RecyclerView rv_task;

    private TaskAdapter adapter;

    private ImageView task_img;
    /**
     * Holds 1 for novice or 2 for daily; a value from the intent other than these matches no case
     * in initImg, so no image or list is loaded.
     */
    private int TaskType = 1;
    private String title = "新手任务";
    /**
     * The same list instance is handed to TaskAdapter, so the callbacks change it in place and
     * call notifyDataSetChanged instead of replacing it.
     */
    private List<TaskResult.CBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks);
        APPUtil.settoolbar(getWindow(), this);
        context = this;

        Intent intent = getIntent();
        // Falls back to 1, the novice list, when the extra is absent.
        TaskType = intent.getIntExtra("TaskType", 1);
        title = intent.getStringExtra("title");
        initTitle(R.id.navigation_title, R.id.tv_back, title);
        initImg();
        initRV();
        // The user centre opens the novice tasks (no extras); this switches to the daily ones and back.
        findViewById(R.id.task_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 - TaskType flips 1 to 2 and 2 to 1; the button then names the other kind, the
                // one the next tap switches to.
                TaskType = 3 - TaskType;
                ((TextView) v).setText(TaskType == 1 ? "每日任务" : "新手任务");
                initImg();
            }
        });
    }

    private void initImg(){
        task_img = (ImageView) findViewById(R.id.task_img);
        //        1 新手任务 2 每日任务
        switch (TaskType) {
            case 1:
                getBackground(com.zenvovio.box.R.mipmap.task_novice);
                getNoviceTasks();
                break;
            case 2:
                getBackground(com.zenvovio.box.R.mipmap.task_daily);
                getDailyTasks();
                break;
        }
    }

    private void initRV() {
        rv_task = (RecyclerView) findViewById(R.id.rv_task);

        adapter = new TaskAdapter(datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task.setLayoutManager(layoutManager);
        rv_task.setAdapter(adapter);
        rv_task.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The finished flag decides the action: "-1" sends the user to do the task, "0"
                // claims the reward, "1" only warns, and any other value does nothing.
                if (datas.get(position).getFinished().equals("-1")) {
                    // Routes by task id: 15, 17 and 18 open SafeActivity, 21 a game, 22 the invite
                    // screen, 16 returns to the caller, and every other id shows the detail
                    // dialog.
                    switch (datas.get(position).getTid()){

                        case "15":
                        case "17":
                        case "18":
                            Intent intent = new Intent(context, SafeActivity.class);
                            startActivity(intent);
                            break;
                        case "21"://跳转游戏
                            // A null gameid or "0" means there is no game to open, so the task's
                            // title and excerpt are shown in the dialog instead.
                            if (datas.get(position).getGameid() !=null){
                                String gameid = datas.get(position).getGameid();
                                if (!gameid.equals("0")){
                                    GameDetailsLIActivity.startSelf(context,gameid);//跳转游戏详情
                                }else{
                                    showDetail(datas.get(position).getTitle(),
                                            datas.get(position).getExcerpt());
                                }
                            }else {
                                showDetail(datas.get(position).getTitle(), datas.get(position).getExcerpt());
                            }
                            break;
                        case "22"://邀请好友
                            Intent invate = new Intent(context, InvateActivity.class);
                            startActivity(invate);
                            break;
                        case "16"://设置头像
                            // This screen opens nothing for task 16. It returns to the caller with
                            // CHANGE_HEAD.
                            setResult(CHANGE_HEAD);
                            finish();
                            break;
                        default:
                            showDetail(datas.get(position).getTitle(), datas.get(position).getExcerpt());
                            break;
                    }
                } else {
                    if (datas.get(position).getFinished().equals("0")) {
                        achieve(datas.get(position).getTid(), datas.get(position).getId());
                    } else if (datas.get(position).getFinished().equals("1")) {
                        Toast.makeText(TasksActivity.this, "请不要重复领取任务奖励", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private void getBackground(int resource) {
        Glide.with(context).load(resource).into(task_img);
    }

    private void getNoviceTasks(){
        NetWork.getInstance().requestNoviceTaskList(new OkHttpClientManager.ResultCallback<TaskResult>() {
            @Override public void onResponse(TaskResult taskResult) {
                // A null response is ignored, and the list is replaced only when the code is "1"
                // and the task list is non-null; otherwise the current rows stay.
                if (taskResult == null)return;
                if (taskResult.getA().equals("1") && taskResult.getC() != null){
                    // Clearing and refilling keeps the adapter's list reference valid.
                    datas.clear();
                    datas.addAll(taskResult.getC());
                    adapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the screen keeps whatever list it last showed.
            @Override public void onError(Request request, Exception e) {

            }
        });
    }

    private void getDailyTasks(){
        // Same handling as the novice request, but against the daily task list.
        NetWork.getInstance().requestDailyTaskList(new OkHttpClientManager.ResultCallback<TaskResult>() {
            @Override public void onResponse(TaskResult taskResult) {
                if (taskResult == null )return;
                if (taskResult.getA().equals("1") && taskResult.getC() != null) {
                    datas.clear();
                    datas.addAll(taskResult.getC());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override public void onError(Request request, Exception e) {

            }
        });
    }

    private void achieve(final String tid, final String id) {
        // AchieveTask runs off the main thread in doInBackground; onPostExecute then runs on the
        // main thread, where the toast and list updates are allowed.
        AsyncTask<Void, Void, AchieveResult> task = new AsyncTask<Void, Void, AchieveResult>() {
            @Override protected AchieveResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).AchieveTask(tid, id);
            }

            @Override protected void onPostExecute(AchieveResult achieveResult) {
                super.onPostExecute(achieveResult);
                if (achieveResult == null) {
                    return;
                }
                // The server message is shown whether or not the claim succeeded; concatenating
                // with "" turns it into a string even when it is null.
                Toast.makeText(context, achieveResult.getB() + "", Toast.LENGTH_SHORT).show();

                if (achieveResult.getA().equals("1")) {
                    // The list is emptied at once so the claimed row is not tapped again, then
                    // initImg refetches the current kind to show the new status.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    initImg();
                }
            }
        };
        task.execute();
    }

    private void showDetail(String title, String message) {
        TaskDialog taskDialog = new TaskDialog(context, title, message);
        taskDialog.show();
        //        在 show 之后才能够重置大小
        Window window = taskDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to full screen width while its height follows its content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override protected void onResume() {
        super.onResume();
        // Refetching on every resume shows updated status after returning from the screens the
        // tasks open.
        initImg();
    }
}
