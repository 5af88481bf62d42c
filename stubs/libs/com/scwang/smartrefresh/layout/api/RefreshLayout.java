// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which
// no registry serves. Only the members this app calls; SmartRefreshLayout implements them.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setEnableNestedScroll(boolean enable);

    /** Ends a refresh now. */
    RefreshLayout finishRefresh();

    /** Ends a refresh after {@code delayed} ms (0: now). */
    RefreshLayout finishRefresh(int delayed);

    /** Ends a load-more after {@code delayed} ms (0: now). */
    RefreshLayout finishLoadmore(int delayed);

    /** Ends a load-more and marks that there is no more data: load-more no longer starts. */
    RefreshLayout finishLoadmoreWithNoMoreData();

    /** Clears the no-more-data mark, so load-more can start again. */
    RefreshLayout resetNoMoreData();
}
