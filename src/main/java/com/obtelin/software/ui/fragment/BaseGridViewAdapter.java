/*
 * Base adapter for pull-to-refresh grids that load their items page by page. Subclasses implement
 * request(int page) to start a fetch, then pass the results to notifiData. notifiData clears
 * entities on page 1, appends usable pages and redraws the grid. refreshDown loads page 1, and
 * refreshUp loads the page after the last one that returned data. Both skip the request and end
 * the pull spinner when there is no network. Subclasses draw cells through the two-argument
 * getView.
 */
package com.obtelin.software.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obtelin.software.network.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridViewAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    public ArrayList<T> entities;
    public LayoutInflater layoutInflater;
    public PullToRefreshGridView plv;

    /**
     * Despite its name, this holds the number of the last page that added items, and refreshUp
     * requests pageSize + 1.
     */
    public int pageSize = 0;
    /**
     * This is the page of the latest request; notifiData reads it to decide whether to clear the
     * list and whether the page is within total.
     */
    public int currentPage = 0;
    protected OnLoadFinishListener finishListener;
    public int type;

    /**
     * This constructor and the one taking pos call refreshDown straight away, so the subclass's
     * request runs before the subclass's own fields are initialised.
     */
    public BaseGridViewAdapter(Activity context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }
    public BaseGridViewAdapter(Activity context, int pos) {
        type=pos;
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }
    /**
     * Passing false defers the first load, so a subclass can finish setting up and then call
     * refreshDown itself.
     */
    public BaseGridViewAdapter(Activity context, boolean load) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        if (load)
            refreshDown(null);
    }

    /**
     * Uses the given list as entities and starts no load.
     */
    public BaseGridViewAdapter(Activity context, ArrayList<T> list) {
        mContext = context;
        entities = list;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public T getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    protected abstract View getView(int position, View convertView);

    /**
     * 请求方法
     * @param page 页码
     */
    public abstract void request(int page);

    public void refreshDown(PullToRefreshGridView ppv) {
        if (ppv != null) {
            plv = ppv;
        }
        // Passing null keeps any grid stored earlier, so later completions still stop its spinner.
        request(ppv, 1);
    }

    /**
     * 请求服务器
     * @param ppv
     * @param page
     */
    private void request(PullToRefreshGridView ppv, int page) {
        if (!Tools.checkNetwork(mContext)) {
            if (ppv != null) {
                ppv.onRefreshComplete();
            }
            return;
        }
        if (ppv != null) {
            plv = ppv;
        }
        currentPage = page;
        request(page);

    }

    /**
     * A null or empty list, or a currentPage greater than total, adds nothing and leaves pageSize
     * unchanged, so the next refreshUp requests that same page again. For example, with total 3
     * and currentPage 4, nothing is appended, yet page 1 would still have been cleared.
     */
    public void notifiData(List<T> list, boolean isObject, int total) {
        if (plv != null) {
            // The stored grid's refresh spinner is stopped one second after the data arrives.
            plv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        }
        if (currentPage == 1) {//需要刷新就清空
            entities.clear();
        }

        if (list == null || list.size() <= 0 || currentPage > total) {
        } else {
            pageSize = currentPage;
            refresh(list);
        }

        notifyDataSetChanged();

    }

    /**
     * 上拉加载更多
     * @param ppv
     */
    public void refreshUp(PullToRefreshGridView ppv) {
        // For example, after pages 1 and 2 have added items, pageSize is 2, so this requests page
        // 3.
        request(ppv, pageSize + 1);

    }

    private void refresh(List<T> list) {

        if (list == null) return;
        entities.addAll(list);
    }

    public interface OnLoadFinishListener {
        void loadFinish();
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        finishListener = listener;
    }

    /**
     * 信息提示
     * @param msg 消息
     */
    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
