/*
 * Makes one TextView page for each testimonial string, in list order. The page view itself is the
 * key that instantiateItem hands back to the pager.
 */
package com.welritia.ingles.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritia.ingles.R;

import java.util.ArrayList;

/**
 * Testimonials pager of the purchase screen: one page per string, its HTML (<b> names) rendered.
 */
public class PurchaseViewPagerAdapter extends PagerAdapter {

	private Activity mActivity;
	private ArrayList<String> mTestimonials;

	public PurchaseViewPagerAdapter(Activity mActivity, ArrayList<String> mTestimonials) {
		this.mActivity = mActivity;
		this.mTestimonials = mTestimonials;
	}

	@Override
	public int getCount() {
		// An empty list gives a pager with no pages.
		return mTestimonials.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the view, so comparing by identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching so that it can be added once, by hand, in the next steps.
		TextView page = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_testimonial, container, false);
		page.setText(Html.fromHtml(mTestimonials.get(position)));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, so the pager does not keep pages it has
		// discarded.
		container.removeView((View) object);
	}
}
