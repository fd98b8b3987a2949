/*
 * Presents a details row that shows a description card beside a vertical grid of actions, plus a
 * second grid that can take the first grid's place. createRowViewHolder inflates the layout,
 * builds the ViewHolder around the description presenter's card, and then gives it two
 * ActionBridgeAdapter instances. onBindRowViewHolder binds the description card to the row's item,
 * puts the actions adapter in the primary grid and puts the photo adapter in the hidden secondary
 * grid. Clicking the action with id 3 hides the primary grid and shows the secondary one.
 * Releasing Back on either grid while the secondary grid is visible reverses that swap.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.row.MovieDetailsOverviewRow;

/**
 * Row presenter with no header and no select effect. Binding casts each row to
 * MovieDetailsOverviewRow, so rows must be of that type.
 */
public class MetaPageActionRowPresenter extends RowPresenter
{
    /**
     * Used only to read the actions background colour for both grids.
     */
    private final Context context;
    /**
     * The constructor stores a MetaPageDescPresenter here. Its view holder is created once per row
     * holder and then rebound for each row.
     */
    private final AbstractMovieCardItemPresenter cardPresenter;
    /**
     * Feeds one grid of a row holder and attaches a click handler to each bound item's view. It
     * keeps the owning holder so that a click can switch that holder's grids.
     */
    class ActionBridgeAdapter extends ItemBridgeAdapter
    {
        MetaPageActionRowPresenter.ViewHolder owner;

        ActionBridgeAdapter(MetaPageActionRowPresenter.ViewHolder owner) {
            this.owner = owner;
        }

        /**
         * The action listener runs before the grid swap, so it still sees the primary grid as
         * visible.
         */
        private void handleClick(ItemBridgeAdapter.ViewHolder holder, View view) {
            if (MetaPageActionRowPresenter.this.actionClickedListener != null) {
                MetaPageActionRowPresenter.this.actionClickedListener.onActionClicked((Action)holder.getItem());
            }

            // The action with id 3 switches from the primary grid to the secondary grid
            if (((Action)holder.getItem()).getId() == 3L) {
                this.owner.primaryGrid.setVisibility(View.GONE);
                this.owner.secondaryGrid.setVisibility(View.VISIBLE);
            }

        }

        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder holder) {
        }

