/*
 * Binds home video items to home_list_item cards showing a title, a Glide-loaded image and a VIP
 * badge. Implementing LoadMoreModule gives the adapter the load-more footer that HomeListFragment
 * drives.
 */
package com.rallalio.videomaterail.ui.home;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rallalio.videomaterail.R;
import com.rallalio.videomaterail.bean.HomeListResponse;

public class HomeListAdapter extends BaseQuickAdapter<HomeListResponse.DataBean, BaseViewHolder> implements LoadMoreModule {

    public HomeListAdapter() {
        super(R.layout.home_list_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeListResponse.DataBean bean) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        ImageView vipMark = baseViewHolder.getView(R.id.vipMark);
        baseViewHolder.setText(R.id.title, bean.getTitle());
        Glide.with(getContext())
                .load(bean.getImage())
                .placeholder(R.mipmap.place_holder)
                .into(imageView);
        // the first two items are free, the rest carry the VIP mark
        if (getItemPosition(bean) < 2) {
            vipMark.setVisibility(View.GONE);
        } else {
            vipMark.setVisibility(View.VISIBLE);
        }
    }
}
