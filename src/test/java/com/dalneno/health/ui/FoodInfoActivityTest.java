package com.dalneno.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.health.R;
import com.ralrazo.request.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The food library (act 270) shows one tab per food category of the food server, and searches foods by name. */
@RunWith(RobolectricTestRunner.class)
public class FoodInfoActivityTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void categoryActShowsTheServersCategories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class)
                .putExtra("INTENT_KEY_FOOD_INF_CACT_URL", "https://api.example/api/wellness/food/category?cAct=270");
        FoodInfoActivity activity = Robolectric.buildActivity(FoodInfoActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.layout_content);
        for (int i = 0; i < 600 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(pager.getAdapter());
        // data/food.json holds two categories
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device: the rows' room beside the category list
    public void rankActListsTheFirstRanksFoods() throws Exception {
        // the rank's filters (a category, a filter item) are left out of its request until one is picked
        RecyclerView foods = rankFoods("https://api.example/api/wellness/food/rank?cAct=271");
        assertNotNull("no rank page", foods);
        assertEquals(View.VISIBLE, foods.getVisibility());
        assertTrue("the rank lists no food", foods.getAdapter().getItemCount() > 0);
        // each food row's texts (rank, name, GL, GI, the value with its unit) fit whole inside the window
        int window = foods.getRootView().getWidth();
        for (int i = 0; i < foods.getChildCount(); i++) {
            View row = foods.getChildAt(i);
            for (int id : new int[] {R.id.rank_index, R.id.food_name, R.id.column_gl, R.id.column_gi, R.id.column_content}) {
                TextView text = (TextView) row.findViewById(id);
                if (text == null || text.getVisibility() != View.VISIBLE) {
                    continue;
                }
                int[] at = new int[2];
                text.getLocationInWindow(at);
                assertTrue(text.getText() + " runs to the window's edge", at[0] + text.getWidth() < window);
                assertTrue(text.getText() + " is cut", text.getPaint().measureText(text.getText().toString())
                        <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
        }
    }

    @Test
    public void searchRefusesAnEmptyQueryFindsAFoodAndIsCancelled() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class)
                .putExtra("INTENT_KEY_FOOD_INF_CACT_URL", "https://api.example/api/wellness/food/category?cAct=270");
        FoodInfoActivity activity = Robolectric.buildActivity(FoodInfoActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_food);
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_food_result);
        // the field, touched, shows the search button beside it
        assertEquals("搜索食物", input.getHint().toString());
        com.ralrazo.Touch.tapCentre(input);
        com.ralrazo.Touch.tapCentre(activity.findViewById(R.id.search_or_cancel));
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());

        input.setText("番茄");
        input.requestFocus();
        activity.findViewById(R.id.search_or_cancel).performClick();
        for (int i = 0; i < 600 && results.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        // the header row and the one food of data/food.json with that name
        assertEquals(2, results.getAdapter().getItemCount());

        // the button, now "取消", touched, leaves the search for the library
        com.ralrazo.Touch.tapCentre(activity.findViewById(R.id.search_or_cancel));
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_fail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void aRankLinksFilterAndCategoryPickItsFoods() throws Exception {
        // the link picks the calories rank, its top category 谷薯类 (1) and subclass 谷类 (11), and carries a bare flag
        RecyclerView foods = rankFoods(
                "https://api.example/api/wellness/food/rank?cAct=271&type=calories&filterItemId=1&categoryFilterId=11&share");
        TextView first = null;
        for (int i = 0; i < foods.getChildCount() && first == null; i++) {
            first = (TextView) foods.getChildAt(i).findViewById(R.id.food_name);
        }
        // data/food.json: 大米 has the fewest calories in 谷类; the lighter 红薯 is of 薯类
        assertEquals("大米", first.getText().toString());
    }

    /** Opens a rank link and waits until its foods are listed. */
    private static RecyclerView rankFoods(String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class)
                .putExtra("INTENT_KEY_FOOD_INF_CACT_URL", url);
        FoodInfoActivity activity = Robolectric.buildActivity(FoodInfoActivity.class, intent).setup().get();
        RecyclerView foods = null;
        for (int i = 0; i < 600 && (foods == null || foods.getAdapter() == null || foods.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            foods = (RecyclerView) activity.findViewById(R.id.food_list_right_recyclerView);
        }
        return foods;
    }
}
