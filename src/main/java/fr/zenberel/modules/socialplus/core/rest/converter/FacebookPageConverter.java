/*
 * Copies the id, name and like count of a Facebook account DTO into NetworkInfos, the same model
 * InstagramUserConverter fills. The DTO itself must not be null, because no null check guards the
 * getters.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookPageConverter extends BaseConverter<NetworkInfos, FacebookAccountInfoDTO> {

	@Override
	public NetworkInfos fromDTO(FacebookAccountInfoDTO facebookAccountInfoDTO)  {

		NetworkInfos info = new NetworkInfos();
		
		info.setId(facebookAccountInfoDTO.getId());
		info.setName(facebookAccountInfoDTO.getName());
		info.setLikes(facebookAccountInfoDTO.getLikes());
		
		return info;
	}
}
