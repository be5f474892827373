/*
 * One entry of a survey list: Jackson maps the JSON field surveyId to id, and the title may be
 * null.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SurveyItem {
    @JsonProperty("surveyId")
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }
}
