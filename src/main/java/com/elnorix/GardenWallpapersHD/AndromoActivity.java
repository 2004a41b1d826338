/*
 * Base for the app's screens: onCreate calls the subclass's setContentView, makes the layout's
 * toolbar the support action bar if the subclass enables it, then shows the up arrow only when
 * isParentReachable says so. Subclasses must supply the layout and the analytics strings; every
 * other hook returns false or an empty array unless overridden. Up finishes the screen instead of
 * starting its parent. ParentChecker tries to load each candidate parent class name and reports
 * success at the first one that loads.
 */
package com.elnorix.GardenWallpapersHD;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the app's screens: it sets the layout, the toolbar and the way up.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * Checks whether the parent activity of a screen can be reached
	 */
	public static class ParentChecker
	{
		/**
		 * Returns true if one of the classes that may be the activity's parent can be loaded
		 * @param activity The activity whose parent is looked for
		 * @param style The style of the screen
		 * @return True if the parent is reachable
		 */
		public boolean isReachable(AndromoActivity activity, String style)
		{
			// With the default empty array the loop never runs and the answer is false; otherwise
			// the first candidate whose class loads decides.
			for (String className : activity.getParentClassNamesArray())
			{
				try
				{
					Class.forName(className);
					return true;
				}
				catch (ClassNotFoundException e)
				{
					/* Not part of this app, try the next one */
				}
			}
			return false;
		}
	}

	/**
	 * Get the activity title to use for analytics
	 * @return The activity title
	 */
	protected abstract String getActivityTitleForAnalytics();

	/**
	 * The type of the activity for analytics purposes
	 * @return A user friendly string describing the type of activity
	 */
	protected abstract String getActivityTypeForAnalytics();

	/**
	 * Sets the layout used by this activity.
	 */
	protected abstract void setContentView();

	/**
	 * Returns true if the parent of this activity can be reached
	 * @return True if the parent is reachable
	 */
	protected boolean isParentReachable()
	{
		// Returning false by default hides the up arrow in onCreate, so a subclass that has a
		// parent must override this.
		return false;
	}

	/**
	 * Does this activity handle the custom window color on its own?
	 * @return True if this activity is handling the window color
	 */
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * Get the list of all classes that may be our parent
	 * @return The list of all classes that may be our parent
	 */
	public String[] getParentClassNamesArray()
	{
		return new String[0];
	}

	/**
	 * Enable/disable the toolbar
	 * @return True if the layout's toolbar is made the action bar
	 */
	protected boolean isToolbarEnabled()
	{
		return false;
	}

	/**
	 * Returns true if this activity is a detail activity
	 * @return True if this activity is a detail activity
	 */
	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Called when ads are loaded with a delay; the ad service calls it.
	 */
	public void onDelayedAdLoad()
	{
	}

	/**
	 * Sets the layout, the toolbar and the up arrow
	 * @param savedInstanceState The saved instance data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the toolbar is looked up, or findViewById finds nothing.
		setContentView();

		if (isToolbarEnabled())
		{
			Toolbar toolbar = findViewById(R.id.toolbar);
			// A layout without a toolbar view is allowed: the theme's action bar, if there is one,
			// stays in use.
			if (toolbar != null)
			{
				setSupportActionBar(toolbar);
			}
		}

		// Read after setSupportActionBar so that the up arrow goes on the installed toolbar; with
		// no action bar at all, nothing is set.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	/**
	 * Sets the title shown in the toolbar
	 * @param titleId The string resource of the title
	 */
	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}

	/**
	 * Up leaves this screen; other items go to the parent.
	 * @param item The menu item that was selected
	 * @return True if the item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up finishes this screen, returning to whatever lies below it on the back stack.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
