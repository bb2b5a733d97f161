/*
 * Serializable public-field holder for one level: header text, four status flags, level number and
 * percent string.
 */
package com.welritia.ingles.model;

import java.io.Serializable;

public class LevelStatusData implements Serializable{
	public String mLessonHeader;
	public boolean mLearnStatus, mListenStatus, mPlayStatus, mLevelStatus;
	public int mLevelNumber;
	public String mPercent;
}
