/*
 * Wraps RestClient so that callers get plain model objects. Each method passes an executor to the
 * inherited execute, and failures surface as RestException. RestExecutor bodies return a ResultDTO
 * that is unwrapped with getData. SimpleRestExecutor bodies return their value directly and are
 * used for the two calls that expect no response. The application id comes from AppIdParser on
 * each call rather than being stored.
 */
package fr.zenberel.modules.notifications.core.rest;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.model.Zone;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Returned by both getters below, so the base class sets the root URL and RestTemplate support
     * on this same client.
     */
    @RestService
    RestClient restClient;

    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    public List<NotificationCategory> getPushCategories() throws RestException {

        return execute(new RestExecutor<List<NotificationCategory>>() {

            @Override
            public ResultDTO<List<NotificationCategory>> execute() {
                // The application id is read when the request runs, inside the executor.
                return restClient.getPushCategories(AppIdParser.getAppId());
            }
        }).getData();
    }

    public List<Zone> getZones() throws RestException {

        return execute(new RestExecutor<List<Zone>>() {

            @Override
            public ResultDTO<List<Zone>> execute() {
                int applicationId = AppIdParser.getAppId();
                // Only positive ids reach the server; for zero or a negative id, null is handed to
                // execute instead of a ResultDTO.
                if (applicationId > 0) {
                    return restClient.getZones(applicationId);
                }
                return null;
            }
        }).getData();
    }

    public List<NotificationMessage> getPushMessages() throws RestException {

        return execute(new RestExecutor<List<NotificationMessage>>() {

            @Override
            public ResultDTO<List<NotificationMessage>> execute() {
                return restClient.getPushMessages(AppIdParser.getAppId());
            }
        }).getData();
    }

    public NotificationMessage getPushMessage(final long messageId) throws RestException {

        return execute(new RestExecutor<NotificationMessage>() {

            @Override
            public ResultDTO<NotificationMessage> execute() {
                // messageId is captured from the final parameter by the anonymous executor.
                return restClient.getPushMessage(AppIdParser.getAppId(), messageId);
            }
        }).getData();
    }

    public void register(final Register dto) throws RestException {

        // Void result: the caller only learns success or RestException.
        // PushManager.forceSendRegistration relies on this to decide whether to record the upload
        // time.
        execute(new SimpleRestExecutor<Void>() {

            @Override
            public Void execute() {
                restClient.register(AppIdParser.getAppId(), dto);
                // Null is the only value a Void method can return.
                return null;
            }
        });
    }

    public void localizePush(final LocalizePush localizePush) throws RestException {

        execute(new SimpleRestExecutor<Void>() {

            @Override
            public Void execute() {
                restClient.localizePush(localizePush);
                return null;
            }
        });
    }

    public MobileUser getMainDashboard(final UserInformation userInformation) throws RestException {

        return execute(new RestExecutor<MobileUser>() {

            @Override
            public ResultDTO<MobileUser> execute() {
                // The caller builds the UserInformation; PushManager fills it with the uid, the
                // token and the app id.
                return restClient.getMainDashboard(userInformation);
            }
        }).getData();
    }
}
