/*
 * Flattens a Facebook post DTO into a FacebookItem. It copies the identifiers, author, type, link
 * and date, falls back to the story text when there is no message, and takes the comment and like
 * totals from summary objects.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookLikesDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookPersonDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookSummaryDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookConverter extends  BaseConverter<FacebookItem, FacebookItemDTO> {
	
	@Override
	public FacebookItem fromDTO(FacebookItemDTO facebookItemDTO) {
		final FacebookItem item = new FacebookItem();
		
		// As in the comment converter, a post without "from" leaves the author unset.
		final FacebookPersonDTO messageAuthor = facebookItemDTO.getFrom();
		item.setId(facebookItemDTO.getId());
		item.setObjectId(facebookItemDTO.getObjectId());
		if(messageAuthor != null) {
			item.setFromId(messageAuthor.getId());
			item.setFrom(messageAuthor.getName());
		}
		item.setType(facebookItemDTO.getType());
		item.setLink(facebookItemDTO.getLink());
		item.setPublishDate(facebookItemDTO.getCreatedTime());
		
		// When StringUtils.isEmpty reports the message empty, the story text is used instead, so a
		// post with no message but a story such as "shared a link" still shows text.
		String message = facebookItemDTO.getMessage();
		if(StringUtils.isEmpty(message)) {
			message = facebookItemDTO.getStory();
		}
		item.setMessage(message);
		
		// Counts come only from the summary's total, never from counting the listed entries. A
		// missing wrapper or summary leaves the item's count at whatever default FacebookItem has.
		final FacebookCommentsDTO commentsDTO = facebookItemDTO.getComments();
		if(commentsDTO != null) {
			final FacebookSummaryDTO commentsSummary = commentsDTO.getSummary();
			if(commentsSummary != null) {
				item.setCommentsCount(commentsSummary.getTotalCount());
			}
		}

		final FacebookLikesDTO likesDTO = facebookItemDTO.getLikes();
		if(likesDTO != null) {
			final FacebookSummaryDTO likesSummary = likesDTO.getSummary();
			if(likesSummary != null) {
				item.setLikesCount(likesSummary.getTotalCount());
			}
		}
		
		return item;
	}


}
