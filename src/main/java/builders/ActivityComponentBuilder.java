/*
 * Builds a Hilt ActivityComponent; bindActivity returns the builder so it chains into build().
 */
package builders;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;

public interface ActivityComponentBuilder
{
    ActivityComponent build();

    ActivityComponentBuilder bindActivity(Activity activity);
}
