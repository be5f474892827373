/*
 * Maps an Instagram comment DTO into the same Comment model the Facebook comments use. The
 * author's full name is set only when an author object is present.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class InstagramCommentsConverter extends  BaseConverter<Comment, InstagramCommentDTO> {
	
	@Override
	public Comment fromDTO(InstagramCommentDTO instagramCommentDTO) {
		final Comment comment = new Comment();
		
		final InstagramUserDTO commentAuthor = instagramCommentDTO.getFrom();
		if(commentAuthor != null) {
			comment.setFrom(commentAuthor.getFullname());
		}
		comment.setMessage(instagramCommentDTO.getText());
		// The comment DTO supplies no like count, so -1 is stored, and readers of Comment must
		// tell it apart from a real count of zero.
		comment.setLikeCount(-1);
		comment.setPublishDate(instagramCommentDTO.getCreatedDate());
		
		return comment;
	}
}
