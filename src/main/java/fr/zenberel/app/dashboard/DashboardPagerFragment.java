/*
 * Shows the configured dashboards as swipeable pages, one DashboardFragment per entry, with tabs
 * only when there is more than one. onViewCreated wires the views and the adapter and loads the
 * list from Config. onResume reloads the list and, when there are several dashboards, asks
 * PushManager for the user's main dashboard so onDataRetrieved can jump to it. Pull-to-refresh
 * downloads a configuration update, reloads it and rebuilds the pages on the UI thread. Each page
 * gets this fragment back so it can turn pull-to-refresh on or off through setEnabled.
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.app.R;
import fr.zenberel.app.config.ConfigLoaderManager;
import fr.zenberel.app.config.ConfigLoaderManager_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.push.PushManager;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(resName = "lp_dashboard_pager_fragment")
public class DashboardPagerFragment extends AbstractModuleFragment
		implements SwipeRefreshLayout.OnRefreshListener, DashboardFragment.SwipeToRefresh,
		CacheManager.CacheCallback<MobileUser> {

	/**
	 * Assigned in the subclass's init_ during onCreate, before any view exists, so it is ready
	 * when onResume uses it.
	 */
	@Bean
	PushManager pushManager;

	/**
	 * These view references and the adapter stay null until onViewCreated; of the methods here,
	 * only onBackPressed checks for that.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	private DashboardAdapter adapter;
	private ViewPager pager;
	private AnalyticsHelper analyticsHelper;
	private TabLayout tabLayout;

	/**
	 * Called by child dashboards, which receive this fragment in getItem, to turn the
	 * pull-to-refresh gesture on or off for the whole pager.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		swipeRefreshLayout.setEnabled(enabled);
	}

	/**
	 * Selects the user's default dashboard when it is in the current list; stale and e are
	 * ignored. With ids [4, 9, 2] and default 9 the pager moves to page 1; an unknown id gives -1
	 * and the page stays as it is.
	 */
	@Override
	public void onDataRetrieved(@NonNull MobileUser result, boolean stale,
			@Nullable Exception e) {
		int position = adapter.getDashboardPosition(result
				.getDefaultDashboardId());
		if (position != -1) {
			pager.setCurrentItem(position);
		}
	}

	/**
	 * A failed lookup leaves the pager on whatever page it already shows.
	 */
	@Override
	public void onDataNotRetrieved(Exception e) {
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_layout);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabLayout = (TabLayout)view.findViewById(R.id.tabLayout);
		// Tab titles come from the adapter's getPageTitle, so they follow each dashboard's name.
		tabLayout.setupWithViewPager(pager);
		PullToRefreshHelper.configurePullToRefresh(swipeRefreshLayout, this);
		adapter = new DashboardAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);
		refreshDashboards();
		analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
		analyticsHelper.pageViewed("Dashboard");
	}

	/**
	 * Copies the dashboard list from Config into the adapter. The tab bar is hidden for zero or
	 * one dashboard, since there is nothing to switch between.
	 */
	private void refreshDashboards() {
		adapter.setDashboardIds(Config.getInstance().getDashboards());
		tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected String getDefaultTitle() {
		return null;
	}

	/**
	 * Lets the visible dashboard consume the back press. Before onViewCreated, or while no page
	 * has become primary yet, the press is not consumed.
	 */
	@Override
	public boolean onBackPressed() {
		if (adapter == null) {
			return false;
		}
		DashboardFragment dashboardFragment = adapter.getCurrentFragment();
		return dashboardFragment != null && dashboardFragment.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		analyticsHelper.pageViewed("Dashboard");
		refreshDashboards();
		// The main-dashboard lookup runs only when there is more than one page to choose from, and
		// this fragment is passed as its callback.
		if (Config.getInstance().getDashboards().size() > 1) {
			pushManager.getMainDashboard(this);
		}
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		final ConfigLoaderManager configLoaderManager = ConfigLoaderManager_.getInstance_(getContext());
		// Each outcome stops the refresh spinner on the UI thread. If the fragment has lost its
		// activity by the time the callback runs, the outcome does nothing.
		configLoaderManager.downloadConfigurationUpdate(new ConfigLoaderManager.OnConfigurationUpdate() {
			@Override
			public void onNewConfigurationAvailable() {
				configLoaderManager.loadConfiguration(new ConfigLoaderManager.OnConfigurationLoaded() {
					@Override
					public void onConfigurationLoaded() {
						final FragmentActivity activity = getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refreshDashboards();
									// Setting the adapter again makes the pager discard and
									// recreate its pages. notifyDataSetChanged alone keeps
									// existing pages, because FragmentStatePagerAdapter reports
									// every item position as unchanged by default.
									pager.setAdapter(adapter);
									swipeRefreshLayout.setRefreshing(false);
								}
							});
						}
					}
				});
			}

			@Override
			public void onConfigurationUpdateError() {
				final FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
						}
					});
				}
			}

			@Override
			public void onConfigurationUpToDate() {
				final FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
						}
					});
				}
			}
		});
	}

	/**
	 * Keeps its own list of the dashboards, so the pages change only when setDashboardIds is
	 * called again.
	 */
	private class DashboardAdapter extends FragmentStatePagerAdapter {

		private final ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();
		private DashboardFragment currentFragment;

		DashboardAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return dashboards.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a fresh fragment for each position, in display mode, with this pager
			// fragment as its SwipeToRefresh.
			return DashboardFragment.newInstance(dashboards.get(position).id, WidgetGridAdapter.MODE_DISPLAY, DashboardPagerFragment.this);
		}

		void setDashboardIds(@NonNull ArrayList<DashboardConfiguration> dashboards) {
			this.dashboards.clear();
			this.dashboards.addAll(dashboards);
			notifyDataSetChanged();
		}

		@Nullable
		DashboardFragment getCurrentFragment() {
			return currentFragment;
		}

		/**
		 * The pager calls this with the page it is showing; getCurrentFragment, and so
		 * onBackPressed, rely on the value stored here.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (getCurrentFragment() != object) {
				this.currentFragment = ((DashboardFragment) object);
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return dashboards.get(position).name;
		}

		/**
		 * Linear search that returns the index of the first dashboard with the given id, or -1 if
		 * none matches.
		 */
		int getDashboardPosition(int dashboardId) {
			int pos = 0;
			for (DashboardConfiguration dashboard : dashboards) {
				if (dashboard.id == dashboardId) {
					return pos;
				}
				pos++;
			}
			return -1;
		}
	}
}
