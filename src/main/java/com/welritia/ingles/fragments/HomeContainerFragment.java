/*
 * Inflates the container and, once its views exist, connects the tabs to a pager whose pages
 * belong to this fragment.
 */
package com.welritia.ingles.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritia.ingles.R;
import com.welritia.ingles.adapter.HomeContainerPagerAdapter;
import com.welritia.ingles.view.CustomViewPager;

/**
 * Home screen: a TabLayout bound to a CustomViewPager whose pages (levels, badges) come from
 * HomeContainerPagerAdapter. A swipe on the levels page's route button strip scrolls the strip
 * instead of changing the tab.
 */
public class HomeContainerFragment extends Fragment {

    public HomeContainerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // Tabs share the full width equally instead of sizing to their titles.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        // The id given names the route button strip inside the levels page.
        viewPager.setChildId(R.id.route_container_scroll);
        // The child fragment manager makes the tab fragments belong to this fragment.
        viewPager.setAdapter(new HomeContainerPagerAdapter(getActivity(), getChildFragmentManager()));
        // Builds the tabs from the adapter's page count and getPageTitle, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
