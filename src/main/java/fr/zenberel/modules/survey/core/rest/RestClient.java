/*
 * Declares the survey web service as an annotated interface. Each method names an HTTP verb and a
 * path template, and its @Path arguments fill the {placeholders} in that template. Every body goes
 * through the custom Jackson converter. The root URL and the rest template come from the two
 * extended interfaces, so the base address is set at run time.
 */
package fr.zenberel.modules.survey.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get("/application/{applicationId}/survey/{surveyId}?surveyType={surveyType}")
    ResultDTO<SurveyDTO> getSurvey(@Path long applicationId, @Path long surveyId, @Path String surveyType);

    @Get("/modulesurvey/{sourceId}")
    ResultDTO<SurveyList> getSurveyList(@Path long sourceId);

    @Post("/application/{applicationId}/survey/{surveyId}")
    ResultDTO<SurveyDTO> sendSurvey(@Path long applicationId,@Path long surveyId, @Body SurveyResultDTO surveyResultDTO);
}
