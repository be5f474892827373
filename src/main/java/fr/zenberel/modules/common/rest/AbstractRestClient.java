/*
 * Joins root-URL and RestTemplate access in one interface for generated REST clients.
 */
package fr.zenberel.modules.common.rest;

import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

public interface AbstractRestClient extends RestClientRootUrl, RestClientSupport {
}
