/*
 * Items are bound by position through the subclass's populate. Each bind sets fresh click and
 * long-click listeners that carry that bind's item. Holders are inner classes, so they belong to
 * an adapter instance and can use its type T.
 */
package com.welritia.ingles.translationcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Each row's holder is injected by ButterKnife,
 * filled by populate, and reports clicks and long clicks with its item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.ViewHolder> {

	private List<T> mItems = new ArrayList<T>();
	/**
	 * Clicks are ignored while no listener is set.
	 */
	private OnItemClickListener<T> mOnItemClickListener;

	/**
	 * Shows the given list itself, so removals the caller makes in it show after a notify call.
	 * The list arrives already filtered for the archive setting.
	 */
	public void updateList(List<T> items, boolean isArchiveVisible) {
		mItems = items;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The item is captured for this bind only, so a recycled row reports the item it now
		// shows.
		final T item = mItems.get(position);
		holder.populate(item);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, item, false);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, item, true);
				}
				// Consuming the long press stops the ordinary click from firing as well.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// Starts at 0, since the list is empty until updateList is called.
		return mItems.size();
	}

	public interface OnItemClickListener<T> {
		void onItemClick(View v, T item, boolean isLongClick);
	}

	/**
	 * A subclass has to pass its row view to this constructor so its views are bound before
	 * populate runs.
	 */
	public abstract class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
			// Runs the generated <holder>$$ViewInjector, which binds the subclass's views.
			ButterKnife.inject(this, itemView);
		}

		public abstract void populate(T item);
	}
}
