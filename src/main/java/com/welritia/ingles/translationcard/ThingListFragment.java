/*
 * Lists translation cards from a JSON list kept in preferences under "isDataAvailable", falling
 * back to the Translate.json asset when nothing is stored. A menu action toggles isArchiveVisible
 * and rebuilds the adapter, which shows only unarchived cards unless archived ones are switched
 * on. Swiping a card either way drops it from the shown list, sets the archive flag on the
 * matching entry of the full list, and writes the full list back, so the stored JSON keeps every
 * card with its flag.
 */
package com.welritia.ingles.translationcard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritia.ingles.R;
import com.welritia.ingles.model.TranslateModel;
import com.welritia.ingles.util.PreferenceConnector;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ThingListFragment extends TransitionHelper.BaseFragment {

	@InjectView(R.id.recycler)
	RecyclerView recyclerView;
	ThingRecyclerAdapter recyclerAdapter;
	List<TranslateModel> mItems;
	/**
	 * When false, getThings drops archived cards and toPermanentPosition has to skip them when
	 * mapping positions.
	 */
	boolean isArchiveVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the fragment's menu callbacks to run.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_thing_list,
				container, false);
		// Injection must come first because initRecyclerView uses recyclerView.
		ButterKnife.inject(this, rootView);
		initRecyclerView();
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem show = menu.findItem(R.id.action_show);
		show.setVisible(false);

		MenuItem hide = menu.findItem(R.id.action_hide);
		hide.setVisible(false);

		// Exactly one of the two actions stays visible: hide while archived cards are shown, show
		// otherwise.
		if (isArchiveVisible)
			hide.setVisible(true);
		else
			show.setVisible(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_translate, menu);

		MenuItem show = menu.findItem(R.id.action_show);
		show.setVisible(false);

		MenuItem hide = menu.findItem(R.id.action_hide);
		hide.setVisible(false);

		if (isArchiveVisible)
			hide.setVisible(true);
		else
			show.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_hide) {
			Toast.makeText(getActivity(), "Hide", Toast.LENGTH_SHORT).show();
			isArchiveVisible = false;
			// Rebuilding reloads the list with the new filter.
			initRecyclerView();
		} else if (itemId == R.id.action_show) {
			Toast.makeText(getActivity(), "Show", Toast.LENGTH_SHORT).show();
			isArchiveVisible = true;
			initRecyclerView();
		} else
			handled = super.onOptionsItemSelected(item);
		// The bar keeps the items it has until the menu is prepared again.
		getActivity().supportInvalidateOptionsMenu();
		return handled;
	}

	/**
	 * Builds a fresh adapter over a freshly read list each time, so it reflects the current
	 * archive state and stored data.
	 */
	private void initRecyclerView() {
		recyclerAdapter = new ThingRecyclerAdapter();
		mItems = getThings();
		recyclerAdapter.updateList(mItems, isArchiveVisible);

		recyclerAdapter
				.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TranslateModel>() {

					@Override
					public void onItemClick(View v, TranslateModel item,
							boolean isLongClick) {
						Navigator.launchDetail(TranslateActivity.of(getActivity()), v,
								item, recyclerView);
					}
				});

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(recyclerAdapter);
		
		SwipeableRecyclerViewTouchListener swipeTouchListener =
		new SwipeableRecyclerViewTouchListener(recyclerView,
		new SwipeableRecyclerViewTouchListener.SwipeListener() {
		@Override
		public boolean canSwipeLeft(int position) {
		return true;
		}
		
		@Override
		public boolean canSwipeRight(int position) {
		return true;
		}
		
		@Override
		public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
		// Positions arrive in descending order, so removing index 5 before index 2 leaves index 2
		// still pointing at the intended card.
		for (int position : reverseSortedPositions) {
			mItems.remove(position);
			// The full list is re-read for every position so each write also keeps the archivals
			// saved in earlier iterations.
			List<TranslateModel> mListItems = getPermanentThings();
			mListItems.get(toPermanentPosition(mListItems, position)).setArchive_status(true);
			
			//-- Convert List to Json
			Gson gson = new Gson();
			String json = gson.toJson(mListItems);
			
			//-- Store data to preference and archived the deleted position in translate list.
			PreferenceConnector.writeString(getActivity(), "isDataAvailable", json);
			recyclerAdapter.notifyItemRemoved(position);
		}
		recyclerAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
		// Same as a left swipe: the card is archived, not deleted.
		for (int position : reverseSortedPositions) {
			mItems.remove(position);
			List<TranslateModel> mListItems = getPermanentThings();
			mListItems.get(toPermanentPosition(mListItems, position)).setArchive_status(true);

			//-- Convert List to Json
			Gson gson = new Gson();
			String json = gson.toJson(mListItems);
			
			//-- Store data to preference and archived the deleted position in translate list.
			PreferenceConnector.writeString(getActivity(), "isDataAvailable", json);
			recyclerAdapter.notifyItemRemoved(position);
		}
		recyclerAdapter.notifyDataSetChanged();
		}
		});
		recyclerView.addOnItemTouchListener(swipeTouchListener);

	}

	//-- Map a position in the shown list back to the full translate list.
	private int toPermanentPosition(List<TranslateModel> allItems, int position) {
		// With archived cards shown, the displayed list is the full list, so positions match
		// directly.
		if (isArchiveVisible)
			return position;
		int visible = -1;
		for (int i = 0; i < allItems.size(); i++) {
			// Counts only unarchived entries: with flags [false, true, false], shown position 1
			// reaches visible 1 at i = 2, which is returned.
			if (!allItems.get(i).getArchive_status() && ++visible == position)
				return i;
		}
		// A position past the last unarchived entry is returned unchanged.
		return position;
	}

	public List<TranslateModel> getThings() {

		String strJson = PreferenceConnector.readString(getActivity(), "isDataAvailable", "");
		// An empty string means nothing has been stored yet.
		if(strJson.equalsIgnoreCase(""))
			strJson = TranslateActivity.loadJSONFromAsset(getActivity(), "Translate.json");
		// -- Convert String into List
		Gson gson = new Gson();
		Type listType = new TypeToken<List<TranslateModel>>() {
		}.getType();

		// Parses into TranslateModel objects through the TypeToken, since a plain List class would
		// lose the element type.
		List<TranslateModel> posts = gson.fromJson(strJson, listType);
		if (!isArchiveVisible) {
			ArrayList<TranslateModel> tempPosts = new ArrayList<TranslateModel>();
			for (int i = 0; i < posts.size(); i++) {
				if (posts.get(i).getArchive_status() == false) {
					tempPosts.add(posts.get(i));
				}
			}
			posts = tempPosts;
		}
		return posts;
	}
	
	/**
	 * Returns the stored list unfiltered, so writing it back never drops archived cards.
	 */
	public List<TranslateModel> getPermanentThings() {

		String strJson = PreferenceConnector.readString(getActivity(), "isDataAvailable", "");
		if(strJson.equalsIgnoreCase(""))
			strJson = TranslateActivity.loadJSONFromAsset(getActivity(), "Translate.json");
		
		// -- Convert String into List
		Gson gson = new Gson();
		Type listType = new TypeToken<List<TranslateModel>>() {
		}.getType();

		return gson.fromJson(strJson, listType);
	}
}
