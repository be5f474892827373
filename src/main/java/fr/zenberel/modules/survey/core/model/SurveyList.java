/*
 * Wraps the survey entries that Jackson reads from the JSON field entries; the list may be null.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Model representing a list of surveys.
 */
public class SurveyList {
    @JsonProperty("entries")
    private List<SurveyItem> surveys;

    @Nullable
    public List<SurveyItem> getSurveys() {
        return surveys;
    }
}
