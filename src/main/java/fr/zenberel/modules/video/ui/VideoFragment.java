/*
 * Fragment that, in onCreate, starts VideoYoutubeActivity_ for its videoId argument in a new task,
 * but only when that argument is non-empty. It returns a fixed default title and returns false
 * from onBackPressed.
 */
package fr.zenberel.modules.video.ui;

import android.content.Intent;
import android.os.Bundle;

import fr.zenberel.components.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class VideoFragment extends AbstractModuleFragment
{

	@FragmentArg
	String videoId;

	public VideoFragment() {
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// hasLength is false for a missing or empty id, so no activity is started in that case.
		if ( StringUtils.hasLength( videoId ) ) {
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the base
			// context, not from an Activity.
			VideoYoutubeActivity_.intent( getActivity().getBaseContext() )
			                     .flags( Intent.FLAG_ACTIVITY_NEW_TASK )
			                     .videoId( this.videoId )
			                     .start();
		}
	}

	@Override
	protected String getDefaultTitle()
	{
		return "Video Youtube";
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}
}
