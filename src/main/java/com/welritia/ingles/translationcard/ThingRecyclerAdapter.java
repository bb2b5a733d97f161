/*
 * Supplies card rows for TranslateModel items: each row inflates list_item_card, and its holder
 * shows the English line as the title and the Spanish line as the description.
 */
package com.welritia.ingles.translationcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.welritia.ingles.R;
import com.welritia.ingles.model.TranslateModel;

public class ThingRecyclerAdapter extends BaseRecyclerAdapter<TranslateModel> {

	@Override
	public ThingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so the parent supplies layout params while RecyclerView itself
		// attaches the row.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_card, parent, false);
		return new ThingHolder(view);
	}

	public class ThingHolder extends ViewHolder {
		@InjectView(R.id.title)
		TextView titleTextView;
		
		@InjectView(R.id.desc)
		TextView descTextView;

		public ThingHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void populate(TranslateModel item) {
			titleTextView.setText(item.getEnglish_line());
			descTextView.setText(item.getSpanish_line());
		}
	}

}
