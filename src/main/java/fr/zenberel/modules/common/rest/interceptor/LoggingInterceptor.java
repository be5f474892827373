/*
 * Forwards each request to the next step of the execution chain unchanged and returns its
 * response. Private helpers turn a request (method, URI, headers, body) and a response (status,
 * headers) into Logger.info lines. Another helper reads a stream into a single string.
 */
package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class LoggingInterceptor implements ClientHttpRequestInterceptor
{
	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException
	{
		return execution.execute(request, body);
	}

	private void logRequest(HttpRequest request, byte[] body)
	{
		Logger.info("<-- Request " + request.getMethod().name() + " " + request.getURI().toString());
		for (String key : request.getHeaders().keySet())
		{
			// get returns the header's value list, so a header is printed as, for example, "Accept
			// => [application/json, text/plain]".
			Logger.info("Header " + key + " => " + request.getHeaders().get(key));
		}
		// The bytes are decoded with the platform's default charset.
		Logger.info("Body " + new String(body));
		Logger.info("-->");
	}

	private void logResponse(HttpRequest request, ClientHttpResponse response)
	{
		try
		{
			Logger.info("<-- Response " + request.getMethod().name() + " " + request.getURI().toString());
			Logger.info(response.getStatusCode() + " " + response.getStatusText());
			for (String key : response.getHeaders().keySet())
			{
				Logger.info("Header " + key + " => " + response.getHeaders().get(key));
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the status or headers is swallowed, and only this line is
			// logged.
			Logger.info("Can't read response");
		}
	}

	private String readInputStream(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
		{
			// readLine strips line breaks and nothing is added back, so "a\nb" becomes "ab".
			sb.append(line);
		}
		return sb.toString();
	}
}
