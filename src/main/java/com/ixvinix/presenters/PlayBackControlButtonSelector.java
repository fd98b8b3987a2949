/*
 * Supplies button presenters for playback control actions. getPresenter returns the primary button
 * presenter for every item, and getPresenters lists only that presenter. Each ButtonPresenter
 * inflates a leanback control-button layout, binds the Action's icon, label and content
 * description, and stores the Action as the button's tag. A key listener on each button lets Back
 * and volume keys through and swallows other keys while the playback activity's controller blocks
 * key input. The constructor's context goes into a static field, so the most recently built
 * selector decides which activity that check reads.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.R;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ixvinix.activity.PlayBackVideoActivity;

/**
 * The {@link PresenterSelector} for the playback control button views. Every {@link Action}
 * is shown with the primary button presenter.
 */
public class PlayBackControlButtonSelector extends PresenterSelector {
    /**
     * Holds only primaryPresenter, matching what getPresenter returns.
     */
    private final Presenter[] presenters;
    private final Presenter primaryPresenter;
    private final Presenter secondaryPresenter;
    /**
     * Static, so each new selector overwrites it for every ButtonPresenter.
     */
    private static Context context;

    public PlayBackControlButtonSelector(Context contextin) {
        context = contextin;
        primaryPresenter = new ButtonPresenter(R.layout.lb_control_button_primary);
        secondaryPresenter = new ButtonPresenter(R.layout.lb_control_button_secondary);
        presenters = new Presenter[] {primaryPresenter};
    }

    @Override
    public Presenter getPresenter(Object item) {
        return primaryPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters;
    }

    public interface PlaybackKeyHandler {
    }


    static class ButtonPresenter extends Presenter {
        private int layoutResId;
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            // A key counts as a long press when 500 ms or more separate the down time from the
            // event time, or when it has repeated. For example, down at 1000 and event at 1600
            // gives 600, which is a long press.
            private boolean isLongPress(KeyEvent keyEvent) {
                return keyEvent.getEventTime() - keyEvent.getDownTime() >= 500 || keyEvent.getRepeatCount() > 0;
            }
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Back and volume keys return false before the blocking check, so they still reach
                // the system while input is blocked.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }else if (getContext() instanceof PlayBackVideoActivity && ((PlayBackVideoActivity) getContext()).getController().isKeyInputBlocked()) {
                    // The key is consumed only when the static context is a PlayBackVideoActivity
                    // whose controller reports blocked input.
                    return true;
                }else if (isLongPress(keyEvent)) {
                    Object tag = view.getTag();
                    if (tag instanceof Action) {
                        PlaybackKeyHandler keyHandler = getKeyHandler();
                        if (keyHandler != null) {
                            // no key handler is ever set, so nothing is forwarded
                        }
                    }
                }else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    PlaybackKeyHandler keyHandler = getKeyHandler();
                    if (keyHandler != null) {
                        // no key handler is ever set, so nothing is forwarded
                    }
                }
                // Every key not consumed above returns false, so the button's default handling
                // still runs.
                return false;
            }
        };

        ButtonPresenter(int layoutId) {
            this.layoutResId = layoutId;
        }

        private PlaybackKeyHandler getKeyHandler() {
            return null;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates with the parent's context. The key listener is attached once per created
            // view, not once per bind.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            ButtonViewHolder viewHolder = new ButtonViewHolder(v);
            viewHolder.button.setOnKeyListener(keyListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            Action action = (Action) item;
            ButtonViewHolder vh = (ButtonViewHolder) viewHolder;

            // The long-press branch reads the bound Action back from this tag.
            vh.button.setTag(action);

            // Actions with NO_ID act as placeholders. Their views are INVISIBLE, so they keep
            // their layout space, and disabled, so they do not respond to clicks.
            if (action.getId() == Action.NO_ID) {
                vh.label.setVisibility(View.INVISIBLE);
                vh.icon.setVisibility(View.INVISIBLE);
                vh.button.setVisibility(View.INVISIBLE);
                vh.label.setEnabled(false);
                vh.icon.setEnabled(false);
                vh.button.setEnabled(false);
            } else {
                vh.label.setVisibility(View.VISIBLE);
                vh.icon.setVisibility(View.VISIBLE);
                vh.button.setVisibility(View.VISIBLE);
                vh.label.setEnabled(true);
                vh.icon.setEnabled(true);
                Drawable icon = action.getIcon();
                vh.icon.setImageDrawable(icon);
                vh.button.setEnabled(true);
                if (vh.label != null) {
                    // The text label is shown only when the action has no icon. With an icon, the
                    // label is cleared.
                    if (action.getIcon() == null) {
                        vh.label.setText(action.getLabel1());
                    } else {
                        vh.label.setText(null);
                    }
                }
                // Falls back to label1 when label2 is empty. For example, label1 "Play" with an
                // empty label2 gives "Play".
                CharSequence contentDescription = TextUtils.isEmpty(action.getLabel2()) ? action.getLabel1()
                        : action.getLabel2();
                // The description and accessibility event are sent only when the text changes, so
                // rebinding the same action does not repeat the event.
                if (!TextUtils.equals(vh.button.getContentDescription(), contentDescription)) {
                    vh.button.setContentDescription(contentDescription);
                    vh.button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ButtonViewHolder vh = (ButtonViewHolder) viewHolder;
            vh.icon.setImageDrawable(null);
            if (vh.label != null) {
                vh.label.setText(null);
            }
            vh.button.setContentDescription(null);
        }

        @Override
        public void setOnClickListener(ViewHolder viewHolder, View.OnClickListener listener) {
            ButtonViewHolder vh = (ButtonViewHolder) viewHolder;
            vh.button.setOnClickListener(listener);
        }
    }

    /**
     * The view ids come from leanback's resources, matching the inflated control-button layouts.
     */
    private static class ButtonViewHolder extends Presenter.ViewHolder {
        ImageView icon;
        TextView label;
        View button;

        ButtonViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.label);
            button = view.findViewById(R.id.button);
        }
    }

    /**
     * Returns the context given to the most recently constructed selector.
     */
    static Context getContext() {
        return context;
    }
}
