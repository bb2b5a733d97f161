/*
 * Each resume runs a background ParseQuery for the stored e-mail. onPostExecute groups the rows
 * and rebuilds mBadgeListData, which holds headers and badge rows in display order, and resets the
 * adapter. The click handler uses the same list and mBadgeCounts from the last query to open
 * BadgeDetail with a badge's number, its latest update time and its win count. Header rows are
 * part of the list, so ListView positions line up with it directly.
 */
package com.welritia.ingles.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welritia.ingles.R;
import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.adapter.BadgeAdapter;
import com.welritia.ingles.model.BadgeListItemModel;
import com.welritia.ingles.util.PreferenceConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The user's badges: the "UserBadges" rows saved for the user's e-mail, each pointing through
 * "badge_num" to its "Badges" row. Lesson badges and route badges are listed under their own
 * header, one row per badge; a badge won several times keeps its latest row and its count.
 */
public class BadgeList extends Fragment {

    private ListView mBadgeListView;
    private ProgressBar mLoading;
    /**
     * Indexes match ListView positions, because the adapter is built from this same list.
     */
    private List<BadgeListItemModel> mBadgeListData = new ArrayList<>();
    // Times each listed badge row's badge was won, by badge_no.
    private LinkedHashMap<String, Long> mBadgeCounts = new LinkedHashMap<>();

    public BadgeList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge_list, container, false);
        mBadgeListView = (ListView) view.findViewById(R.id.badge_list);
        mLoading = (ProgressBar) view.findViewById(R.id.badge_loading);
        mBadgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BadgeListItemModel item = mBadgeListData.get(position);
                if (item.isHeader) {
                    return;
                }
                // The Badges row is read straight from the fetched row, since the query included
                // it.
                ParseObject badge = item.parseObject.getParseObject("badge_num");
                String badgeNo = badge.getString("badge_no");
                Intent intent = new Intent(getActivity(), BadgeDetail.class);
                intent.putExtra("badge_no", badgeNo);
                intent.putExtra("updatedTime", item.parseObject.getUpdatedAt().getTime());
                // The badge number always has a count, because a row is only listed after its
                // count has been added.
                intent.putExtra("badge_Count", (long) mBadgeCounts.get(badgeNo));
                startActivity(intent);
            }
        });
        return view;
    }

    /** Queries each time the list is shown, so a badge won since it was built is listed. */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a new task. The last one to finish decides what is listed.
        new BadgeListAsync().execute();
    }

    /**
     * Fetches the user's badge rows in the background and lists them under the two headers.
     */
    private class BadgeListAsync extends AsyncTask<Void, Void, List<ParseObject>> {

        private String mEmail;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work starts. With no saved e-mail the
            // query matches rows whose email is the default value.
            mEmail = PreferenceConnector.readString(getActivity(), "UserEmail", "");
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ParseObject> doInBackground(Void... params) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserBadges");
            query.whereEqualTo("email", mEmail);
            // Fetches the pointed-to Badges rows in the same request, so onPostExecute can read
            // badge_no without a further fetch.
            query.include("badge_num");
            query.orderByDescending("updatedAt");
            try {
                return query.find();
            } catch (ParseException e) {
                e.printStackTrace();
                // On failure the list holds only the two headers, both marked as having no badges.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<ParseObject> rows) {
            // The screen may have been left while the query ran.
            if (getActivity() == null) {
                return;
            }
            mLoading.setVisibility(View.GONE);
            // Newest first, so the first row seen of each badge is its latest.
            LinkedHashMap<String, ParseObject> lessonBadges = new LinkedHashMap<>();
            LinkedHashMap<String, ParseObject> routeBadges = new LinkedHashMap<>();
            mBadgeCounts.clear();
            for (ParseObject row : rows) {
                ParseObject badge = row.getParseObject("badge_num");
                // Rows whose pointer or badge number is missing are neither counted nor listed.
                if (badge == null || badge.getString("badge_no") == null) {
                    continue;
                }
                String badgeNo = badge.getString("badge_no");
                Long count = mBadgeCounts.get(badgeNo);
                // Counts every row for a badge, whichever group it falls in.
                mBadgeCounts.put(badgeNo, count == null ? 1L : count + 1);
                LinkedHashMap<String, ParseObject> group =
                        badgeNo.toLowerCase().startsWith("route_") ? routeBadges : lessonBadges;
                // Keeps the first row seen, which is the newest. For example, rows A (newest), B,
                // A give lessons {A: newest row, B} with counts A=2, B=1.
                if (!group.containsKey(badgeNo)) {
                    group.put(badgeNo, row);
                }
            }
            // Cleared only after the query returns, so a click during loading still finds the
            // previous items.
            mBadgeListData.clear();
            addGroup(getString(R.string.badge_header_lessons), lessonBadges);
            addGroup(getString(R.string.badge_header_routes), routeBadges);
            mBadgeListView.setAdapter(new BadgeAdapter(getActivity(), mBadgeListData));
        }
    }

    /**
     * Adds a header, then one item per badge in insertion order, which is newest first.
     */
    private void addGroup(String headerName, LinkedHashMap<String, ParseObject> badges) {
        BadgeListItemModel header = new BadgeListItemModel();
        header.isHeader = true;
        header.headerName = headerName;
        // An empty group still gets its header, with this flag false.
        header.isBadgeAvailable = !badges.isEmpty();
        mBadgeListData.add(header);
        for (ParseObject row : badges.values()) {
            BadgeListItemModel item = new BadgeListItemModel();
            item.parseObject = row;
            mBadgeListData.add(item);
        }
    }
}