        public void onBind(ItemBridgeAdapter.ViewHolder holder) {
            // The listener is attached through the item's own presenter, so the presenter decides
            // which view is clickable. Each bind replaces the listener left on a recycled view.
            holder.getPresenter().setOnClickListener(holder.getViewHolder(), (view) -> {
                this.handleClick(holder, view);
            });
        }

        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder holder) {
        }

        /**
         * The listener is cleared only when a row click listener or an action listener exists.
         * Otherwise the handler from onBind stays until the next bind replaces it.
         */
        public void onUnbind(ItemBridgeAdapter.ViewHolder holder) {
            if (this.owner.getOnItemViewClickedListener() != null || MetaPageActionRowPresenter.this.actionClickedListener != null) {
                holder.getPresenter().setOnClickListener(holder.getViewHolder(), (View.OnClickListener)null);
            }

        }
    }
    /**
     * Holds one row's views: the description container, both grids, and the position last selected
     * in the primary grid. That position is kept across rebinds so the same action can be
     * reselected.
     */
    public class ViewHolder extends RowPresenter.ViewHolder {
        final OnChildViewHolderSelectedListener childSelectedListener;
        int selectedPosition;
        final VerticalGridView primaryGrid;

        public ViewHolder(View view, Presenter descPresenter) {
            super(view);
            this.selectedPosition = 0;
            // Records the selected position and forwards the selection to the row's item-selected
            // listener, if one is set.
            this.childSelectedListener = new OnChildViewHolderSelectedListener() {
                public void onChildViewHolderSelected(RecyclerView parent, androidx.recyclerview.widget.RecyclerView.ViewHolder child, int position, int subposition) {
                    // Selection callbacks that arrive while the grid is computing layout are
                    // ignored, which leaves selectedPosition and the listener untouched.
                    if (!ViewHolder.this.primaryGrid.isComputingLayout()) {
                        ViewHolder.this.selectedPosition = position;
                        ItemBridgeAdapter.ViewHolder bridgeHolder = (ItemBridgeAdapter.ViewHolder)child;
                        if (ViewHolder.this.getOnItemViewSelectedListener() != null) {
                            ViewHolder.this.getOnItemViewSelectedListener().onItemSelected(bridgeHolder.getViewHolder(), bridgeHolder.getItem(), ViewHolder.this, ViewHolder.this.getRow());
                        }
                    }

                }
            };
            this.rootContainer = (ViewGroup)view.findViewById(R.id.meta_page_root);
            this.actionsContainer = (FrameLayout)view.findViewById(R.id.meta_page_actions_container);
            this.presenterContainer = (ViewGroup)view.findViewById(R.id.meta_page_desc_container);
            // The description card's view holder is created once and placed in its container.
            // onBindRowViewHolder later rebinds only its data.
            this.descViewHolder = descPresenter.onCreateViewHolder(this.presenterContainer);
            this.presenterContainer.addView(this.descViewHolder.view);
            // Back on the secondary grid returns to the primary grid
            BaseGridView.OnUnhandledKeyListener gridKeyListener = (BaseGridView.OnUnhandledKeyListener) event -> {
                // Only the key release is matched. Returning true marks that release as handled,
                // so a Back press while the photos are showing only swaps the grids back.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && ViewHolder.this.secondaryGrid.getVisibility()==View.VISIBLE) {
                    ViewHolder.this.secondaryGrid.setVisibility(View.GONE);
                    ViewHolder.this.primaryGrid.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            };
            // createRowViewHolder assigns both bridge adapters only after this constructor
            // returns. bindActions and bindSecondaryActions therefore attach them to the grids
            // again at bind time.
            this.primaryGrid = (VerticalGridView)this.actionsContainer.findViewById(R.id.meta_page_actions_grid);
            this.primaryGrid.setAdapter(this.primaryBridgeAdapter);
            // Only the primary grid reports selections to the row's listener.
            this.primaryGrid.addOnChildViewHolderSelectedListener(this.childSelectedListener);
            this.primaryGrid.setOnUnhandledKeyListener(gridKeyListener);
            this.primaryGrid.setBackgroundColor(MetaPageActionRowPresenter.this.context.getResources().getColor(R.color.meta_page_actions_background));
            this.secondaryGrid = actionsContainer.findViewById(R.id.meta_page_secondary_grid);
            this.secondaryGrid.setAdapter(secondaryBridgeAdapter);
            this.secondaryGrid.setOnUnhandledKeyListener(gridKeyListener);
            this.secondaryGrid.setBackgroundColor(MetaPageActionRowPresenter.this.context.getResources().getColor(R.color.meta_page_actions_background));
        }

        /**
         * With 5 actions and a stored position of 2, item 2 is reselected. If the new row has only
         * 2 actions, 2 > 2 is false and the grid's own selection is kept.
         */
        void bindActions(ObjectAdapter adapter) {
            this.primaryBridgeAdapter.setAdapter(adapter);
            this.primaryGrid.setAdapter(this.primaryBridgeAdapter);
            this.actionCount = this.primaryBridgeAdapter.getItemCount();
            if (this.actionCount > this.selectedPosition) {
                this.primaryGrid.setSelectedPosition(this.selectedPosition);
            }
            // Making the primary grid visible undoes any grid swap left from an earlier binding.
            this.primaryGrid.setVisibility(View.VISIBLE);
        }

        /**
         * The primary grid gets the row's actions adapter and the secondary grid gets its photo
         * adapter.
         */
        void onBind() {
            MovieDetailsOverviewRow row = (MovieDetailsOverviewRow) this.getRow();
            this.bindActions(row.getActionsAdapter());
            this.bindSecondaryActions(row.getPhotoAdapter());
        }

        void onUnbind() {
        }

        final ViewGroup rootContainer;
        final FrameLayout actionsContainer;

        final ViewGroup presenterContainer;
        final Presenter.ViewHolder descViewHolder;
        ItemBridgeAdapter primaryBridgeAdapter;
        ItemBridgeAdapter secondaryBridgeAdapter;
        /**
         * The secondary grid always starts hidden after binding. Together with bindActions, every
         * bind returns the row to showing the primary grid.
         */
        void bindSecondaryActions(ObjectAdapter adapter) {
            this.secondaryBridgeAdapter.setAdapter(adapter);
            this.secondaryGrid.setAdapter(this.secondaryBridgeAdapter);
            this.secondaryGrid.setVisibility(View.GONE);
        }

        /**
         * Item count of the current actions adapter, taken when the actions are bound.
         */
        int actionCount;
        final VerticalGridView secondaryGrid;
    }
    /**
     * Shared by every holder and read at click time, so setting it after binding still takes
     * effect.
     */
    private OnActionClickedListener actionClickedListener;

    public MetaPageActionRowPresenter(Context context, MetaPageDescPresenter descPresenter) {
        this.setHeaderPresenter(null);
        this.setSelectEffectEnabled(false);
        this.context = context;
        this.cardPresenter = descPresenter;
    }

    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.getLayoutResourceId(), parent, false);
        MetaPageActionRowPresenter.ViewHolder holder = new MetaPageActionRowPresenter.ViewHolder(view, this.cardPresenter);
        holder.primaryBridgeAdapter = new MetaPageActionRowPresenter.ActionBridgeAdapter(holder);
        holder.secondaryBridgeAdapter = new MetaPageActionRowPresenter.ActionBridgeAdapter(holder);
        // Only the primary grid's adapter gets the browse focus highlight, with zoom index 0 and
        // no dimmer.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(holder.primaryBridgeAdapter, 0, false);
        return holder;
    }

    protected int getLayoutResourceId() {
        return R.layout.meta_page_action_row;
    }

    /**
     * Calls super first, then binds the description card to the row's item, then fills the grids.
     */
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        DetailsOverviewRow row = (MovieDetailsOverviewRow)item;
        MetaPageActionRowPresenter.ViewHolder actionHolder = (MetaPageActionRowPresenter.ViewHolder)holder;
        this.cardPresenter.onBindViewHolder(actionHolder.descViewHolder, row.getItem());
        actionHolder.onBind();
    }

    /**
     * Steps run in the reverse order of binding, with super last.
     */
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        MetaPageActionRowPresenter.ViewHolder actionHolder = (MetaPageActionRowPresenter.ViewHolder)holder;
        actionHolder.onUnbind();
        this.cardPresenter.onUnbindViewHolder(actionHolder.descViewHolder);
        super.onUnbindRowViewHolder(holder);
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.actionClickedListener = listener;
    }
}
