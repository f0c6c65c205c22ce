/*
 * Binds favorite rows from the cui_cell_favorite layout: a title, a date string, an icon and, in
 * edit mode, a check box. Items come in as Object from the raw BaseQuickAdapter and are cast to
 * FavoriteBean. The check state is not stored here; each bind asks the FavoriteAdapterDataSource,
 * so a full rebind is how a selection change reaches the screen. The icon is loaded from its URL
 * with Glide, or a default drawable is used when the URL is empty.
 */
package com.jalveDex.ui.favorite;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.UI.view.CheckableImageView;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.commonDialog.R;

public class FavoriteAdapter extends BaseQuickAdapter
{
    private boolean editMode;
    private FavoriteAdapterDataSource dataSource;

    public FavoriteAdapter()
    {
        super(R.layout.cui_cell_favorite, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item)
    {
        // Any item that is not a FavoriteBean throws ClassCastException here.
        bindFavorite(helper, (FavoriteBean) item);
    }

    protected void bindFavorite(@NonNull BaseViewHolder helper, FavoriteBean item)
    {
        // The check box is VISIBLE in edit mode and GONE otherwise.
        helper.setGone(R.id.iv_check, editMode);
        if (editMode)
        {
            ((CheckableImageView) helper.getView(R.id.iv_check)).setChecked(dataSource.isSelected(item));
        }

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getDateString());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // Empty or null URLs get the bundled default icon instead of a Glide load.
        if (TextUtils.isEmpty(item.getIconUrl()))
        {
            ivIcon.setImageResource(R.drawable.cui_favorite_default_icon);
        }
        else
        {
            Glide.with(ivIcon).load(item.getIconUrl()).into(ivIcon);
        }
    }

    public void setEditMode(boolean editMode)
    {
        // Skips a full rebind when the mode is unchanged.
        if (this.editMode != editMode)
        {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public void setDataSource(FavoriteAdapterDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Supplies the selection state of a favorite while binding in edit mode.
     */
    public interface FavoriteAdapterDataSource
    {
        boolean isSelected(FavoriteBean favorite);
    }
}
