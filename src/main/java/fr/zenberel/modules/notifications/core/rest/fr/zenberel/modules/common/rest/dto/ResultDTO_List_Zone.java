package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.Zone;

import java.util.List;

//CHECKSTYLE:OFF
public class ResultDTO_List_Zone extends ResultDTO<List<Zone>> {

}
//CHECKSTYLE:ON
