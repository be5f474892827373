/*
 * Shows the surveys for one source in a recycler list and opens a survey when an unanswered row is
 * tapped. afterViews builds the adapter, points the manager at sourceId and starts a load. The
 * manager answers through the CacheCallback methods, which fill the adapter and move the screen
 * between the loading, data, empty and error states.
 */
package fr.zenberel.modules.survey.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.SurveyItem;
import fr.zenberel.modules.survey.core.model.SurveyList;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class SurveyListFragment extends BaseRecyclerViewFragment
            implements CacheManager.CacheCallback<SurveyList>, ArrayListRecyclerAdapter.OnClickListener<SurveyItem> {

    @Bean
    SurveyManager manager;

    private SurveyListAdapter adapter;

    @Override
    protected void afterViews() {
        adapter = new SurveyListAdapter(getContext());
        adapter.setOnClickListener(SurveyListFragment.this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Set before the load so the retrieval is scoped to this fragment's source.
        manager.setSourceId(sourceId);
        stateDelegate.setEmptyText(R.string.lp_survey_no_survey);

        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        // LOADING stays shown until one of the two callbacks replaces it.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        manager.retrieveSurveyList(this, cacheStrategy);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            // Rebinds the visible rows so their icons reflect surveys answered since the last
            // bind, for example in the SurveyActivity opened by onItemClick.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_survey_list_title);
    }

    /**
     * SurveyListFragment_ overrides these callbacks to drop them once the view is destroyed. It
     * runs them on the main thread, directly when the caller is already there.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataRetrieved(@NonNull SurveyList surveyList, boolean wasInCache, @Nullable Exception warning) {

        List<SurveyItem> items = surveyList.getSurveys();
        adapter.replaceAll(items);
        // A list with no items selects EMPTY, which shows the lp_survey_no_survey text set in
        // afterViews.
        stateDelegate.setState(CollectionUtils.hasItems(items) ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    @Override
    public void onItemClick(int position, SurveyItem surveyItem) {
        // Tapping a survey that is already answered does nothing.
        if(!SurveyManager.isAlreadyAnswered(surveyItem.getId())) {
            ArrayList<Integer> ids = new ArrayList<>(1);
            ArrayList<String> types = new ArrayList<>(1);

            // The id is cast to int because the activity's ids extra is an Integer list.
            ids.add((int) surveyItem.getId());
            types.add("NORMAL");

            SurveyActivity_.intent(getContext()).ids(ids).types(types).noIgnore(true).start();
        }
    }
}
