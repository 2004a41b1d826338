/*
 * Gives every grid entry the same margin on all four sides, half the requested spacing, so two
 * neighbours end up a full spacing apart and the outer edges get half.
 */
package com.elnorix.GardenWallpapersHD;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the entries of a grid evenly.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	/**
	 * Half the spacing, in pixels, on each side of an entry
	 */
	private final int halfSpacing;

	/**
	 * Construct a new grid spacing
	 * @param context The current context
	 * @param spacing The spacing between entries, in dp
	 */
	public GridSpacingDecoration(Context context, float spacing)
	{
		// Converts dp to pixels, halves the result and rounds it: 8 dp at density 2.0 is 16 px, so
		// each side gets 8 px.
		halfSpacing = Math.round(spacing * context.getResources().getDisplayMetrics().density / 2);
	}

	/**
	 * Sets half the spacing on each side of an entry
	 * @param outRect The offsets of the entry
	 * @param view The entry's view
	 * @param parent The recycler view
	 * @param state The recycler view's state
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
