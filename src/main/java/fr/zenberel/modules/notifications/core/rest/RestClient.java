/*
 * Declares the notification REST endpoints as an AndroidAnnotations @Rest interface. RestClient_
 * implements each method with RestTemplate: it fills the {placeholders} from @Path parameters and
 * sends @Body arguments as the request body through CustomJacksonHttpMessageConverter.
 */
package fr.zenberel.modules.notifications.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.model.Zone;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    /**
     * Results come wrapped in ResultDTO, and RestClientProxy unwraps them with getData.
     */
    @Get("/push/{appId}/categories")
    ResultDTO<List<NotificationCategory>> getPushCategories(@Path final int appId);

    @Get("/push/zones/{applicationId}")
    ResultDTO<List<Zone>> getZones(@Path final int applicationId);

    @Get("/push/{appId}/android")
    ResultDTO<List<NotificationMessage>> getPushMessages(@Path final int appId);

    @Get("/push/{appId}/android/{id}")
    ResultDTO<NotificationMessage> getPushMessage(@Path final int appId, @Path("id") long messageId);

    @Post("/push/{appIp}/register")
    void register(@Path("appIp") int appId, @Body final Register dto);

    /**
     * These POSTs carry no path variables. localizePush returns nothing, while getMainDashboard
     * returns a wrapped MobileUser.
     */
    @Post("/mobileuser/updatelocation")
    void localizePush(@Body final LocalizePush localizePush);

    @Post("/mobileuser/info")
    ResultDTO<MobileUser> getMainDashboard(@Body UserInformation information);
}
