package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.MobileUser;

//CHECKSTYLE:OFF
public class ResultDTO_MobileUser extends ResultDTO<MobileUser> {

}
//CHECKSTYLE:ON
