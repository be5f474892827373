package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

//CHECKSTYLE:OFF
public class ResultDTO_NotificationMessage extends ResultDTO<NotificationMessage> {

}
//CHECKSTYLE:ON
