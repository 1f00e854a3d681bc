package com.brinovik.Util;

import android.widget.AbsListView;

/**
 * Asks for the next page when the user scrolls within VISIBLE_THRESHOLD items of the end of the
 * list. No further page is asked for until the item count grows (the page arrived); a shrinking
 * count means the list was refilled, and paging starts over from what it now holds.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener
{
	private static final int VISIBLE_THRESHOLD = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = 0;
			loading = true;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
