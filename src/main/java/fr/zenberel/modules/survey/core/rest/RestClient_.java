/*
 * Implements RestClient with Spring's RestTemplate. Each call puts its arguments into a map keyed
 * by placeholder name and prefixes the path with rootUrl. exchange then expands the template,
 * sends the request and decodes the reply with the single Jackson converter. The template and root
 * URL can be replaced through the setters, and each later call uses whatever is set at that time.
 */
package fr.zenberel.modules.survey.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;
import fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SurveyDTO;
import fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SurveyList;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Starts with no base address, so calls send only the path until setRootUrl is called.
        rootUrl = "";
        // Drops RestTemplate's default converters, so every request and response body goes through
        // CustomJacksonHttpMessageConverter alone.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public ResultDTO<SurveyDTO> getSurvey(long applicationId, long surveyId, String surveyType) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("surveyType", surveyType);
        urlVariables.put("surveyId", surveyId);
        urlVariables.put("applicationId", applicationId);
        // The concrete ResultDTO_SurveyDTO class is passed because a class literal cannot carry
        // ResultDTO's type argument. It is a subtype of ResultDTO<SurveyDTO>, so the body is
        // returned as is. Placeholders are matched by name, so the order of the put calls does not
        // matter.
        ResponseEntity<ResultDTO_SurveyDTO> responseEntity = restTemplate.exchange(rootUrl+"/application/{applicationId}/survey/{surveyId}?surveyType={surveyType}", HttpMethod.GET, null, ResultDTO_SurveyDTO.class, urlVariables);
        return responseEntity.getBody();
    }

    @Override
    public ResultDTO<SurveyList> getSurveyList(long sourceId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        ResponseEntity<ResultDTO_SurveyList> responseEntity = restTemplate.exchange(rootUrl+"/modulesurvey/{sourceId}", HttpMethod.GET, null, ResultDTO_SurveyList.class, urlVariables);
        return responseEntity.getBody();
    }

    @Override
    public ResultDTO<SurveyDTO> sendSurvey(long applicationId, long surveyId, SurveyResultDTO surveyResultDTO) {
        // The HttpEntity carries only the body, with no extra headers, and the converter
        // serializes surveyResultDTO as the POST payload.
        HttpEntity requestEntity = new HttpEntity(surveyResultDTO);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("surveyId", surveyId);
        urlVariables.put("applicationId", applicationId);
        ResponseEntity<ResultDTO_SurveyDTO> responseEntity = restTemplate.exchange(rootUrl+"/application/{applicationId}/survey/{surveyId}", HttpMethod.POST, requestEntity, ResultDTO_SurveyDTO.class, urlVariables);
        return responseEntity.getBody();
    }
}
