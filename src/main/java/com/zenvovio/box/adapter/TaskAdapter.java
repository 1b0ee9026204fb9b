/*
 * Sets each task row's title and excerpt, then maps the finished string to a button label and
 * background colour and registers that button as a child click for the host.
 */
package com.zenvovio.box.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.TaskResult;

import java.util.List;

/**
 * 任务列表：标题、说明和按状态显示的按钮（-1 去完成，0 领取，1 已领取）。
 * The button is the clickable child TasksActivity listens to.
 */
public class TaskAdapter extends BaseQuickAdapter<TaskResult.CBean, BaseViewHolder> {

    public TaskAdapter(List<TaskResult.CBean> data) {
        super(R.layout.item_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskResult.CBean item) {
        helper.setText(R.id.task_tv_title, item.getTitle());
        helper.setText(R.id.task_tv_excerpt, item.getExcerpt());
        String state;
        int color;
        // Compared as strings: "0" gives 领取 in orange, "1" gives 已领取 in grey, and any other value,
        // including "-1" or null, gives 去完成 in green.
        if ("0".equals(item.getFinished())) {
            state = "领取";
            color = Color.parseColor("#FF8C00");
        } else if ("1".equals(item.getFinished())) {
            state = "已领取";
            color = Color.parseColor("#BBBBBB");
        } else {
            state = "去完成";
            color = Color.parseColor("#1DB954");
        }
        helper.setText(R.id.task_tv_state, state);
        // The colour is set on every bind so a recycled row does not keep the previous task's
        // colour.
        helper.getView(R.id.task_tv_state).setBackgroundColor(color);
        helper.addOnClickListener(R.id.task_tv_state);
    }
}
