/*
 * Hosts a tabbed pager: a TabLayout is linked to a CustomViewPager whose pages come from
 * FileContainerPageAdapter. The adapter is built on the child fragment manager, so the page
 * fragments are nested in this fragment and follow its lifecycle.
 */
package com.welritia.ingles.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritia.ingles.R;
import com.welritia.ingles.adapter.FileContainerPageAdapter;
import com.welritia.ingles.view.CustomViewPager;

public class FilesContainer extends Fragment {

    public FilesContainer() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_file_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout;
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // Fill gravity spreads the tabs evenly across the full width instead of sizing each one to
        // its title.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //finding the ViewPager
        CustomViewPager customViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        customViewPager.setChildId(R.id.route_container_scroll);
        FileContainerPageAdapter mYourDownloadPageAdapter = new FileContainerPageAdapter(getActivity(), getChildFragmentManager());
        // The adapter is set before the tabs are linked below, so setupWithViewPager can create
        // one tab per page from the adapter's page titles.
        customViewPager.setAdapter(mYourDownloadPageAdapter);
        //initializing the sliding tab to the views
        tabLayout.setupWithViewPager(customViewPager);
    }
}
