/*
 * Maps one Facebook comment DTO into the shared Comment model by copying the message, creation
 * time and like count as they are.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookPersonDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class FacebookCommentsConverter extends  BaseConverter<Comment, FacebookCommentDTO> {
	
	@Override
	public Comment fromDTO(FacebookCommentDTO facebookCommentDTO) {
		final Comment comment = new Comment();
		
		final FacebookPersonDTO commentAuthor = facebookCommentDTO.getFrom();
		// When the DTO has no author object, the author name stays unset rather than failing.
		if(commentAuthor != null) {
			comment.setFrom(commentAuthor.getName());
		}
		comment.setMessage(facebookCommentDTO.getMessage());
		comment.setPublishDate(facebookCommentDTO.getCreatedTime());
		comment.setLikeCount(facebookCommentDTO.getLikeCount());
		
		return comment;
	}
}
