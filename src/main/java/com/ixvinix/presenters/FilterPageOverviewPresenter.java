/*
 * Lays out one leanback row as a vertical stack of horizontal grids, one for each adapter a
 * FilterPageOverviewRow supplies, and moves focus between the grids with the d-pad. Binding the
 * row builds the grids into the container view and starts selectedIndex at the first grid.
 * Unbinding removes the grids from the container. Each grid's items go through FilterItemAdapter.
 * Once the presenter has a click listener, that adapter resets the selected grid's buttons and
 * then forwards the click. The listener has to be set before items bind, because the adapter reads
 * it at bind time.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.row.FilterPageOverviewRow;

public class FilterPageOverviewPresenter extends RowPresenter {
    private Context context;
    private OnItemViewClickedListener clickListener;
    /**
     * Keeps the context for building grids and reading resources inside the view holder. Passing
     * null to setHeaderPresenter leaves rows with no header view.
     */
    public FilterPageOverviewPresenter(Context context) {
        this.context = context;
        setHeaderPresenter(null);
    }


    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // The view is inflated without attaching it, because the row container adds the returned
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResourceId(), parent, false);
        return new FilterPageOverviewPresenter.ViewHolder(view);
    }

    protected int getLayoutResourceId() {
        return R.layout.Q;
    }

    /**
     * Owns the grids built for the bound row. gridViews stays null until the first bind with a
     * non-null adapter array, and each such bind replaces it.
     */
    public class ViewHolder extends RowPresenter.ViewHolder {
        HorizontalGridView[] gridViews;
        /**
         * Position in gridViews of the grid that the key listener last moved focus to. Each bind
         * resets it to the first grid.
         */
        public int selectedIndex =0;
        final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        };
        final FrameLayout frame;
        final LinearLayout container;
        public ViewHolder(View view) {
            super(view);
            frame = view.findViewById(R.id.j5);
            container = frame.findViewById(R.id.j2);
        }

        void clearAdapters(ObjectAdapter[] obja) {
            // Removing the child views detaches the grids from the screen, but gridViews still
            // holds them until the next bind replaces the array.
            container.removeAllViews();
        }

        /**
         * Builds one HorizontalGridView for each adapter, in array order, so grid i shows obja[i].
         * A null array leaves both the container and gridViews unchanged. An empty array produces
         * an empty grid array.
         */
        void bindAdapters(ObjectAdapter actionAdatper, ObjectAdapter[] obja) {
            if (obja != null){
                gridViews = new HorizontalGridView[obja.length];
                selectedIndex = 0;
                // Every grid spans the container's width and takes its height from the R.dimen.a
                // dimension, with a bottom margin of 17 pixels. The same params object is given to
                // each grid.
                ViewGroup.MarginLayoutParams  params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.a));
                params.setMargins(0,0,0,17);
                for (int i = 0; i < obja.length; ++i) {
                    gridViews[i] = new HorizontalGridView(context);
                    // Ids run from 1 to the grid count, so with three adapters the grids get ids
                    // 1, 2 and 3.
                    gridViews[i].setId(i + 1);
                    gridViews[i].setLayoutParams(params);
                    gridViews[i].setGravity(4);
                    gridViews[i].setFocusable(true);
                    gridViews[i].setFocusableInTouchMode(true);

                    // The listener only sees keys the grid did not use itself. Example with three
                    // grids and selectedIndex 0: DOWN focuses grid 1, then grid 2. A third DOWN
                    // fails the check 2 + 1 < 3 and returns false, so the key passes on. UP at
                    // index 0 also returns false, and key-up events never match either branch.
                    gridViews[i].setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {
                        @Override
                        public boolean onUnhandledKey(KeyEvent event) {
                            if (selectedIndex!=0 && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                gridViews[selectedIndex-1].requestFocus();
                                --selectedIndex;
                                return true;
                            }else if (selectedIndex+1 < gridViews.length && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                                gridViews[selectedIndex+1].requestFocus();
                                ++selectedIndex;
                                return true;
                            }else {
                                return false;
                            }

                        }
                    });
                    ItemBridgeAdapter bridge;
                    // Each grid gets its own bridge, linked back to this holder so item clicks can
                    // reach the currently selected grid.
                    bridge = new FilterItemAdapter(ViewHolder.this);
                    bridge.setAdapter(obja[i]);
                    gridViews[i].setAdapter(bridge);
                    container.addView(gridViews[i]);

                }
            }

        }
        /**
         * Indexes gridViews by selectedIndex, so it depends on an earlier bind having built the
         * array.
         */
        public HorizontalGridView getSelectedGridView(){
            return gridViews[selectedIndex];
        }

        void onBind() {
            // The bound row has to be a FilterPageOverviewRow; any other row type fails this cast.
            FilterPageOverviewRow row = (FilterPageOverviewRow) getRow();
            bindAdapters(row.getActionsAdapter(),row.getAdapters() );
        }

        void onUnbind() {
            FilterPageOverviewRow row = (FilterPageOverviewRow) getRow();
            clearAdapters(row.getAdapters());
        }

        void checkFirstAndLastPosition(boolean selected){

        }
    }
    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // super runs first because it records the row that onBind then reads through getRow().
        super.onBindRowViewHolder(holder, item);
        ((FilterPageOverviewPresenter.ViewHolder) holder).onBind();
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ((FilterPageOverviewPresenter.ViewHolder) holder).onUnbind();
        // super runs last so that onUnbind can still read the row through getRow().
        super.onUnbindRowViewHolder(holder);
    }
    class FilterItemAdapter extends ItemBridgeAdapter {
        FilterPageOverviewPresenter.ViewHolder rowHolder;
        FilterItemAdapter(FilterPageOverviewPresenter.ViewHolder holder) {
            rowHolder = holder;
        }

        @Override
        public void onAttachedToWindow(ViewHolder itemHolder) {
            // Removing the listener before adding it keeps at most one registration when an item
            // view is attached again.
            itemHolder.itemView.removeOnLayoutChangeListener(rowHolder.layoutChangeListener);
            itemHolder.itemView.addOnLayoutChangeListener(rowHolder.layoutChangeListener);
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemHolder) {
            // clickListener is read here, at bind time. Items bound before a listener was set get
            // no click handler until they are rebound. The click target is the view with id
            // R.id.Q5, the same id HashTagCardPresenter fills with the hashtag text.
            if (clickListener != null) {
                itemHolder.itemView.findViewById(R.id.Q5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // Reset every button in the selected row to the unselected state
                            ViewGroup grid = rowHolder.getSelectedGridView();
                            for (int i=0; i<grid.getChildCount();++i){
                                // Each child of the grid must be a LinearLayout whose second child
                                // is a Button. Only children the grid currently has attached are
                                // reset.
                                Button b = (Button)((LinearLayout)grid.getChildAt(i)).getChildAt(1);
                                b.setTag(2);
                                b.setTextColor(context.getResources().getColor(R.color.j));
                            }
                            // The click is forwarded after the reset, so nothing the listener sets
                            // on a button in this grid is overwritten by the reset.
                            clickListener.onItemClicked(itemHolder.getViewHolder(), itemHolder.getItem(),rowHolder, rowHolder.getRow());

                        }
                    }
                });
            }
        }

        @Override
        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder itemHolder) {
            itemHolder.itemView.removeOnLayoutChangeListener(rowHolder.layoutChangeListener);
            rowHolder.checkFirstAndLastPosition(false);
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder itemHolder) {
            // This checks the row holder's own listener from RowPresenter.ViewHolder, which is
            // separate from the presenter's clickListener field. When that listener is set, the
            // item presenter's click listener is cleared.
            if (rowHolder.getOnItemViewClickedListener() != null) {
                itemHolder.getPresenter()
                        .setOnClickListener(itemHolder.getViewHolder(), null);
            }
        }
    }

    /**
     * Items bound after this call pick up the new listener. Handlers already attached read the
     * current value at click time, so setting null makes them do nothing.
     */
    public void setOnItemViewClickedListener(OnItemViewClickedListener listener){
        clickListener = listener;
    }
}
