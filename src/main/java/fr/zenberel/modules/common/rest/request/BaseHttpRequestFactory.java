/*
 * Creates requests over the JDK's HttpURLConnection, but first runs each URI's text through
 * StringUtils.getTransformedUri. It then re-parses the result with URI.create, which throws
 * IllegalArgumentException if the text is not a valid URI.
 */
package fr.zenberel.modules.common.rest.request;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.IOException;
import java.net.URI;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean
public class BaseHttpRequestFactory extends SimpleClientHttpRequestFactory
{

	@Override
	public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException
	{
		return super.createRequest(URI.create(StringUtils.getTransformedUri(uri.toString())), httpMethod);
	}
}
