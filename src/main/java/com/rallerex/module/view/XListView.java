/*
 * ListView with a pull-to-refresh header and a load-more footer, both driven from onTouchEvent.
 * The header's content height is the pull state: dragging at the top grows it. Releasing above the
 * full height starts a refresh, and below it the header collapses. The caller ends a refresh with
 * stopRefresh() and a load with stopLoadMore(). judgeIfDisplayFooterView() decides whether loading
 * more is offered.
 */
package com.rallerex.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;

/**
 * ListView with a pull-to-refresh header (always at position 0) and a load-more footer. Pulling
 * the header down past its full height and letting go calls onRefresh(); pulling up at the end
 * of the list, or tapping the footer, calls onLoadMore() while the footer is enabled.
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this. Example: a 90 px drag changes the header or the pull-up by
	 * 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * A pull-up of more than 50 px after the ratio, about 90 px of finger travel, starts a load on
	 * release.
	 */
	private static final int PULL_LOAD_DISTANCE = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no y has been recorded for the current gesture.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mFooterAdded = false;
	private boolean mLoadEnabled = false;
	private boolean mLoading = false;
	private float mPullUp;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The layout's header height is read before the header is collapsed. It is both the height
		// shown while refreshing and the threshold a pull must pass.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// The header is not selectable. It stays at position 0, which the pull check relies on.
		addHeaderView(header, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Stays hidden until judgeIfDisplayFooterView() reports that more pages remain.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added on the first setAdapter only; later calls reuse it.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		// Collapses the header back to zero height after a refresh.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * The footer is offered only while pages after pageNum remain.
	 */
	public void judgeIfDisplayFooterView(int pageNum, int pageCount) {
		// Example: page 2 of 3 enables the footer; page 3 of 3 disables it, and then neither a
		// pull nor a tap loads.
		mLoadEnabled = pageNum < pageCount;
		mFooterContent.setVisibility(mLoadEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so moving the header does not shift the reference
			// point.
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the down event was missed, the first move only sets the reference and gives a
			// delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// The header follows the finger when no refresh is running and the top item is in
			// view, either while it is already open or when the finger moves down.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Example: a header at 40 with a 36 px move down becomes 40 + 36/1.8 = 60. Moving
				// up shrinks it, but never below 0.
				setHeaderHeight(Math.max(0, (int) (height + deltaY / PULL_RATIO)));
				mHeaderHint.setText(getPulledHeight() > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list at its top while the header grows.
				setSelection(0);
				// Consuming the event stops the list from scrolling during the pull.
				return true;
			}
			// The pull-up is tracked only at the last item, with loading enabled and no load
			// running, and only once the finger moves up or a pull-up is already under way.
			if (mLoadEnabled && !mLoading && getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
				// A move up has a negative delta, so mPullUp grows. A move back down reduces it,
				// but never below 0.
				mPullUp = Math.max(0, mPullUp - deltaY / PULL_RATIO);
				mFooterHint.setText(mPullUp > PULL_LOAD_DISTANCE
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release with the header past its full height starts a refresh and holds the header
			// at that height. A smaller pull collapses it.
			if (!mRefreshing && getPulledHeight() > 0) {
				if (getPulledHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderArrow.setVisibility(View.GONE);
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore checks again that loading is enabled and not running.
			if (mPullUp > PULL_LOAD_DISTANCE) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event is passed on so that normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignores the call when the footer is disabled or a load is already running, so one load
		// is started at most until stopLoadMore().
		if (!mLoadEnabled || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getPulledHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}
}
