/*
 * Lists lessons in a RecyclerView and lets the user delete each lesson's listen-dialog audio. Each
 * row shows the lesson text, with a delete icon that is visible only while a file exists at
 * Utility.getListenDialogAudioPath for that lesson number. Tapping a row asks for confirmation. On
 * yes it plays a sound, deletes that path recursively and calls notifyDataSetChanged, so the rows
 * rebind and re-check the file, which hides the icon once the file is gone.
 */
package com.welritia.ingles.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.model.LessonModel;
import com.welritia.ingles.util.Utility;

import java.io.File;
import java.util.ArrayList;

public class DeleteFileAdapter extends RecyclerView.Adapter<DeleteFileAdapter.ViewHolder> {

	private ArrayList<LessonModel> lessonArrayList;
	/**
	 * Used to build the confirmation dialog and play the sound, so it must be a context that can
	 * show an AlertDialog, such as an Activity.
	 */
	Context context;

	public DeleteFileAdapter(ArrayList<LessonModel> lessonArrayList, Context context) {
		this.lessonArrayList = lessonArrayList;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates against the parent for layout params but with attachToRoot false, because
		// RecyclerView attaches the view itself.
		View itemView = inflater.inflate(R.layout.file_delete, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.mLevelNumberTv.setText(lessonArrayList.get(position).mLessonText);
		int mLessonNo=lessonArrayList.get(position).mLessonNumber;
		String mPath= Utility.getListenDialogAudioPath(mLessonNo);
		Log.d("Sam",""+mPath);
		// INVISIBLE rather than GONE, so rows keep the same layout whether or not a file is
		// present.
		if(!Utility.isFileExist(mPath)){
			holder.mDeleteIcon.setVisibility(View.INVISIBLE);
		}
		else{
			holder.mDeleteIcon.setVisibility(View.VISIBLE);
		}

		// The listener is set even when no file exists, so the dialog can still open for a lesson
		// that has nothing to delete.
		holder.baseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int mLessonNo=lessonArrayList.get(position).mLessonNumber;
				// The path is rebuilt from the lesson number at tap time and made final so the
				// positive-button callback can use it.
				final String mPath= Utility.getListenDialogAudioPath(mLessonNo);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.create();
				alertDialogBuilder
						.setMessage(R.string.delete_file_confirmation)
						.setCancelable(false)
						.setPositiveButton(R.string.yes_answer,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Utility.playSound(context,"paper_effect.mp3");
								File mMediaFiles=new File(mPath);
								recursiveDelete(mMediaFiles);
								// Rebinding runs the isFileExist check again, which is what
								// updates the icon after deletion.
								notifyDataSetChanged();

							}
						})
						.setNegativeButton(R.string.no_answer, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancel only closes the dialog; nothing is deleted.
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return lessonArrayList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView mLevelNumberTv;
		LinearLayout baseLayout;
		ImageView mDeleteIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			mLevelNumberTv = (TextView) itemView.findViewById(R.id.scoreNumberTv);
			mDeleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
			baseLayout=(LinearLayout) itemView.findViewById(R.id.base_layout);
		}
		
	}
	
	/**
	 * Deletes children before their directory because File.delete removes only empty directories.
	 * The boolean results of delete are ignored.
	 */
	private void recursiveDelete(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	        for (File child : fileOrDirectory.listFiles()) {
	            recursiveDelete(child);
			}
		}
		    fileOrDirectory.delete();
    }

	}
