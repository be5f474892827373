/*
 * Defines the callbacks an implementer needs to follow an activity's create, resume, pause and
 * destroy events and its permission-request results, with the activity passed wherever one is
 * needed.
 */
package fr.zenberel.modules.common.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface ActivityLifeCycleInterface {
    void onResumeActivity(Activity activity);

    void onPauseActivity();

    void onCreateActivity(Activity activity);

    void onDestroyActivity();

    void onRequestPermissionsResultActivity(Activity activity, int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults);
}
