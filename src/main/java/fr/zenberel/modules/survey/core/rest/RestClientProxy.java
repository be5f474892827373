/*
 * Gives the rest of the app the survey calls as plain data. Each method wraps one RestClient call
 * in a RestExecutor and hands it to the inherited execute. It then unwraps the ResultDTO with
 * getData, so callers get either the payload or a RestException. The application id is looked up
 * through AppIdParser when the call runs, not passed in by the caller.
 */
package fr.zenberel.modules.survey.core.rest;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    public SurveyDTO getSurvey(final long id, final String surveyType) throws RestException {
        // The parent's execute runs the call and returns the wrapped result.
        return super.execute(new RestExecutor<SurveyDTO>() {
            @Override
            public ResultDTO<SurveyDTO> execute() {
                // id fills the {surveyId} placeholder, and the application id is fetched again on
                // every call.
                return restClient.getSurvey(AppIdParser.getAppId(), id, surveyType);
            }
        }).getData();
    }

    public SurveyDTO sendSurvey(final long id, final SurveyResultDTO surveyResultDTO) throws RestException {
        return super.execute(new RestExecutor<SurveyDTO>() {
            @Override
            public ResultDTO<SurveyDTO> execute() {
                // The answers travel as the POST body, and the reply is unwrapped to the SurveyDTO
                // it carries.
                return restClient.sendSurvey(AppIdParser.getAppId(),id, surveyResultDTO);
            }
        }).getData();
    }
    
    public SurveyList getSurveyList(final long sourceId) throws RestException {
        return super.execute(new RestExecutor<SurveyList>() {
            @Override
            public ResultDTO<SurveyList> execute() {
                // Unlike the other two calls, the survey list is keyed only by sourceId, with no
                // application id.
                return restClient.getSurveyList(sourceId);
            }
        }).getData();
    }
    

    /**
     * Both overrides return the same restClient, because RestClient extends both RestClientSupport
     * and RestClientRootUrl.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

}
