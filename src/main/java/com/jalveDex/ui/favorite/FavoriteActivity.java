/*
 * Shows the stored favorites in a list and lets the user select and delete them in an edit mode,
 * acting as the view half of FavoriteContract. onCreate builds the views, then creates a
 * FavoritePresenterImpl with this activity and starts it; the presenter loads the favorites and
 * pushes them back through showFavorites. Clicks on rows and on the title, select-all, cancel and
 * delete buttons are forwarded to the presenter, which owns the edit mode flag and selection and
 * calls back showEditMode, hideEditMode, refreshList or refreshItem. The adapter asks this
 * activity, as its data source, whether a row is selected, and the answer comes from the
 * presenter.
 */
package com.jalveDex.ui.favorite;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.commonDialog.R;

import java.util.List;

public class FavoriteActivity extends AbstractActivity<FavoriteContract.Presenter>
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        FavoriteAdapter.FavoriteAdapterDataSource, FavoriteContract.View
{
    private FavoriteAdapter adapter;
    private View editBar;
    private View deleteButton;

    @Override
    protected int getLayoutId()
    {
        return R.layout.cui_activity_favorite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews must run before the presenter starts, because the load result is delivered to
        // showFavorites, which needs the adapter already assigned.
        initViews();
        new FavoritePresenterImpl(this).start();
    }

    private void initViews()
    {
        adapter = new FavoriteAdapter();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The data source must be set before any row binds in edit mode, since binding then calls
        // isSelected on it.
        adapter.setDataSource(this);
        // Lines start 12 dp from the left edge and reach the right edge, drawn in the gray
        // resource color.
        recycler.addItemDecoration(new DividingLineItemDecoration(UiKit.dpToPx(this, 12), 0, ContextCompat.getColor(this, R.color.cui_gray)));
        editBar = findViewById(R.id.ll_edit_bar);
        deleteButton = findViewById(R.id.tv_delete);
        this.findViewById(R.id.tv_all).setOnClickListener(this);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The title bar's right text is the entry into edit mode; onClick routes it by the
        // tv_right id.
        this.getTitleView().getRightTextView().setOnClickListener(this);

    }

    @Override
    public void showFavorites(List<FavoriteBean> list)
    {
        adapter.setNewData(list);
    }

    @Override
    public void showEditMode()
    {
        // 编辑状态
        deleteButton.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
        // Hiding the entry button keeps a second enterEditMode from replacing the selection list
        // while edit mode is on.
        this.getTitleView().setRightTextVisible(false);
        // The adapter rebinds every row when the mode changes, which shows a check box on each.
        adapter.setEditMode(true);
    }

    /**
     * Leaves edit mode, undoing exactly what showEditMode shows.
     */
    @Override
    public void hideEditMode()
    {
        // 非编辑状态
        deleteButton.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        this.getTitleView().setRightTextVisible(true);
        adapter.setEditMode(false);
    }

    @Override
    public void refreshList()
    {
        // Used after select-all so every row's check state is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshItem(FavoriteBean favoriteBean)
    {
        // indexOf relies on FavoriteBean equality; when the item is not in the adapter data the
        // result is -1 and nothing is redrawn.
        int index = adapter.getData().indexOf(favoriteBean);
        if (index != -1)
        {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View itemView, int itemPosition)
    {
        // itemPosition indexes the adapter's data list, whose items are cast to FavoriteBean.
        FavoriteBean favorite = (FavoriteBean) this.adapter.getData().get(itemPosition);
        getPresenter().onFavoriteClicked(favorite);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_right)
        {
            // Event 8 is submitted before edit mode is entered.
            CUIProxy.submitEvent(FavoriteActivity.this, 8);
            // 进入编辑状态
            getPresenter().enterEditMode();
        }
        else if (id == R.id.tv_all)
        {
            // 全选/反选
            getPresenter().selectAll(adapter.getData());
        }
        else if (id == R.id.tv_cancel)
        {
            // 退出最爱编辑
            getPresenter().exitEditMode();
        }
        else if (id == R.id.tv_delete)
        {
            // Event 9 is submitted even when deleteSelected finds nothing selected and returns
            // without deleting.
            CUIProxy.submitEvent(FavoriteActivity.this, 9);
            getPresenter().deleteSelected();
        }
    }

    @Override
    public boolean isSelected(FavoriteBean favoriteBean)
    {
        // Outside edit mode the presenter has no selection list, so this answers false.
        return getPresenter().isSelected(favoriteBean);
    }
}
