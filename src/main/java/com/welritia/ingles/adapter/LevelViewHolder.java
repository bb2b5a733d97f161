/*
 * Caches the child views of one RecyclerView row, looked up once by id when the holder is built,
 * so the adapter binding that row can reach them through public fields instead of searching the
 * layout on every bind.
 */
package com.welritia.ingles.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welritia.ingles.R;

/**
 * Holds the views for two row kinds. Only the lookups for the kind chosen by viewType run, so the
 * other kind's fields stay null.
 */
public class LevelViewHolder extends RecyclerView.ViewHolder {
    public TextView mLessonHeader;
    public TextView mLevelNumber;
    public TextView mTitle1;
    public TextView mTitle2;
    public TextView mTitle3;
    public ImageButton mImageButton1;
    public ImageButton mImageButton2;
    public ImageButton mImageButton3;
    public RatingBar mRatingBar1;
    public RatingBar mRatingBar2;
    public RatingBar mRatingBar3;
    /**
     * Despite sitting among the level views, this container is filled only for viewType 0.
     */
    public LinearLayout mRouteContainer;
    public TextView mRouteNo;
    public ImageView mQuestionireImage;
    public LinearLayout mBaseLayout;

    /**
     * mRoute and mRouteNo both hold the view with id route_no: viewType 0 sets mRoute and viewType
     * 1 sets mRouteNo. Code reading the route text must use the field that matches the row kind,
     * since the other one is null.
     */
    public TextView mRoute;
    public ImageView mLevelImage;


    /**
     * viewType 0 fills only mRoute, mRouteContainer and mQuestionireImage. viewType 1 fills the
     * level detail views. Any other value leaves every field null.
     */
    public LevelViewHolder(View itemView, int viewType) {

        // The superclass must receive itemView first; every lookup below then searches only inside
        // this row's view.
        super(itemView);
        // 0: route header row, 1: level detail row
        if(viewType==0) {
            mRoute = (TextView) itemView.findViewById(R.id.route_no);
            mRouteContainer = (LinearLayout) itemView.findViewById(R.id.route_container);
            mQuestionireImage = (ImageView) itemView.findViewById(R.id.questionire_ic);
        }
        else if(viewType==1) {
            mLessonHeader = (TextView) itemView.findViewById(R.id.lesson_header);
            mLevelNumber = (TextView) itemView.findViewById(R.id.level_number);
            mTitle1 = (TextView) itemView.findViewById(R.id.title1);
            mTitle2 = (TextView) itemView.findViewById(R.id.title2);
            mTitle3 = (TextView) itemView.findViewById(R.id.title3);
            mImageButton1 = (ImageButton) itemView.findViewById(R.id.image_button1);
            mImageButton2 = (ImageButton) itemView.findViewById(R.id.image_button2);
            mImageButton3 = (ImageButton) itemView.findViewById(R.id.image_button3);
            mRatingBar1 = (RatingBar) itemView.findViewById(R.id.rating1);
            mRatingBar2 = (RatingBar) itemView.findViewById(R.id.rating2);
            mRatingBar3 = (RatingBar) itemView.findViewById(R.id.rating3);
            mRouteNo = (TextView) itemView.findViewById(R.id.route_no);
            mBaseLayout = (LinearLayout) itemView.findViewById(R.id.base_layout);
            mLevelImage = (ImageView) itemView.findViewById(R.id.level_image);
        }
    }
}
