/*
 * Base for REST proxies that configures a generated client once its dependencies are injected and
 * runs calls through execute, which turns every failure into a RestException with a localized
 * message. After injection, configureRestClient sets the root URL from ClientConfig, wraps the
 * request factory in a buffering one, applies timeouts and appends the header and logging
 * interceptors. Subclasses supply the client through getRestClientRootUrl and getRestClientSupport
 * and pass each call as a SimpleRestExecutor or RestExecutor lambda. buildException maps server
 * status codes 1000 and 1001 to dedicated exception types and lets getErrorMessage pick a message
 * from the transport error.
 */
package fr.zenberel.modules.common.rest;

import android.content.Context;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor;
import fr.zenberel.modules.common.rest.interceptor.LoggingInterceptor;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory;
import fr.zenberel.modules.common.utils.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@EBean
public abstract class AbstractRestClientProxy {

    private static final int CONNECT_TIMEOUT = 2 * 60 * 1000; //120000 milliseconds
    private static final int READ_TIMEOUT = 2 * 60 * 1000; //120000 milliseconds

    @RootContext
    protected Context context;
    @Bean
    protected BaseHttpRequestFactory baseHttpRequestFactory;
    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    @AfterInject
    protected void configureRestClient() {
        ClientConfig clientConfig = ClientConfig.getInstance();

        getRestClientRootUrl().setRootUrl(clientConfig.rootUrl);

        RestTemplate restTemplate = getRestClientSupport().getRestTemplate();

        // Buffering keeps the response body in memory so it can be read more than once, as when
        // the logging interceptor reads it before the converters do.
        restTemplate.setRequestFactory(new BufferingClientHttpRequestFactory(baseHttpRequestFactory));

        ClientHttpRequestFactory clientHttpRequestFactory = restTemplate.getRequestFactory();
        if (clientHttpRequestFactory instanceof SimpleClientHttpRequestFactory) {
            Logger.debug("HttpUrlConnection is used");
            ((SimpleClientHttpRequestFactory) clientHttpRequestFactory).setConnectTimeout(CONNECT_TIMEOUT);
            ((SimpleClientHttpRequestFactory) clientHttpRequestFactory).setReadTimeout(READ_TIMEOUT);
        } else if (clientHttpRequestFactory instanceof HttpComponentsClientHttpRequestFactory) {
            Logger.debug("HttpClient is used");
            ((HttpComponentsClientHttpRequestFactory) clientHttpRequestFactory).setConnectTimeout(CONNECT_TIMEOUT);
            ((HttpComponentsClientHttpRequestFactory) clientHttpRequestFactory).setReadTimeout(READ_TIMEOUT);
        }

        List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
        // Creates and installs the list when the template returns none, so the adds below always
        // land on the list the template uses.
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            restTemplate.setInterceptors(interceptors);
        }
        // RestTemplate applies interceptors in list order, so the common headers are already on a
        // request by the time the logging interceptor sees it.
        interceptors.add(commonHeadersInterceptor);
        interceptors.add(new LoggingInterceptor());
    }

    protected <E> E execute(SimpleRestExecutor<E> restExecutor) throws RestException {
        try {
            return restExecutor.execute();
        } catch (Exception e) {
            // Status 0 matches neither server code in buildException, so the exception type is
            // always RestException and the message comes from the caught exception.
            throw buildException(0, e);
        }
    }

    /**
     * Success requires a non-null DTO whose status is exactly 0; any other status is turned into
     * an exception.
     */
    protected <E> ResultDTO<E> execute(RestExecutor<E> restExecutor) throws RestException {
        ResultDTO<E> result;
        try {
            result = restExecutor.execute();
        } catch (Exception e) {
            Logger.debug("error " + e.getMessage());
            e.printStackTrace();
            // Any exception from the call, including a parsing failure, becomes a RestException
            // with the original as its cause.
            throw buildException(0, e);
        }
        if (result == null) {
            // server returned an error code or an unknown error issue
            throw buildException(0, null);
        } else {
            //check the status
            if (result.getStatus() != 0) {
                // A status of 1001 gives SessionExpiredException, 1000 gives KnownRestException,
                // and any other non-zero value such as 42 gives a RestException with the generic
                // message, because the throwable is null.
                throw buildException(result.getStatus(), null);
            }
        }
        return result;
    }

    /**
     * Only these status codes choose the exception subtype; the throwable, when present, is kept
     * as the cause.
     */
    private RestException buildException(int status, @Nullable Throwable throwable) {
        if (throwable != null) {
            Logger.debug("Rest error :\u00a0" + throwable.getMessage());
            throwable.printStackTrace();
        }
        // choose what exception to throw
        if (status == 1001) {   // SESSION_EXPIRED
            return new SessionExpiredException(context.getString(R.string.rest_errorSessionExpired), throwable);
        } else if (status == 1000) {   // ERROR
            return new KnownRestException(context.getString(R.string.rest_errorGeneric), throwable);
        }
        return new RestException(getErrorMessage(throwable), throwable);
    }

    /**
     * A null throwable is neither type below, so it falls through to the generic message.
     */
    private String getErrorMessage(Throwable throwable) {
        if (throwable instanceof HttpClientErrorException) {
            HttpStatus statusCode = ((HttpClientErrorException) throwable).getStatusCode();
            // Only 404 has its own message; every other client error status falls through to the
            // generic one.
            switch (statusCode) {
                case NOT_FOUND:
                    return context.getString(R.string.rest_errorNotFound);
            }
        } else if (throwable instanceof ResourceAccessException) {
            // Spring reports I/O failures as ResourceAccessException, so the underlying socket
            // cause tells a timeout from an unreachable host.
            Throwable cause = throwable.getCause();
            if (cause != null) {
                if (cause instanceof SocketTimeoutException) {
                    return context.getString(R.string.rest_errorTimeout);
                } else if (cause instanceof UnknownHostException) {
                    return context.getString(R.string.rest_errorUnreachable);
                }
            }
        }
        return context.getString(R.string.rest_errorGeneric);
    }

    /**
     * Subclasses return their generated client, and configureRestClient uses it to set the root
     * URL.
     */
    protected abstract RestClientRootUrl getRestClientRootUrl();

    protected abstract RestClientSupport getRestClientSupport();

    /**
     * For calls whose return value is used as it is, without a ResultDTO status check.
     */
    public interface SimpleRestExecutor<E> {
        E execute();
    }

    /**
     * For calls that return a ResultDTO, whose status execute checks before handing it back.
     */
    public interface RestExecutor<E> {
        ResultDTO<E> execute();
    }
}
