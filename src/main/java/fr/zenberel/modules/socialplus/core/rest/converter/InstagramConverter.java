/*
 * Builds an InstagramItem, returned as the generic Item, from one Instagram media DTO. It copies
 * the author, date, caption, standard-resolution image, like and comment counts, and an embedded
 * comment list. Nested parts other than the user are null-checked and skipped when absent.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramImagesDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDataDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;

@EBean
public class InstagramConverter extends  BaseConverter<Item, InstagramItemDTO> {
	
	@Override
	public Item fromDTO(InstagramItemDTO source) {
		
		final InstagramItem target = new InstagramItem();
		
		final InstagramUserDTO user = source.getUser();
		final InstagramCommentDTO caption = source.getCaption();
		
		target.setId(source.getId());
		// The user object is dereferenced without a check, so the DTO must always carry a user.
		target.setFrom(user.getFullname());
		target.setIconUrl(user.getProfilePictureUrl());
		// The source date is multiplied by 1000 to give milliseconds for DateTime; for example,
		// 1400000000 becomes 1400000000000, and the long literal keeps the product from
		// overflowing int.
		target.setPublishDate(new DateTime(source.getCreatedDate() * 1000L));
		
		if(caption != null) {
			target.setMessage(caption.getText());
		}		
		
		// Only the standard-resolution image is used, and its URL, width and height are set
		// together or not at all.
		final InstagramImagesDTO imagesDTO = source.getImages();
		if(imagesDTO != null) {			
			final InstagramImageDTO image = imagesDTO.getStandardResolution();
			if(image != null) {
				target.setImageUrl(image.getUrl());
				target.setImageWidth(image.getWidth());
				target.setImageHeight(image.getHeight());
			}
		}
		
		final InstagramItemDataDTO<InstagramUserDTO> likesDTO = source.getLikes();
		if(likesDTO != null) {
			target.setLikesCount(likesDTO.getCount());
		}
		
		final InstagramItemDataDTO<InstagramCommentDTO> commentsDTO = source.getComments();
		if(commentsDTO != null) {
			// The comments count comes from the count field, which can exceed the size of the
			// embedded data list.
			target.setCommentsCount(commentsDTO.getCount());
			final List<InstagramCommentDTO> commentsList = commentsDTO.getData();
			if(commentsList != null) {
				// Each embedded comment keeps only the author's username and the text, and an
				// author-less comment gets a null name.
				final List<InstagramItem.InstagramComment> comments = new ArrayList<InstagramItem.InstagramComment>();
				for(InstagramCommentDTO comment : commentsList) {
					// A comment's author may be absent; unlike InstagramCommentsConverter,
					// the username is used here, not the full name.
					final InstagramUserDTO from = comment.getFrom();
					comments.add(new InstagramItem.InstagramComment(from != null ? from.getUsername() : null, comment.getText()));
				}
				target.setComments(comments);
			}
		}
		
		return target;
	}
}
