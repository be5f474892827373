/*
 * Maps an Instagram user DTO into NetworkInfos by copying the id and full name. Follower counts
 * are taken from the nested counts object when it exists.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCountsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class InstagramUserConverter extends BaseConverter<NetworkInfos, InstagramUserDTO> {

	@Override
	public NetworkInfos fromDTO(InstagramUserDTO instagramUserDTO) {
		
		NetworkInfos network = new NetworkInfos();
		
		network.setId(instagramUserDTO.getId());
		network.setName(instagramUserDTO.getFullname());
		
		final InstagramCountsDTO counts = instagramUserDTO.getCounts();
		if(counts != null) {
			// The follower count is stored in the likes field, so NetworkInfos likes mean
			// followers here but page likes from FacebookPageConverter.
			network.setLikes(counts.getFollowedBy());
		}
		
		return network;
	}
}
