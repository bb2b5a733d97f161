/*
 * Feeds a ListView with badge rows built from BadgeListItemModel entries, where each entry is
 * either a section header or a badge backed by a Parse object. getView picks a layout per entry. A
 * header shows its title, plus a fallback message when its section has no badges. A badge row
 * reads its name, description and image name from the object stored under "badge_num". Every call
 * inflates a new view rather than reusing convertView.
 */
package com.welritia.ingles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.welritia.ingles.R;
import com.welritia.ingles.model.BadgeListItemModel;
import com.welritia.ingles.util.Utility;

import java.util.List;

public class BadgeAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater inflater = null;
	
	/**
	 * Held by reference, not copied. getCount and getView read it on each call, so its current
	 * size and order decide the rows.
	 */
	List<BadgeListItemModel> mBadgeListData;
	
	public BadgeAdapter(Activity mActivity, List<BadgeListItemModel> mBadgeListData) {
		this.mActivity = mActivity;
		this.mBadgeListData=mBadgeListData;
		// Fetched once here and used by every getView call to inflate either the header or the
		// badge layout.
		inflater = (LayoutInflater)mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}

	
	
	@Override
	public int getCount() {
		return mBadgeListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final BadgeListItemModel badgeListItemModel = mBadgeListData.get(position);
		View vi;
		TextView mHeaderTextView;
		TextView mMessageTextView;

		TextView mBadgeName;
		TextView mBadgeDescription;
		ImageView mBadgeImage;
		if (mBadgeListData.get(position).isHeader) {
			vi = inflater.inflate(R.layout.header_badge, null);
			vi.setOnClickListener(null);
			mHeaderTextView = (TextView) vi.findViewById(R.id.header_badge_txt);
			mMessageTextView = (TextView) vi.findViewById(R.id.header_badge_message_txt);
			mHeaderTextView.setText(badgeListItemModel.headerName);
			// A header either hides its message line (the section has badges) or fills it with the
			// empty-badge text.
			if (badgeListItemModel.isBadgeAvailable) {
				mMessageTextView.setVisibility(View.GONE);
			} else {
				mMessageTextView.setText(mActivity.getString(R.string.empty_badge_literal));
			}
		} else {
			vi = inflater.inflate(R.layout.item_badge_list, null);
			mBadgeName = (TextView) vi.findViewById(R.id.badge_name);
			mBadgeDescription = (TextView) vi.findViewById(R.id.badge_description);
			mBadgeImage = (ImageView) vi.findViewById(R.id.badge_icon);
			// When "badge_num" holds no object, the row keeps the texts and image that the
			// inflated layout starts with.
			ParseObject mObject = badgeListItemModel.parseObject.getParseObject("badge_num");
			if(mObject!=null){
				// The name goes through Utility.checkNull before trim. The description is tested
				// for null directly and, when absent, keeps the layout's text.
				mBadgeName.setText(Utility.checkNull(mObject.getString("badge_name")).trim());
				if (mObject.getString("description") != null) {
					mBadgeDescription.setText(mObject.getString("description").trim());
				}
				String mImageName = mObject.getString("image_name");
				// Resolves the drawable from its name at run time. getIdentifier returns 0 when no
				// resource matches.
				int resourceId = mActivity.getResources().getIdentifier("@drawable/"+ mImageName, "id", mActivity.getPackageName());
				mBadgeImage.setImageResource(resourceId);

			}
		}

		return vi;
	}

	class ViewHolder{
		public TextView mBadgeName;
		public TextView mBadgeDescription;
		public ImageView mBadgeImage;
	}
	

}
