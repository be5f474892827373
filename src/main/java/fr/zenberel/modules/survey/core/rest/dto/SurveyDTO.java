/*
 * Holds a survey as returned by the server. buildModel copies its id, title and dates into a
 * Survey and converts the optional theme and each screen. setId and setScreens let SurveyConverter
 * build the outgoing copy.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.support.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyDTO {

    private long id;
    private long startDate;
    private long endDate;
    @Nullable
    private ThemeDTO theme;
    @Nullable
    private String title;
    @Nullable
    private List<ScreenDTO> screens;

    public long getId() {
        return id;
    }

    @Nullable
    public List<ScreenDTO> getScreens() {
        return screens;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    @Nullable
    public ThemeDTO getTheme() {
        return theme;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public Survey buildModel() {
        Survey s = new Survey();
        s.setId(this.id);
        s.setTitle(title);
        s.setStartDate(startDate);
        s.setEndDate(endDate);
        // Without a theme, the Survey's theme is left unset.
        if (theme !=null) {
            s.setTheme(theme.buildModel());
        }
        // Screens always reach the model as a list, which is empty when the server sent none, in
        // the order received.
        List<Screen> screenList = new ArrayList<>();
        if (screens != null) {
            for (ScreenDTO item : screens) {
                screenList.add(item.buildModel());
            }
        }
        s.setScreens(screenList);
        return s;
    }

    public void setScreens(@Nullable List<ScreenDTO> screens) {
			this.screens = screens;
		}

    public void setId(long id) {
        this.id = id;

    }
}
