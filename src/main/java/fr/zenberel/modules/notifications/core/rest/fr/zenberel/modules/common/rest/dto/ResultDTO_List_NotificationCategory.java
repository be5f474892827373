package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;

import java.util.List;

//CHECKSTYLE:OFF
public class ResultDTO_List_NotificationCategory extends ResultDTO<List<NotificationCategory>> {

}
//CHECKSTYLE:ON
