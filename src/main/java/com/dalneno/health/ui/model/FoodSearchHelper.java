/*
 * Drives the search bar of a food screen, using views found under a root group. While searching,
 * it hides the layoutTab and layout_content views and shows a result list; cancel or back restores
 * them. One button doubles as search and cancel, decided by its label: focusing the input puts it
 * in search mode, and a search switches it to cancel mode. init must run before anything else,
 * since it finds the views and creates the request objects. Each search fetches the first page of
 * 20 results in the background and hands them to FoodSearchAdapter.
 */
package com.dalneno.health.ui.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.health.R;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequest;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequestParams;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodResult;
import com.dalneno.health.ui.adapter.FoodSearchAdapter;

public class FoodSearchHelper {

    private ViewGroup root;
    private EditText searchInput;
    private Button searchButton;
    private RecyclerView resultList;
    private FoodSearchAdapter adapter;
    private SearchFoodRequest request;
    private SearchFoodRequestParams requestParams;
    private Activity activity;

    /**
     * The activity is kept for finishing the screen and for reaching the keyboard service.
     */
    public void init(Activity activity, ViewGroup root) {
        this.root = root;
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden button means no search is active, so back closes the activity;
                // otherwise back only leaves search mode.
                if (searchButton.getVisibility() == View.GONE)
                    activity.finish();
                else {
                    searchButton.setVisibility(View.GONE);
                    resetSearch();
                }
            }
        });
        searchButton = (Button) root.findViewById(R.id.search_or_cancel);
        searchInput = (EditText) root.findViewById(R.id.search_food);
        initResultList();
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                    // Focusing the input resets the label to search mode, even when results are
                    // already showing.
                    searchButton.setText("搜索");
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false lets other
                // actions take their default handling.
                boolean searchResponded = actionId == EditorInfo.IME_ACTION_SEARCH;
                if (searchResponded) {
                    performSearch();
                }
                return searchResponded;
            }
        });
        request = new SearchFoodRequest();
        requestParams = new SearchFoodRequestParams();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the action, so this text must match the strings set on focus and
                // in performSearch.
                if (searchButton.getText().equals("搜索")) {
                    performSearch();
                } else {
                    searchButton.setVisibility(View.GONE);
                    resetSearch();
                }
            }
        });
    }

    private void performSearch() {
        // Empty input only shows a toast and leaves the views as they were; input that is only
        // spaces still searches.
        if (searchInput.getText().toString().length() == 0) {
            Toast.makeText(searchButton.getContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show();
            return;
        }
        // The views switch before the request returns, so the list keeps its previous contents
        // until the new request succeeds.
        showResults();
        searchButton.setText("取消");
        searchInput.clearFocus();
        hideKeyboard();
        // The same params object is reused, so each search overwrites the name and resets the
        // request to page 1 with 20 items.
        requestParams.jsonPostParams.foodName = searchInput.getText().toString();
        requestParams.jsonPostParams.page = 1;
        requestParams.jsonPostParams.pageSize = 20;
        request.requestBackground(requestParams, new SearchFoodRequest.SearchFoodOnResponseListener() {
            @Override
            public void onRequestSuccess(SearchFoodResult requestResult) {
                adapter.setItems(requestResult.response.result.items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFail(SearchFoodResult requestResult) {
                // On failure the list is hidden and the load_fail view is shown; the next search
                // hides it again through showResults.
                resultList.setVisibility(View.GONE);
                root.findViewById(R.id.load_fail).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initResultList() {
        resultList = (RecyclerView) root.findViewById(R.id.search_food_result);
        adapter = new FoodSearchAdapter();
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // The list stays hidden until the first search.
        resultList.setVisibility(View.GONE);
    }

    private void showResults() {
        root.findViewById(R.id.load_fail).setVisibility(View.GONE);
        root.findViewById(R.id.layoutTab).setVisibility(View.GONE);
        root.findViewById(R.id.layout_content).setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    private void resetSearch() {
        resultList.setVisibility(View.GONE);
        root.findViewById(R.id.load_fail).setVisibility(View.GONE);
        root.findViewById(R.id.layoutTab).setVisibility(View.VISIBLE);
        root.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchInput.clearFocus();
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // with no focused view, the search input's window token is used to hide the keyboard
        if (focused == null)
            focused = searchInput;
        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
