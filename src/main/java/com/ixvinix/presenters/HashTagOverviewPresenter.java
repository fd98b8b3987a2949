/*
 * Presents a FilterPageOverviewRow as a vertical stack of horizontal grids, one for each adapter.
 * The first grid is shown but kept out of focus, and d-pad up and down move between the remaining
 * grids. selectedIndex marks the focused grid and starts at 1 on each bind. Items go through
 * HashTagItemAdapter, which wires two buttons in each item: one forwards its click directly, and
 * the other first resets the filter buttons in the selected grid. The click listener has to be set
 * before items bind.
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

public class HashTagOverviewPresenter extends RowPresenter {
    private Context context;
    private OnItemViewClickedListener clickListener;
    /**
     * Keeps the context for creating grids and reading colors. Rows get no header presenter.
     */
    public HashTagOverviewPresenter(Context context) {
        this.context = context;
        setHeaderPresenter(null);
    }


    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResourceId(), parent, false);
        return new HashTagOverviewPresenter.ViewHolder(view);
    }

    protected int getLayoutResourceId() {
        return R.layout.Q;
    }

    /**
     * Owns the grids for the bound row. The array is rebuilt on each bind that receives a non-null
     * adapter array.
     */
    public class ViewHolder extends RowPresenter.ViewHolder {
        HorizontalGridView[] gridViews;
        /**
         * Starts at 1 rather than 0 because grid 0 is not focusable, so navigation and
         * getSelectedGridView begin at the second grid.
         */
        public int selectedIndex = 1;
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
            // Removing the child views takes the grids off screen. gridViews keeps them until the
            // next bind.
            container.removeAllViews();
        }

        /**
         * Builds one grid for each adapter in array order, so grid i shows obja[i]. A null array
         * leaves everything unchanged.
         */
        void bindAdapters(ObjectAdapter actionAdatper, ObjectAdapter[] obja) {
            if (obja != null){
                gridViews = new HorizontalGridView[obja.length];
                selectedIndex = 1;
                // Every grid is full width, takes its height from R.dimen.a and has a 17-pixel
                // bottom margin. All grids share this one params object.
                ViewGroup.MarginLayoutParams  params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.a));
                params.setMargins(0,0,0,17);
                for (int i = 0; i < obja.length; ++i) {
                    gridViews[i] = new HorizontalGridView(context);
                    // Ids run from 1 upward, so four adapters give ids 1 to 4.
                    gridViews[i].setId(i + 1);
                    gridViews[i].setLayoutParams(params);
                    gridViews[i].setGravity(4);
                    // Grid 0 is non-focusable in both normal and touch mode, so focus search does
                    // not land on it. The key listener never moves there either, because its UP
                    // branch needs selectedIndex above 1.
                    if (i==0){
                        gridViews[i].setFocusable(false);
                        gridViews[i].setFocusableInTouchMode(false);
                    }else {
                        gridViews[i].setFocusable(true);
                        gridViews[i].setFocusableInTouchMode(true);
                    }

                    // Example with four grids and selectedIndex 1: DOWN focuses grid 2, then grid
                    // 3. UP from 3 returns to 2 and then to 1, where the next UP fails the check 1
                    // > 1.
                    gridViews[i].setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {
                        @Override
                        public boolean onUnhandledKey(KeyEvent event) {
                            // Only ACTION_DOWN is consumed. Up stops at index 1 and down stops at
                            // the last grid, and in those cases the method returns false.
                            if (selectedIndex>1 && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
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
                    // Each grid gets its own bridge, linked to this holder so clicks can reach the
                    // selected grid.
                    bridge = new HashTagItemAdapter(ViewHolder.this);
                    bridge.setAdapter(obja[i]);
                    gridViews[i].setAdapter(bridge);
                    container.addView(gridViews[i]);

                }
            }

        }
        /**
         * Indexes gridViews by selectedIndex, so an earlier bind must have built the array.
         */
        public HorizontalGridView getSelectedGridView(){
            return gridViews[selectedIndex];
        }

        void onBind() {
            // The row has to be a FilterPageOverviewRow, or this cast fails.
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
        // super runs first so that getRow() returns the row that onBind reads.
        super.onBindRowViewHolder(holder, item);
        ((HashTagOverviewPresenter.ViewHolder) holder).onBind();
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ((HashTagOverviewPresenter.ViewHolder) holder).onUnbind();
        // super runs last so that onUnbind can still reach the row.
        super.onUnbindRowViewHolder(holder);
    }
    class HashTagItemAdapter extends ItemBridgeAdapter {
        HashTagOverviewPresenter.ViewHolder rowHolder;
        HashTagItemAdapter(HashTagOverviewPresenter.ViewHolder holder) {
            rowHolder = holder;
        }

        @Override
        public void onAttachedToWindow(ViewHolder itemHolder) {
            // Removing before adding keeps at most one registration when the same item view is
            // attached again.
            itemHolder.itemView.removeOnLayoutChangeListener(rowHolder.layoutChangeListener);
            itemHolder.itemView.addOnLayoutChangeListener(rowHolder.layoutChangeListener);
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemHolder) {
            // clickListener is read at bind time, so items bound before it was set get no
            // handlers. Every item view must contain views with ids R.id.b1 and R.id.W0, the ids
            // HashTagRowPresenter uses for its hashtag title button and its filter button.
            if (clickListener != null) {
                    itemHolder.itemView.findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The b1 button forwards its click without changing any other
                                // button's state.
                                clickListener.onItemClicked(itemHolder.getViewHolder(), itemHolder.getItem(), rowHolder, rowHolder.getRow());
                            }
                        }
                    });
                    itemHolder.itemView.findViewById(R.id.W0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // Reset every button in the selected row to the unselected state
                                ViewGroup grid = rowHolder.getSelectedGridView();
                                for (int i=0; i<grid.getChildCount();++i){
                                    // Each grid child must be a LinearLayout with a Button at
                                    // index 3. Tag 2 matches what HashTagRowPresenter's focus
                                    // listener checks, so these buttons keep R.color.j when they
                                    // lose focus.
                                    Button b = (Button)((LinearLayout) grid.getChildAt(i)).getChildAt(3);
                                    b.setTag(2);
                                    b.setTextColor(context.getResources().getColor(R.color.j));
                                }
                                // The click is forwarded after the reset, so the reset cannot
                                // overwrite anything the listener applies to a button in this
                                // grid.
                                clickListener.onItemClicked(itemHolder.getViewHolder(), itemHolder.getItem(), rowHolder, rowHolder.getRow());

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
            // This checks the row holder's RowPresenter listener, not the presenter's
            // clickListener field. When that listener is set, the item presenter's click listener
            // is cleared.
            if (rowHolder.getOnItemViewClickedListener() != null) {
                itemHolder.getPresenter()
                        .setOnClickListener(itemHolder.getViewHolder(), null);
            }
        }
    }

    /**
     * Later binds use the new listener. Handlers already attached read it at click time, so null
     * makes them do nothing.
     */
    public void setOnItemViewClickedListener(OnItemViewClickedListener listener){
        clickListener = listener;
    }
}
