/*
 * Renders leanback Action items as button rows: onCreateViewHolder inflates the row layout, and
 * onBindViewHolder picks a left icon from the action's id, and for some ids its labels, sets
 * label1 as the button text, shows a badge only for id 14, and installs a focus listener that
 * swaps the button's background and selected state.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.util.AppUtils;

public class ActionPresenter extends Presenter {

	private Context           context          = null;
	private View.OnClickListener clickListener = null;

	public ActionPresenter(Context context)
	{
		this.context = context;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item)
	{
		LinearLayout rl = (LinearLayout) viewHolder.view.findViewById(R.id.Y1);
		Button myButton = (Button) viewHolder.view.findViewById(R.id.u);
		TextView badgeMsg = (TextView)  viewHolder.view.findViewById(R.id.I5);

		Action action = (Action) item;
		// Hidden on every bind so a recycled row that showed the badge for id 14 does not keep it;
		// only case 14 makes it visible again.
		badgeMsg.setVisibility(View.INVISIBLE);

		int icon = 0;
		// The long id is cast to int. Ids without a case leave icon at 0, which clears the
		// button's compound drawable.
		switch ((int) action.getId()) {
			case 1:
				icon = R.drawable.h0;
				break;
			case 2:
				icon = R.drawable.o0;
				break;
			case 3:
				// Id 3 picks between two icons by comparing label1, ignoring case, with a string
				// resource; any other label gets the second icon.
				if (action.getLabel1().toString().equalsIgnoreCase(context.getString(R.string.h))) {
					icon = R.drawable.w;
                }
				else {
					icon = R.drawable.x;
				}
				break;
			case 5:
				icon = R.drawable.D0;
				break;
			case 6:
				icon = R.drawable.l1; break;
			case 7:
				icon = R.drawable.C0; break;
			case 9:
				icon = R.drawable.h0; break;
			case 10:
				if (action.getLabel1().toString().equalsIgnoreCase(context.getString(R.string.G6))) {
					icon = R.drawable.s;
				} else {
					icon = R.drawable.r;
				}
				break;
			case 11:
				if (action.getLabel1().toString().equalsIgnoreCase(context.getString(R.string.K6))) {
					// Only label1 matching the resource together with label2 "1" or "2" sets an
					// icon; every other id 11 action leaves icon at 0.
					if (action.getLabel2().toString().equalsIgnoreCase("1")) {
						icon = R.drawable.r1; break;
					} else if (action.getLabel2().toString().equalsIgnoreCase("2")) {
						icon = R.drawable.p1; break;
					}
				}
				break;
			case 12:
				icon = R.drawable.r1;
				break;
			case 13:
				icon = R.drawable.p1;
				break;
			case 14:
				icon = R.drawable.n1;
				badgeMsg.setVisibility(View.VISIBLE);
				badgeMsg.setText(AppUtils.getPrimaryToken());
				break;
		}

		if (icon != 0) {
			Drawable drawable = context.getResources().getDrawable(icon);
			// setCompoundDrawables draws with the drawable's own bounds, so they are fixed here at
			// 50 by 50 pixels.
			drawable.setBounds(0, 0, 50, 50);
			myButton.setCompoundDrawables(drawable, null, null, null);
		} else {
			myButton.setCompoundDrawables(null, null, null, null);
		}

		myButton.setText(action.getLabel1());

		// Set on the container rather than the button; each bind replaces the previous listener.
		rl.setOnFocusChangeListener((v, hasFocus) -> {
			applyFocusState(myButton, v, hasFocus);
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r0, parent, false);
		return new Presenter.ViewHolder(view);
	}

	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder)
	{

	}

	private static void applyFocusState(Button b, View v, boolean focus) {
		if (focus) {
			b.setBackgroundResource(R.drawable.E1);
			b.setSelected(true);
		} else {
			b.setBackgroundResource(R.drawable.F1);
			b.setSelected(false);
		}
	}
}
