/*
 * Binds each collected video item to a collect_list_item card, loading its image with Glide over a
 * placeholder and setting its title.
 */
package com.rallalio.videomaterail.ui.collect;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rallalio.videomaterail.R;
import com.rallalio.videomaterail.bean.HomeListResponse;

public class CollectAdapter extends BaseQuickAdapter<HomeListResponse.DataBean, BaseViewHolder> {
    public CollectAdapter() {
        super(R.layout.collect_list_item);
        // Registering collectImg is what routes taps on it to the owning fragment's child-click
        // listener; without it those taps are not dispatched.
        addChildClickViewIds(R.id.collectImg);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeListResponse.DataBean dataBean) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        Glide.with(getContext())
                .load(dataBean.getImage())
                .placeholder(R.mipmap.place_holder)
                .into(imageView);
        baseViewHolder.setText(R.id.title, dataBean.getTitle());
    }
}
