/*
 * Inflates a popup whose items layout takes one TextView per addActionItem call. Each row's click
 * listener holds the index it was given when added, and looks up the action id in actionItems at
 * click time. Every way of closing the popup goes through this class's onDismiss, which passes it
 * on to the optional dismiss listener.
 */
package com.welritia.ingles.dropdown;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welritia.ingles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup under its anchor listing the titles of its action items, in the order they were
 * added. Orientation follows LinearLayout: 0 horizontal, 1 vertical. Clicking an item reports its
 * index and action id, then closes the popup.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	private Activity mActivity;
	private PopupWindow mWindow;
	private LinearLayout mItemsLayout;
	/**
	 * Grows together with mItemsLayout and only in addActionItem, so an index in this list is also
	 * the row's index in the layout.
	 */
	private List<ActionItem> actionItems = new ArrayList<>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Activity activity, int orientation) {
		mActivity = activity;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.popup_quick_action, null);
		mItemsLayout = (LinearLayout) rootView.findViewById(R.id.quick_action_items);
		mItemsLayout.setOrientation(orientation);
		// The final true makes the popup focusable, so it takes key events such as back.
		mWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		// Item clicks, outside touches and back all come through onDismiss once the popup has
		// closed.
		mWindow.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		// The index is taken before the add, so the first item reports 0 and the second 1.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView itemView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_quick_action,
				mItemsLayout, false);
		itemView.setText(action.getTitle());
		// A null icon leaves a row with text only.
		itemView.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// The click listener is called while the popup is still showing. The dismiss
					// listener runs after it, through the dismiss below.
					mItemClickListener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
				mWindow.dismiss();
			}
		});
		mItemsLayout.addView(itemView);
	}

	public ActionItem getActionItem(int index) {
		// Throws IndexOutOfBoundsException for an index that was never added.
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		// Shows below the anchor's bottom-left corner. Items added later still appear, because
		// they go into the same layout.
		mWindow.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
