package builders;

import android.app.Activity;

import components.ActivityComponent;

/**
 * bindActivity returns the builder, so binding chains straight into build().
 */
public interface ActivityComponentBuilder
{
    ActivityComponent build();

    ActivityComponentBuilder bindActivity(Activity activity);
}
