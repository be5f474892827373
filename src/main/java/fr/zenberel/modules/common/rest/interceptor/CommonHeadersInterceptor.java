/*
 * Adds "Connection: Close" to each outgoing request and then passes it on. This asks the server to
 * close the connection after the response instead of keeping it alive.
 */
package fr.zenberel.modules.common.rest.interceptor;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor
{
	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException
	{
		// add appends a value, so a request that already has a Connection header ends up with two
		// values.
		request.getHeaders().add("Connection", "Close");
		return execution.execute(request, body);
	}
}
