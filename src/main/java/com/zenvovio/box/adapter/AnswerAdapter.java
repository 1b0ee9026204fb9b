/*
 * Lists questions in item_question_list rows with their content and creation time. When a question
 * has at least one reply, the first reply's content fills tv_answer, cl_content is shown and the
 * nobody view is hidden. With a null or empty reply list the two visibilities are reversed, and
 * tv_answer is left as it was.
 */
package com.zenvovio.box.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CommentsResult;

import java.util.List;

/**
 * 问题adapter
 */

public class AnswerAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    public AnswerAdapter(List<CommentsResult.CBean.ListsBean> data) {
        super(R.layout.item_question_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        helper.setText(R.id.tv_question, item.getContent())
                .setText(R.id.answer_date,item.getCreatetime());
        if (item.getListscomments()!=null&&item.getListscomments().size()!=0){
            helper.getView(R.id.cl_content).setVisibility(View.VISIBLE);
            helper.getView(R.id.nobody).setVisibility(View.GONE);
            helper.setText(R.id.tv_answer,item.getListscomments().get(0).getContent());
        }else {
            helper.getView(R.id.cl_content).setVisibility(View.GONE);
            helper.getView(R.id.nobody).setVisibility(View.VISIBLE);
        }

    }
}
