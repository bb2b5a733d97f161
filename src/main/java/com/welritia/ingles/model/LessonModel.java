/*
 * Public-field holder for one lesson: four status flags, its number, its text and a percent
 * string.
 */
package com.welritia.ingles.model;

public class LessonModel {
	public boolean mLearnStatus, mListenStatus, mPlayStatus, mLevelStatus;
	public int mLessonNumber;
	public String mLessonText, mPercent;
}
