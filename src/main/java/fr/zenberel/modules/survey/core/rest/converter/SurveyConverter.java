/*
 * Converts between the survey wire objects and the app model. Incoming SurveyDTOs delegate to
 * their own buildModel. toDTO assembles the answer payload sent back to the server from a
 * filled-in Survey plus the user's identifiers.
 */
package fr.zenberel.modules.survey.core.rest.converter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.rest.dto.ScreenDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import java.util.ArrayList;
import java.util.List;

public class SurveyConverter {

    /**
     * Returns null for a null DTO instead of throwing, so a reply without data maps to no survey.
     */
    public static Survey fromDTO(SurveyDTO surveyDTO) {
        return surveyDTO != null ? surveyDTO.buildModel() : null ;
    }

    /**
     * Copies only the survey type, the user block, the survey id, and each screen's id, field type
     * and option answers. Titles, themes and other display fields stay unset.
     */
    public static SurveyResultDTO toDTO(@NonNull Survey survey, @Nullable String notificationToken, @NonNull String uid) {
        SurveyResultDTO surveyResultDTO = new SurveyResultDTO();
        surveyResultDTO.setType(survey.getType());

        SurveyResultDTO.UserDTO userDTO = new SurveyResultDTO.UserDTO();
        userDTO.setNotificationToken(notificationToken);
        userDTO.setUid(uid);
        surveyResultDTO.setUser(userDTO);

        SurveyDTO surveyDTO = new SurveyDTO();
        surveyDTO.setId(survey.getId());

        // The screens list is always set, and it is empty when the survey has none, so the payload
        // never carries a null screen list.
        List<ScreenDTO> screenDTOs = new ArrayList<>();
        if (survey.getScreens() != null) {
            for (Screen screen : survey.getScreens()) {
                ScreenDTO screenDTO = new ScreenDTO();
                screenDTO.setId(screen.getId());
                // A screen that asks nothing has no field type.
                screenDTO.setFieldType(screen.getFieldType() == null ? null : screen.getFieldType().name());

                // A screen with no option list keeps null options here, whereas a survey with no
                // screens still gets an empty list.
                if (screen.getOptions() != null) {
                    List<ScreenDTO.OptionDTO> optionDTOs = new ArrayList<>();
                    for (Screen.Option option : screen.getOptions()) {
                        ScreenDTO.OptionDTO optionDTO = new ScreenDTO.OptionDTO();
                        optionDTO.setId(option.getId());
                        // Enum field types travel as their name() string, and a null type stays
                        // null.
                        optionDTO.setFieldType(option.getFieldType() == null ? null : option.getFieldType().name());
                        optionDTO.setSelected(option.isSelected());
                        optionDTO.setAnswer(option.getAnswer());
                        optionDTOs.add(optionDTO);
                    }
                    screenDTO.setOptions(optionDTOs);
                }
                screenDTOs.add(screenDTO);
            }
        }
        surveyDTO.setScreens(screenDTOs);
        surveyResultDTO.setSurvey(surveyDTO);
        return surveyResultDTO;
    }
}
