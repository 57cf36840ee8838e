/*
 * Draws the current section's header pinned over the top of the list, without making it a child
 * view. setPinnedHeaderView supplies the view, and onMeasure and onLayout size and place it after
 * the list's own pass. onLayout then calls configureHeaderView with the first visible adapter
 * position. That method asks the adapter for the state, lets it fill the header with an alpha,
 * moves the header through layoutHeader and sets mHeaderViewVisible. dispatchDraw reads that flag
 * to draw the header after the rows, so the header covers them.
 */
package it.inter.iinter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the current section's header pinned over its top edge. The header view is
 * not a child of the list: it is measured, laid out and drawn here, and its adapter (which must
 * implement PinnedHeaderAdapter) says for each position whether it shows, and fills it in.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Positions are adapter positions: the list's own header views are not counted.
	 */
	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		/** The last row of a section: the next section's header pushes this one up. */
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		/** alpha goes from 255 (opaque) down to 0 as the header is pushed out. */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Fully opaque alpha, and also the scale the push-up fade is computed against.
	 */
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Written only by configureHeaderView and read by dispatchDraw; it starts false, so nothing is
	 * drawn until the first configuration.
	 */
	private boolean mHeaderViewVisible;
	/**
	 * Cached measured size, refreshed by onMeasure and by layoutHeader; it gives the header's
	 * layout bounds and the threshold for pushing it up.
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The pinned header covers the top edge, so a fading edge there would only blur it.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// Makes onMeasure and onLayout run again so the new header is measured and placed.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// PinnedHeaderAdapter; a null adapter passes and leaves mAdapter null, so
		// configureHeaderView then returns at once.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so its width follows the list's
			// width constraint.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Subtracting the list's header views turns the list position into an adapter
			// position; while such a header view is first on screen the result is negative.
			configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
		}
	}

	/**
	 * Shows, hides or moves the pinned header for the given adapter position, the first one on
	 * screen.
	 */
	public void configureHeaderView(int position) {
		// Returning here also skips invalidate, so the drawn state stays as it was.
		if (mHeaderView == null || mAdapter == null) {
			return;
		}

		// A state value other than the three constants leaves visibility and position unchanged,
		// but the view is still invalidated.
		switch (mAdapter.getPinnedHeaderState(position)) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE:
				mHeaderViewVisible = false;
				break;

			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
				layoutHeader(0);
				mHeaderViewVisible = true;
				break;

			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				// The first row on screen is the last of its section: once its bottom rises above
				// the header's height, the header moves up with it and fades out.
				int bottom = getChildAt(0).getBottom();
				// By default the header sits at the top, opaque, as long as the row's bottom is at
				// or below the header's height.
				int y = 0;
				int alpha = MAX_ALPHA;
				if (bottom < mHeaderViewHeight) {
					y = bottom - mHeaderViewHeight;
					// Multiplying before dividing keeps integer precision: with a header 40 high
					// and the row bottom at 30, y is -10 and alpha is 255*30/40 = 191.
					alpha = MAX_ALPHA * bottom / mHeaderViewHeight;
				}
				mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
				layoutHeader(y);
				mHeaderViewVisible = true;
				break;
		}
		// Schedules a redraw so that dispatchDraw picks up the new visibility, alpha and position.
		invalidate();
	}

	/**
	 * Places the header at y. A header whose content asked for a new layout (a longer title) is
	 * measured again first, as it has no parent to do that.
	 */
	private void layoutHeader(int y) {
		if (mHeaderView.isLayoutRequested()) {
			// The width is exactly the list's width and the height is at most the list's height,
			// because the header has no parent to pass it specs.
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		} else if (mHeaderView.getTop() == y) {
			// With no new measurement and no change in position, layout is skipped.
			return;
		}
		// The bottom is the height plus y, so a negative y slides the whole header up without
		// shrinking it.
		mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after super.dispatchDraw so that it lands on top of the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
