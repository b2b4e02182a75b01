/*
 * Shows the shared image grid, with pull-to-refresh in both directions and a title search box. All
 * loading is delegated to GcGridViewAdapter: it receives the grid on each refresh and the trimmed
 * query on each search. The adapter is kept across view recreations, while the views are looked up
 * again each time.
 */
package com.obtelin.software.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obtelin.software.R;

/**
 * 图像广场：所有会员分享的加密图像，按标题搜索；下拉刷新，上拉加载下一页。
 * 点击图像需输入提取密码（见 {@link GcGridViewAdapter}）。
 */
public class MainGcFragment extends Fragment {

    private PullToRefreshGridView gridView;
    private EditText searchView;
    private GcGridViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_gc, container, false);
        searchView = view.findViewById(R.id.gc_search_ct);
        gridView = view.findViewById(R.id.gc_grid_view);

        // The adapter outlives the view. When onCreateView runs again for a rebuilt view, the
        // existing adapter is reattached, so its data is kept.
        if (adapter == null) {
            adapter = new GcGridViewAdapter(getActivity());
        }
        gridView.setAdapter(adapter);
        // The empty view shows whenever the adapter reports no items.
        gridView.setEmptyView(view.findViewById(R.id.gc_empty_tv));
        // BOTH enables pull-down and pull-up, which route to refreshDown and refreshUp
        // respectively.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                adapter.refreshDown(gridView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                adapter.refreshUp(gridView);
            }
        });

        view.findViewById(R.id.gc_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false for any
                // other action leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void search() {
        // The keyboard is hidden before the query is applied; a null service just skips the
        // hiding.
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        // The text is trimmed, so "  cat " searches "cat", and an empty box passes "".
        adapter.updateSearchKey(searchView.getText().toString().trim());
    }
}
