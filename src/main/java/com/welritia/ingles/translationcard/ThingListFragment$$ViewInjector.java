/*
 * Binds the fragment's recyclerView field to the R.id.recycler view found in the source, requiring
 * that view to exist, and clears the field on reset.
 */
package com.welritia.ingles.translationcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.welritia.ingles.R;

public class ThingListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ThingListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(ThingListFragment target) {
    target.recyclerView = null;
  }
}
