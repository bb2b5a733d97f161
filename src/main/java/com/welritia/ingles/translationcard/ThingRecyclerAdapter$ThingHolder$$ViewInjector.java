/*
 * Binds ThingHolder's titleTextView and descTextView to the R.id.title and R.id.desc views in the
 * source, each lookup requiring its view to exist, and nulls both fields on reset.
 */
package com.welritia.ingles.translationcard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welritia.ingles.R;

public class ThingRecyclerAdapter$ThingHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ThingRecyclerAdapter.ThingHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.desc, "field 'descTextView'");
    target.descTextView = (TextView) view;
  }

  public static void reset(ThingRecyclerAdapter.ThingHolder target) {
    target.titleTextView = null;
    target.descTextView = null;
  }
}
