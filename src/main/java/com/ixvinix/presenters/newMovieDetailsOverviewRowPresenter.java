/*
 * Shows a movie details row as an overview view with up to three horizontal grids beneath it,
 * holding actions, videos and seasons. createRowViewHolder inflates the layout, builds the
 * ViewHolder and then gives it one bridge adapter per grid. onBindRowViewHolder binds the overview
 * to the row's item, and ViewHolder.onBind then fills the grids from the MovieDetailsOverviewRow
 * adapters, hides the video or season panel when it has nothing to show, and sizes the top panel.
 * The hasVideos, hasSeasons and pendingDown flags set during binding and key handling decide where
 * D-pad focus moves between the grids. Selection in any grid is reported to the row's
 * item-selected listener, and clicks go to the row's item-clicked listener and, for actions, to
 * the action-clicked listener.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.row.MovieDetailsOverviewRow;

import app.model.MultiSeasonVideo;
import app.model.VideoInfo;
import app.model.BundleVideo;

/**
 * RowPresenter for a movie details row: an overview, a row of actions and
 * optional rows of videos and seasons below it.
 *
 * @see DetailsOverviewRow
 */
public class newMovieDetailsOverviewRowPresenter extends RowPresenter {
    /**
     * ViewHolder for the {@link newMovieDetailsOverviewRowPresenter}.
     */
    public class ViewHolder extends RowPresenter.ViewHolder {
        /**
         * Parent of the actions, videos and seasons grids; updateTopHeight sets its height
         * depending on whether videos are shown.
         */
        final FrameLayout topPanel;
        final ViewGroup container;
        final ViewGroup overviewContainer;
        final HorizontalGridView actionsGrid;
        final HorizontalGridView videosGrid;
        final HorizontalGridView seasonsGrid;
        /**
         * Created once per row view holder by the overview presenter, then rebound and unbound by
         * the outer presenter for each row.
         */
        final Presenter.ViewHolder overviewHolder;
        final LinearLayout videosPanel;
        final LinearLayout seasonsPanel;
        /**
         * All three bridges are still null while the constructor runs, because createRowViewHolder
         * assigns them only after the constructor returns.
         */
        ItemBridgeAdapter actionsBridge;
        ItemBridgeAdapter videosBridge;
        ItemBridgeAdapter seasonsBridge;
        /**
         * Set by bindVideos and bindSeasons and read by the key listeners and updateTopHeight, so
         * they must be bound before focus moves or the height is worked out.
         */
        boolean hasVideos = false;
        boolean hasSeasons = false;
        /**
         * Set when DPAD_DOWN is pressed in the videos grid and cleared by the videos listener on
         * its next unhandled key or by the actions listener.
         */
        boolean pendingDown = false;

