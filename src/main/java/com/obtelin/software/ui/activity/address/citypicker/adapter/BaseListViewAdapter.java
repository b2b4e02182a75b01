/*
 * Base for list adapters that fill themselves from paged network requests. refreshDown starts at
 * page 0, and refreshUp asks for the page after pageSize. Both check connectivity and set
 * currentPage before calling the subclass's request(int). The subclass answers by calling
 * notifiData, which clears entities on page 0, appends non-empty lists, redraws, and ends any
 * pull-to-refresh animation a second later. The framework's three-argument getView forwards to the
 * two-argument getView that subclasses write.
 */
package com.obtelin.software.ui.activity.address.citypicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obtelin.software.network.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    public LayoutInflater layoutInflater;
    public ArrayList<T> entities;
    protected Activity mContext;

    /**
     * Kept from the last call that passed a list view, so a later null argument does not forget
     * it.
     */
    public PullToRefreshListView plv;
    /**
     * Last page whose reply was accepted with data; refreshUp requests pageSize + 1.
     */
    public int pageSize = 0;
    /**
     * Page of the latest request; notifiData reads it to decide between replacing and appending.
     */
    public int currentPage = 0;
    public int type;

    /**
     * Every constructor except the list-taking one and (context, false) calls refreshDown(null)
     * immediately, so subclass request() runs before subclass fields are set.
     */
    public BaseListViewAdapter(Activity context, int type) {
        this.type = type;
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    public BaseListViewAdapter(Activity context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    public BaseListViewAdapter(Activity context, boolean isload) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        if (isload) {
            refreshDown(null);
        }
    }

    /**
     * Uses the caller's list as the backing store and starts no request.
     */
    public BaseListViewAdapter(Activity context, ArrayList<T> entities) {
        mContext = context;
        this.entities = entities;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public T getItem(int location) {
        return entities.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return getView(pos, view);
    }

    /**
     * 下拉刷新
     *
     * @param plv
     */
    public void refreshDown(PullToRefreshListView plv) {
        if (plv != null)
            this.plv = plv;
        request(plv, 0);
    }

    public abstract void request(int currentPage);

    /**
     * Without network the subclass request is skipped and only the pull animation is stopped;
     * currentPage keeps its old value.
     */
    private void request(PullToRefreshListView plv, int currentPage) {
        if (!Tools.checkNetwork(mContext)) {
            if (plv != null)
                plv.onRefreshComplete();
            return;
        }
        if (plv != null)
            this.plv = plv;
        this.currentPage = currentPage;
        this.request(this.currentPage);
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理刷新数据
     *
     * @param list
     * @param isSave
     * @param maxPage 最大页数
     */
    public void notifiData(List<T> list, boolean isSave, int maxPage) {
        if (plv != null) {
            // onRefreshComplete is posted to run one second later on the list view's message
            // queue.
            plv.postDelayed(new Runnable() {
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        }

        if (currentPage == 0) {
            entities.clear();
        }
        // A page above maxPage is not added. For example, with maxPage 3 and currentPage 4 the
        // entities stay as they are, and pageSize stays at the last accepted page.
        if (list != null && list.size() > 0 && currentPage <= maxPage) {
            pageSize = currentPage;
            refresh(list);
        }
        notifyDataSetChanged();
    }

    public void notifiData(List<T> list) {
        if (plv != null) {
            plv.postDelayed(new Runnable() {
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        }

        // Page 0 replaces the data, as in the variant above. Any later page is appended.
        if (currentPage == 0) {
            entities.clear();
        }
        if (list != null && list.size() > 0) {
            pageSize = currentPage;
            refresh(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 上拉加载更多
     *
     * @param plv
     */
    public void refreshUp(PullToRefreshListView plv) {
        // With pageSize 2 this requests page 3. pageSize moves to 3 only if notifiData then
        // accepts data for it.
        this.request(plv, pageSize + 1);
    }

    /**
     * 添加一页显示的数据
     *
     * @param list
     */
    private void refresh(List<T> list) {
        if (list == null)
            return;
        entities.addAll(list);
    }

    protected abstract View getView(int pos, View view);

}
