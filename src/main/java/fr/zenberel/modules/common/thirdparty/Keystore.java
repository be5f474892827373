/*
 * Looks up third-party keys stored as Android string resources. Each ThirdParty constant maps to a
 * resource name, which is resolved by name at runtime within the app's own package. The method
 * returns null when no matching resource exists.
 */
package fr.zenberel.modules.common.thirdparty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Keystore
{

	public static enum ThirdParty
	{
		GOOGLE,
		FACEBOOK,
		INSTAGRAM,
		TWITTER_CONSUMER_KEY,
		TWITTER_CONSUMER_SECRET,
		TWITTER_ACCESS_TOKEN,
		TWITTER_ACCESS_TOKEN_SECRET
	}

	@Nullable
	public static String getKey(@NonNull Context context, @NonNull ThirdParty thirdParty)
	{
		String keystoreName;
		switch (thirdParty)
		{
			case GOOGLE:
				keystoreName = "keystore_google";
				break;
			case FACEBOOK:
				keystoreName = "keystore_facebook";
				break;
			case INSTAGRAM:
				keystoreName = "keystore_instagram";
				break;
			case TWITTER_ACCESS_TOKEN:
				keystoreName = "keystore_twitter_access_token";
				break;
			case TWITTER_ACCESS_TOKEN_SECRET:
				keystoreName = "keystore_twitter_access_token_secret";
				break;
			case TWITTER_CONSUMER_KEY:
				keystoreName = "keystore_twitter_consumer_key";
				break;
			case TWITTER_CONSUMER_SECRET:
				keystoreName = "keystore_twitter_consumer_secret";
				break;
			default:
				// Every current constant has a case, so this branch only ensures keystoreName is
				// always assigned.
				keystoreName = null;
		}

		if (keystoreName == null)
		{
			return null;
		}

		// The lookup is by name, so a build can leave out a key resource without a compile error.
		// getIdentifier then returns 0, which is handled below.
		int id = context.getResources().getIdentifier(keystoreName, "string", context.getPackageName());
		if (id == 0)
		{
			return null;
		}

		return context.getString(id);
	}
}
