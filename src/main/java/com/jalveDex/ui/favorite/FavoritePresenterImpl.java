/*
 * Drives the favorites screen: it loads all favorites from FavoriteModel, keeps them in a list
 * shared with the view, and holds the edit mode flag and the set of selected items. Outside edit
 * mode a row click opens the favorite's link with extra query parameters; inside it toggles the
 * row's selection. Deleting removes the selected rows from the database and the list, redraws, and
 * leaves edit mode once nothing is left. start loads once, and each ON_RESUME after the first
 * reloads the list. The view is reached only through getView, and its activity through getActivity
 * to launch links.
 */
package com.jalveDex.ui.favorite;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteInfo;
import com.nd.calendar.communication.http.UrlParse;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenterImpl extends AbstractPresenter<FavoriteContract.View>
        implements FavoriteContract.Presenter
{
    private FavoriteModel model;
    /**
     * The list from the last load and the same object given to showFavorites; it is null until the
     * first load finishes.
     */
    private List<FavoriteBean> favorites;

    /**
     * Null outside edit mode; a fresh list on each entry.
     */
    private List<FavoriteBean> selectedItems;
    private boolean editMode;
    /**
     * False until the first ON_RESUME, so the load from start is not repeated right away.
     */
    private boolean resumed;


    public FavoritePresenterImpl(FavoriteContract.View view)
    {
        super(view);
        model = new FavoriteModel();
    }

    public void start()
    {
        loadFavorites();
    }

    private void loadFavorites()
    {
        // The database read runs inside when(...); done stores the result and hands the same list
        // to the view.
        UiKit.getDeferredManager()
            .when(() -> {
                return model.getAllFavorites();
            })
            .done((List<FavoriteBean> favoriteList) -> {
                favorites = favoriteList;
                getView().showFavorites(favoriteList);
            });
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResumeActivity()
    {
        // Example: after start, the first resume only sets the flag; the second and later resumes
        // each reload the list.
        if (resumed)
        {
            loadFavorites();
        }
        if (!resumed)
        {
            // 第一次触发此函数的时候不进行刷新操作
            resumed = true;
        }
    }

    @Override
    public void enterEditMode()
    {
        editMode = true;
        // A new list on each entry drops any earlier selection.
        selectedItems = new ArrayList<>();
        getView().showEditMode();
    }

    @Override
    public void exitEditMode()
    {
        editMode = false;
        // With the list null, isSelected answers false and toggleSelection does nothing.
        selectedItems = null;
        getView().hideEditMode();
    }

    @Override
    public void onFavoriteClicked(FavoriteBean item)
    {
        if (editMode)
        {
            toggleSelection(item);
        }
        else
        {
            openFavorite(item);
        }
    }

    @Override
    public void deleteSelected()
    {
        if (selectedItems == null || selectedItems.isEmpty())
        {
            return;
        }

        // The database delete comes first; the in-memory list is then trimmed and redrawn, and the
        // selection cleared for the next round.
        model.deleteFavorites(selectedItems);
        // removeAll matches by FavoriteBean equality, the same test isSelected and toggleSelection
        // use.
        favorites.removeAll(selectedItems);
        getView().showFavorites(favorites);
        selectedItems.clear();
        // Example: three favorites with all three selected leave the list empty, so edit mode
        // ends; with one of three selected, edit mode stays on.
        if (favorites.isEmpty())
        {
            // 删除完所有最爱后退出编辑模式
            exitEditMode();
        }
    }

    @Override
    public boolean isSelected(FavoriteBean item)
    {
        return selectedItems != null && selectedItems.contains(item);
    }

    private void toggleSelection(FavoriteBean item)
    {
        // Not in edit mode means no list, so the click is ignored.
        if (selectedItems != null)
        {
            if (selectedItems.contains(item))
            {
                selectedItems.remove(item);
            }
            else
            {
                selectedItems.add(item);
            }
            // Only the touched row is redrawn.
            getView().refreshItem(item);
        }
    }

    private void openFavorite(FavoriteBean item)
    {
        if (item == null || TextUtils.isEmpty(item.getUrlString()))
        {
            return;
        }

        String resultLink = item.getUrlString();
        UrlParse parse = new UrlParse(resultLink);
        // Each parameter is added only when absent, so a value already in the stored link is kept.
        if (!parse.hasParam("cAct"))
        {
            parse.addParam("cAct", "4");
        }

        if (!parse.hasParam("showFavorite"))
        {
            parse.addParam("showFavorite", "true");
        }
        resultLink = parse.toString();
        // When no intent is built for the link, nothing is started.
        Intent intent = JumpUrlControl.getJumpIntent(getActivity(), resultLink);
        if (intent != null)
        {
            FavoriteInfo info = new FavoriteInfo();
            info.setIcon(item.getIconUrl());
            info.setTitle(item.getTitle());
            // The icon and title travel with the intent under the "favorite" extra.
            intent.putExtra("favorite", info);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void selectAll(List<FavoriteBean> favoriteList)
    {
        if (favoriteList == null || favoriteList.isEmpty())
        {
            return;
        }

        // Expects edit mode, where selectedItems exists. Example: with 5 rows and 2 selected, all
        // 5 become selected; pressing again, 5 equals 5, so the selection is cleared.
        if (selectedItems.size() == favoriteList.size())
        {
            // 全部选中 反选
            selectedItems.clear();
        }
        else
        {
            selectedItems.clear();
            selectedItems.addAll(favoriteList);
        }
        getView().refreshList();
    }
}
