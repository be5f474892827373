/*
 * Declares the single newsletter call for the REST generator. The generated RestClient_ turns it
 * into a POST that carries the form as its body.
 */
package fr.zenberel.modules.newsletter.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * The custom Jackson converter is the only converter, so both the form and the reply go through
 * it.
 */
@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Post("/newsletter/{sourceId}")
    ResultDTO<Object> register(@Path Long sourceId, @Body NewslettersData data);
}
