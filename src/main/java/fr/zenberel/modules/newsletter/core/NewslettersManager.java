/*
 * Business entry point for the newsletter form. It adds the source id inherited from
 * AbstractManager and forwards the form to the REST proxy.
 */
package fr.zenberel.modules.newsletter.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.newsletter.core.rest.RestClientProxy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NewslettersManager extends AbstractManager {

    @Bean
    RestClientProxy restClientProxy;

    /**
     * Sends the form to the newsletter source set on this manager.
     */
    public void sendNewsletterData(NewslettersData data) throws RestException {
        // Nothing is caught here, so any RestException from the proxy reaches the caller of this
        // method.
        restClientProxy.register(getSourceId(), data);
    }
}
