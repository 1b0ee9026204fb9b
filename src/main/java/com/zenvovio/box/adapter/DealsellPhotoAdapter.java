package com.zenvovio.box.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.DealsellPhotoBean;

import java.io.File;
import java.util.List;

/**
 * Screenshot grid of the sell form. Flag 1 is the camera cell that adds pictures, flag 2 a picked
 * picture with its delete button. Both views report child clicks.
 */
public class DealsellPhotoAdapter extends BaseQuickAdapter<DealsellPhotoBean, BaseViewHolder> {

    public DealsellPhotoAdapter(int layoutResId, List<DealsellPhotoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellPhotoBean item) {
        helper.addOnClickListener(R.id.image_photo);
        helper.addOnClickListener(R.id.image_delete);
        if (item.getFlag() == 1) {
            // a load still running for a picture this view showed before must not cover the camera
            Glide.clear((ImageView) helper.getView(R.id.image_photo));
            helper.setImageResource(R.id.image_photo, android.R.drawable.ic_menu_camera);
            helper.setGone(R.id.image_delete, false);
        } else {
            Glide.with(mContext).load(new File(item.getPath())).centerCrop().into((ImageView) helper.getView(R.id.image_photo));
            helper.setGone(R.id.image_delete, true);
        }
    }
}
