/*
 * Reads and writes favorites through the greenDAO FavoriteBeanDao taken from DataBaseModule's
 * session. Each favorite gets a lookup key built by buildKey from its title and icon URL;
 * addFavorite stores it with the link and a date label, and findFavorite and buildKeyQuery match
 * on that key. findFavorite and addFavorite both turn an empty or null icon URL into "" first, so
 * their keys agree. Deletion works on whole beans, one at a time or a list in a single
 * transaction.
 */
package com.jalveDex.ui.favorite;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteBeanDao;
import com.jalveDex.database.DataBaseModule;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteModel
{
    private FavoriteBeanDao dao;

    public FavoriteModel()
    {
        // The DAO is fetched once here, so DataBaseModule's session must already be usable when
        // the model is created.
        dao = DataBaseModule.getSession().getFavoriteBeanDao();
    }

    /**
     * 返回所有最爱
     */
    public List<FavoriteBean> getAllFavorites()
    {
        return dao.loadAll();
    }

    /**
     * 使用数据库查询返回最爱
     */
    public FavoriteBean findFavorite(String title, String iconUrl)
    {
        // Normalizing matters because string concatenation turns null into the text "null": title
        // "A" with a null icon would build key "Anull" and never match the stored key "A".
        if (TextUtils.isEmpty(title))
        {
            title = "";
        }
        if (TextUtils.isEmpty(iconUrl))
        {
            iconUrl = "";
        }
        // greenDAO's unique() returns null when no row matches and throws DaoException when more
        // than one does.
        return buildKeyQuery(title, iconUrl).unique();
    }

    public void deleteFavorites(List<FavoriteBean> list)
    {
        // All beans in the list are deleted in one transaction.
        dao.deleteInTx(list);
    }

    public void deleteFavorite(FavoriteBean item)
    {
        if (item != null)
        {
            dao.delete(item);
        }
    }

    public void addFavorite(String title, String iconUrl, String itemLink)
    {
        // Without a title or a link nothing is inserted and the caller gets no signal.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(itemLink))
        {
            return;
        }

        if (TextUtils.isEmpty(iconUrl))
        {
            iconUrl = "";
        }

        FavoriteBean favorite = new FavoriteBean();
        // Built with the same buildKey as the queries, using the normalized icon URL.
        favorite.setKey(buildKey(title, iconUrl));
        favorite.setTitle(title);
        favorite.setIconUrl(iconUrl);
        favorite.setUrlString(itemLink);
        // 设置时间
        Date now = new Date(System.currentTimeMillis());
        DateInfo dateInfo = new DateInfo(now);
        // The label uses the DateInfo year, month and day fields as they are, in a 年/月/日 pattern.
        favorite.setDateString(String.format(Locale.getDefault(), "%d年%d月%d日", dateInfo.year, dateInfo.month, dateInfo.day));
        dao.insert(favorite);
    }

    public QueryBuilder<FavoriteBean> buildKeyQuery(String title, String iconUrl)
    {
        return dao.queryBuilder().where(FavoriteBeanDao.Properties.Key.eq(buildKey(title, iconUrl)));
    }

    public String buildKey(String title, String iconUrl)
    {
        // Plain concatenation with no separator, so ("ab", "c") and ("a", "bc") give the same key
        // "abc".
        return title + iconUrl;
    }

    public long countFavorites()
    {
        return dao.count();
    }
}
