/*
 * Builds a TwitterItem field by field from one DTO with no checks. Null strings and dates pass
 * through as null, and absent numbers as the 0 the DTO holds.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import org.androidannotations.annotations.EBean;

/**
 * Maps a tweet to a TwitterItem, with its first media as the picture.
 */
@EBean
public class TwitterConverter extends BaseConverter<TwitterItem, TwitterItemDTO> {

	/**
	 * A null DTO throws a NullPointerException at its first getter.
	 */
	@Override
	public TwitterItem fromDTO(TwitterItemDTO twitterItemDTO) {
		final TwitterItem item = new TwitterItem();

		item.setId(twitterItemDTO.getId());
		// The display name goes to from, and the screen name to username.
		item.setFrom(twitterItemDTO.getName());
		item.setUsername(twitterItemDTO.getScreenName());
		item.setIconUrl(twitterItemDTO.getProfileImageUrl());
		item.setMessage(twitterItemDTO.getText());
		item.setPublishDate(twitterItemDTO.getCreatedAt());
		item.setRetweetCount(twitterItemDTO.getRetweetCount());
		item.setFavoriteCount(twitterItemDTO.getFavoriteCount());
		item.setImageUrl(twitterItemDTO.getMediaUrl());
		// Copied as given: when the JSON carries no media, the URL is null and both sizes are 0.
		item.setImageWidth(twitterItemDTO.getMediaWidth());
		item.setImageHeight(twitterItemDTO.getMediaHeight());

		return item;
	}
}
