/*
 * Public-field holder for one play exercise: its number and four string lists holding
 * descriptions, media and two alternative media.
 */
package com.welritia.ingles.model;

import java.util.ArrayList;

public class PlayData {
	public ArrayList<String> mDescriptionAL;
	public ArrayList<String> mMediaAL;
	public ArrayList<String> mMediaAlt1Al;
	public ArrayList<String> mMediaAlt2Al;
	public String mExercise_no;
}
