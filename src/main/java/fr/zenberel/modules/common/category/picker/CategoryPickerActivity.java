/*
 * Lets the user choose which categories of one source to keep, shown as a checklist. load asks
 * CategoryManager for the categories of sourceId and allows an asynchronous fetch. The
 * onDataRetrieved callback sorts them, checks each one the user's stored preferences contain, and
 * publishes the checklist. save turns the checked rows back into categories and stores them
 * through CategoryUserPreferenceManager; an empty stored list and every row checked both mean no
 * filter. save does nothing until a successful retrieval has filled categories.
 */
package fr.zenberel.modules.common.category.picker;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager;
import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class CategoryPickerActivity extends CategoryCheckableActivity implements CacheManager.CacheCallback<List<BaseCategory>> {

    @Bean
    CategoryUserPreferenceManager categoryUserPreferenceManager;

    @Bean
    CategoryManager categoryManager;

    @Extra("widgetHolderUuidArg")
    protected String widgetHolderUUID;

    /**
     * Sorted list from the last successful retrieval, or null until then; save matches checked ids
     * against it to get the category objects.
     */
    private List<BaseCategory> categories;

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return getString(R.string.category_picker_title);
    }

    @Nullable
    @Override
    protected String getShortDescription() {
        return getString(R.string.lp_common_category_short_description);
    }

    @Nullable
    @Override
    protected String getLongDescription() {
        return getString(R.string.lp_common_category_long_description);
    }

    @Override
    protected void load() {
        categoryManager.setSourceId(sourceId);
        categoryManager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    protected void save() {
        // If retrieval failed or has not finished, nothing is stored and no result is set.
        if(this.categories == null) {
            return;
        }

        List<BaseCategory> newSelection = new ArrayList<>();
        // Counts checked rows, not matched categories, so it is compared with the row count even
        // when a checked id matches no category.
        int selectionCount = 0;
        List<CategoryCheckable> checkables = getItems();
        for(CategoryCheckable checkable : checkables) {
            if(checkable.isSelected()) {
                selectionCount += 1;
                for(BaseCategory category : this.categories) {
                    if(StringUtils.equals(checkable.getId(), category.getId())) {
                        newSelection.add(category);
                        break;
                    }
                }
            }
        }

        // Everything selected is stored as "no filter"
        if(selectionCount == getItems().size()) {
            categoryUserPreferenceManager.removeAllCategories(sourceId);
        } else {
            categoryUserPreferenceManager.replaceAll(sourceId, newSelection);
        }

        // The result pairs the finished code with the widget holder UUID that came in as an extra,
        // under the response key.
        Intent data = new Intent();
        data.putExtra("responseWidgetHolderUuidArg", widgetHolderUUID);
        setResult(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, data);
    }

    @Override
    public void onDataRetrieved(@NonNull List<BaseCategory> data, boolean fromCache, @Nullable Exception e) {
        boolean hasSelected = false;
        setLoadingState(false);
        this.categories = CollectionUtils.sortByAlpha(data);
        final List<CategoryCheckable> checkables = new ArrayList<>();
        for(final BaseCategory category : this.categories) {
            boolean selected = categoryUserPreferenceManager.contains(sourceId, category);
            checkables.add(new CategoryCheckable(category.getId(), category.getName(), category.getIcon(), selected));
            // Also flags the category objects themselves, which are the same objects save later
            // adds to the new selection.
            category.setSelected(selected);
            if(selected) {
                hasSelected = true;
            }
        }
        // With no stored category, every row starts checked, which mirrors save storing an
        // all-checked list as no filter; e.g. empty preferences for 4 categories show 4 checked
        // rows.
        if(!hasSelected) {
            for(CategoryCheckable checkable : checkables) {
                checkable.setSelected(true);
            }
        }
        publishData(checkables);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        // Only clears the loading indicator; categories stays null, so a later save does nothing.
        setLoadingState(false);
    }


}