        /**
         * Selection callbacks that arrive while the grid is computing layout are skipped, so only
         * selection changes outside a layout pass reach the row listener.
         */
        final OnChildSelectedListener actionsSelectedListener = new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                if (!actionsGrid.isComputingLayout()) {
                    dispatchItemSelection(view);
                }
            }
        };

        int actionsCount;
        /**
         * Moves focus between grids for keys the actions grid does not handle; a consumed key
         * returns true, and anything else returns false and falls through to normal handling.
         */
        private BaseGridView.OnUnhandledKeyListener actionsKeyListener = new BaseGridView.OnUnhandledKeyListener() {
            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                // Runs for every unhandled key, before any branch is checked, so the actions grid
                // stays able to take focus back.
                actionsGrid.setFocusable(true);
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    actionsGrid.requestFocus();
                    pendingDown = false;
                    return true;
                } else if (hasVideos && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    videosGrid.requestFocus();
                    return true;
                } else if (hasVideos && pendingDown && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    pendingDown = false;
                    videosGrid.requestFocus();
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    actionsGrid.requestFocus();
                    return true;
                }
                return false;
            }
        };

        int videosCount;
        /**
         * Moves focus up out of the videos grid to seasons when they are shown, otherwise to
         * actions; DPAD_DOWN is only recorded in pendingDown.
         */
        private BaseGridView.OnUnhandledKeyListener videosKeyListener = new BaseGridView.OnUnhandledKeyListener() {
            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                videosGrid.setFocusable(true);
                // Cleared on every unhandled key, so pendingDown only survives from a DPAD_DOWN
                // press until the next key this listener sees.
                pendingDown = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (hasSeasons) {
                        seasonsGrid.requestFocus();
                    } else {
                        actionsGrid.requestFocus();
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // The key still returns false here, so the down press is not consumed and
                    // normal focus search goes on.
                    pendingDown = true;
                }
                return false;
            }
        };
        final OnChildSelectedListener videosSelectedListener = new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                if (!videosGrid.isComputingLayout()) {
                    dispatchVideoSelection(view);
                }
            }
        };

        int seasonsCount;
        /**
         * Uses the view-holder callback rather than the child-view one, and passes the item view
         * of the selected child to dispatchSeasonSelection.
         */
        final OnChildViewHolderSelectedListener seasonsSelectedListener = new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (!seasonsGrid.isComputingLayout()) {
                    dispatchSeasonSelection(child.itemView);
                }
            }
        };

        /**
         * Constructor for ViewHolder.
         *
         * @param view          The View object.
         * @param overviewPresenter The Presenter object to be used to create
         *                      the overview view holder.
         */
        public ViewHolder(View view, Presenter overviewPresenter) {
            // The inflated layout must contain every id looked up here; topPanel must hold the
            // three grids and the two panels.
            super(view);
            container = (ViewGroup) view.findViewById(R.id.f0);
            topPanel = (FrameLayout) view.findViewById(R.id.c0);
            overviewContainer = (ViewGroup) view.findViewById(R.id.e0);

            overviewHolder = overviewPresenter.onCreateViewHolder(overviewContainer);
            overviewContainer.addView(overviewHolder.view);

            actionsGrid = (HorizontalGridView) topPanel.findViewById(R.id.d0);
            // Sets a null adapter at this point; bindActions installs the real bridge once a row
            // is bound.
            actionsGrid.setAdapter(actionsBridge);
            actionsGrid.setOnChildSelectedListener(actionsSelectedListener);
            actionsGrid.setOnUnhandledKeyListener(actionsKeyListener);
            // Colours come from the presenter's context, which the outer constructor stores before
            // any view holder is made.
            actionsGrid.setBackgroundColor(context.getResources().getColor(R.color.y));

            videosPanel = (LinearLayout) topPanel.findViewById(R.id.C0);
            videosGrid = (HorizontalGridView) topPanel.findViewById(R.id.B0);
            videosGrid.setHorizontalSpacing(15);
            videosGrid.setAdapter(videosBridge);
            videosGrid.setOnChildSelectedListener(videosSelectedListener);
            videosGrid.setOnUnhandledKeyListener(videosKeyListener);

            seasonsPanel = (LinearLayout) topPanel.findViewById(R.id.p5);
            seasonsGrid = (HorizontalGridView) topPanel.findViewById(R.id.o5);
            seasonsGrid.setHorizontalSpacing(15);
            seasonsGrid.setAdapter(seasonsBridge);
            seasonsGrid.setOnChildViewHolderSelectedListener(seasonsSelectedListener);
        }

        /**
         * Fills the videos grid from the row's adapter and picks the item to select, using vid as
         * the video id to look for.
         */
        void bindVideos(ObjectAdapter adapter, String vid) {
            // A null or empty adapter resets hasVideos to false and hides the videos panel.
            if (adapter != null && adapter.size() > 0) {
                hasVideos = true;
                videosBridge.setAdapter(adapter);
                videosGrid.setAdapter(videosBridge);
                videosCount = videosBridge.getItemCount();
                videosPanel.setVisibility(View.VISIBLE);

                // Select the requested video, else the last one of type "2", else the first
                int selectedPosition = 0;
                for (int i = 0; i < adapter.size(); i++) {
                    if (adapter.get(i) instanceof BundleVideo) {
                        BundleVideo item = (BundleVideo) adapter.get(i);
                        // Each BundleVideo here needs a non-null videoId and playStatus, because
                        // equals is called on them directly.
                        if (!TextUtils.isEmpty(vid) && item.videoId.equals(vid)) {
                            selectedPosition = i;
                            break;
                        } else if (item.playStatus.equals("2")) {
                            selectedPosition = i;
                        }
                    }
                    if (adapter.get(i) instanceof VideoInfo) {
                        VideoInfo item = (VideoInfo) adapter.get(i);
                    }
                }

                // An exception from setSelectedPosition is caught and dropped, so binding the rest
                // of the row goes on.
                try {
                    videosGrid.setSelectedPosition(selectedPosition);
                } catch (Exception e) {

                }
            } else {
                hasVideos = false;
                videosPanel.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the seasons grid and selects the season whose id equals sid; unlike videos there
         * is no fallback, so without a match the grid keeps its current selection.
         */
        void bindSeasons(ObjectAdapter adapter, String sid) {
            // As with videos, a null or empty adapter resets hasSeasons and hides the seasons
            // panel.
            if (adapter != null && adapter.size() > 0) {
                hasSeasons = true;
                seasonsBridge.setAdapter(adapter);
                seasonsGrid.setAdapter(seasonsBridge);
                seasonsPanel.setVisibility(View.VISIBLE);
                seasonsCount = seasonsBridge.getItemCount();
                int selectedPosition = 0;
                for (int i = 0; i < adapter.size(); i++) {
                    if (adapter.get(i) instanceof MultiSeasonVideo) {
                        MultiSeasonVideo mit = (MultiSeasonVideo) adapter.get(i);
                        if (!TextUtils.isEmpty(sid) && mit.getId().equals(sid)) {
                            selectedPosition = i;
                            // Selection is set only inside the match branch, and the loop stops at
                            // the first MultiSeasonVideo with that id.
                            try {
                                seasonsGrid.setSelectedPosition(selectedPosition);
                            } catch (Exception e) {

                            }
                            break;
                        }
                    }
                }
            } else {
                hasSeasons = false;
                seasonsPanel.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike videos and seasons, actions are bound without a null or size check, and the
         * actions panel is never hidden here.
         */
        void bindActions(ObjectAdapter adapter) {
            actionsBridge.setAdapter(adapter);
            actionsGrid.setAdapter(actionsBridge);
            actionsCount = actionsBridge.getItemCount();
        }

        /**
         * Reports the selected video to the row's item-selected listener, passing the child view
         * holder and item together with this row view holder and row.
         */
        void dispatchVideoSelection(View selectedChildView) {
            // Only reported while this row is selected
            if (!isSelected()) {
                return;
            }
            // With no child view given, the view holder is found from the grid's selected
            // position.
            ItemBridgeAdapter.ViewHolder avh = (ItemBridgeAdapter.ViewHolder) (selectedChildView != null ?
                    videosGrid.getChildViewHolder(selectedChildView) :
                    videosGrid.findViewHolderForPosition(videosGrid.getSelectedPosition()));
            // When no child view holder is found, the listener still gets a callback, with a null
            // item and null item view holder.
            if (avh == null) {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(null, null, this, getRow());
                }
            } else {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(avh.getViewHolder(), avh.getItem(), this,
                            getRow());
                }
            }
        }

        void dispatchSeasonSelection(View selectedChildView) {
            // Only reported while this row is selected
            if (!isSelected()) {
                return;
            }
            ItemBridgeAdapter.ViewHolder avh = (ItemBridgeAdapter.ViewHolder) (selectedChildView != null ?
                    seasonsGrid.getChildViewHolder(selectedChildView) :
                    seasonsGrid.findViewHolderForPosition(seasonsGrid.getSelectedPosition()));
            if (avh == null) {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(null, null, this, getRow());
                }
            } else {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(avh.getViewHolder(), avh.getItem(), this,
                            getRow());
                }
            }
        }

        /**
         * Same reporting as for videos, but the fallback lookup uses the layout position of the
         * actions grid's selection.
         */
        void dispatchItemSelection(View selectedChildView) {
            // Only reported while this row is selected
            if (!isSelected()) {
                return;
            }
            ItemBridgeAdapter.ViewHolder avh = (ItemBridgeAdapter.ViewHolder) (selectedChildView != null ?
                    actionsGrid.getChildViewHolder(selectedChildView) :
                    actionsGrid.findViewHolderForLayoutPosition(actionsGrid.getSelectedPosition()));
            if (avh == null) {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(null, null, this, getRow());
                }
            } else {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(avh.getViewHolder(), avh.getItem(), this,
                            getRow());
                }
            }
        }

        /**
         * The height comes from one of two dimension resources, picked by hasVideos, so bindVideos
         * must run first.
         */
        void updateTopHeight() {
            if (hasVideos) {
                int videosTopPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.d);
                // The layout params object is changed in place, with no new params set on the
                // panel.
                topPanel.getLayoutParams().height = videosTopPadding;
            } else {
                int actionsTopPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.c);
                topPanel.getLayoutParams().height = actionsTopPadding;
            }
        }

        /**
         * Order matters: actions first, then videos and seasons set their flags, then
         * updateTopHeight reads hasVideos; getRow must already return the bound row.
         */
        void onBind() {
            MovieDetailsOverviewRow row = (MovieDetailsOverviewRow) getRow();
            bindActions(row.getActionsAdapter());
            bindVideos(row.getVideosAdapter(), row.getVideoId());
            bindSeasons(row.getSeasonsAdapter(), row.getSeasonId());
            updateTopHeight();
        }

        void onUnbind() {

        }
    }

    /**
     * Bridges the actions grid and sends clicks on each action to the row's item-clicked listener
     * and to the presenter's action-clicked listener.
     */
    class ActionsItemBridgeAdapter extends ItemBridgeAdapter {
        newMovieDetailsOverviewRowPresenter.ViewHolder viewHolder;

        ActionsItemBridgeAdapter(newMovieDetailsOverviewRowPresenter.ViewHolder vh) {
            viewHolder = vh;
        }

        private void handleClick(ItemBridgeAdapter.ViewHolder itemViewHolder, View v) {
            BaseOnItemViewClickedListener listener = viewHolder.getOnItemViewClickedListener();
            if (listener != null) {
                listener.onItemClicked(itemViewHolder.getViewHolder(),
                        itemViewHolder.getItem(), viewHolder, viewHolder.getRow());
            }
            if (actionClickedListener != null) {
                // Every item in the actions adapter must be an Action, since it is cast here
                // whenever an action-clicked listener is set.
                actionClickedListener.onActionClicked((Action) itemViewHolder.getItem());
            }
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
            // Listeners are checked at bind time, so one set after an item is bound takes effect
            // only when that item is bound again.
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                itemViewHolder.getPresenter().setOnClickListener(
                        itemViewHolder.getViewHolder(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClick(itemViewHolder, v);
                            }
                        });
            }
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                // Removes the click listener given in onBind, under the same condition that added
                // it.
                itemViewHolder.getPresenter().setOnClickListener(
                        itemViewHolder.getViewHolder(), null);
            }
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder vh) {
        }
    }


    /**
     * Bridge for the videos grid; a click is sent only to the row's item-clicked listener, but
     * either listener being set is enough to attach it.
     */
    class SeriesCards extends ItemBridgeAdapter {
        newMovieDetailsOverviewRowPresenter.ViewHolder viewHolder;

        SeriesCards(newMovieDetailsOverviewRowPresenter.ViewHolder vh) {
            viewHolder = vh;
        }

        private void handleClick(ItemBridgeAdapter.ViewHolder itemViewHolder, View v) {
            BaseOnItemViewClickedListener listener = viewHolder.getOnItemViewClickedListener();
            if (listener != null) {
                listener.onItemClicked(itemViewHolder.getViewHolder(),
                        itemViewHolder.getItem(), viewHolder, viewHolder.getRow());
            }
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                // Each item view must contain a view with this id; the click listener goes on that
                // inner view, not on the item view itself.
                final View inflatedView = itemViewHolder.itemView.findViewById(R.id.u);
                inflatedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(itemViewHolder, v);
                    }
                });
            }
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                // Unbinding clears the click listener through the item's presenter for its view
                // holder.
                itemViewHolder.getPresenter().setOnClickListener(
                        itemViewHolder.getViewHolder(), null);
            }
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder vh) {
        }
    }

    /**
     * Bridge for the seasons grid, wired the same way as the videos bridge: clicks on the inner
     * view reach only the row's item-clicked listener.
     */
    class SeasonCards extends ItemBridgeAdapter {
        newMovieDetailsOverviewRowPresenter.ViewHolder viewHolder;

        SeasonCards(newMovieDetailsOverviewRowPresenter.ViewHolder vh) {
            viewHolder = vh;
        }

        private void handleClick(ItemBridgeAdapter.ViewHolder itemViewHolder, View v) {
            BaseOnItemViewClickedListener listener = viewHolder.getOnItemViewClickedListener();
            if (listener != null) {
                listener.onItemClicked(itemViewHolder.getViewHolder(),
                        itemViewHolder.getItem(), viewHolder, viewHolder.getRow());
            }
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                final View inflatedView = itemViewHolder.itemView.findViewById(R.id.u);
                inflatedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(itemViewHolder, v);
                    }
                });
            }
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder itemViewHolder) {
            if (viewHolder.getOnItemViewClickedListener() != null ||
                    actionClickedListener != null) {
                itemViewHolder.getPresenter().setOnClickListener(
                        itemViewHolder.getViewHolder(), null);
            }
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder vh) {
        }
    }




    /**
     * Presenter for the overview part, stored by the constructor and used by createRowViewHolder
     * and the bind and unbind methods.
     */
    private Presenter cardPresenter;
    /**
     * Shared with every ViewHolder for resource lookups in its constructor and in updateTopHeight.
     */
    private Context context;
    /**
     * Read by the actions bridge at bind and click time, and by the video and season bridges at
     * bind and unbind time.
     */
    private OnActionClickedListener actionClickedListener;

    /**
     * Creates a newMovieDetailsOverviewRowPresenter with the given Presenter used to
     * render the details overview portion.
     *
     * @param context           Context used to look up resources.
     * @param overviewPresenter Presenter used to render the details overview
     *                          portion.
     */
    public newMovieDetailsOverviewRowPresenter(Context context, Presenter overviewPresenter) {
        // No header presenter means the row shows no header, and turning off the select effect
        // means the row is not dimmed when unselected.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
        this.context = context;
        this.cardPresenter = overviewPresenter;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResourceId(), parent, false);
        final ViewHolder viewHolder = new ViewHolder(v, cardPresenter);

        // The bridges need the finished ViewHolder, so they are made after its constructor and
        // installed into the grids later by the bind methods.
        viewHolder.actionsBridge = new ActionsItemBridgeAdapter(viewHolder);
        viewHolder.videosBridge = new SeriesCards(viewHolder);
        viewHolder.seasonsBridge = new SeasonCards(viewHolder);

        // Adds a small zoom on focus to action items, with dimming turned off.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(viewHolder.actionsBridge,
                FocusHighlight.ZOOM_FACTOR_XSMALL, false);

        return viewHolder;
    }

    /**
     * Subclasses can supply another layout here, as long as it has the ids the ViewHolder
     * constructor looks up.
     */
    protected int getLayoutResourceId() {
        return R.layout.t0;
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // The super call runs first so the row is attached to the view holder before
        // ViewHolder.onBind reads it through getRow.
        super.onBindRowViewHolder(holder, item);
        // The item must be a MovieDetailsOverviewRow; any other type fails this cast.
        DetailsOverviewRow row = ((MovieDetailsOverviewRow) item);
        ViewHolder vh = ((ViewHolder) holder);
        cardPresenter.onBindViewHolder(vh.overviewHolder, row.getItem());

        vh.onBind();
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        // Unbinding runs in reverse order: the view holder first, then the overview, and the super
        // call last.
        ViewHolder vh = ((ViewHolder) holder);
        vh.onUnbind();
        cardPresenter.onUnbindViewHolder(vh.overviewHolder);
        super.onUnbindRowViewHolder(holder);
    }

    /**
     * Sets the listener for action clicks.
     */
    public void setOnActionClickedListener(OnActionClickedListener listener) {
        // Set this before rows are bound, since the bridges only check for a listener when an item
        // is bound.
        actionClickedListener = listener;
    }
}
