/*
 * Public-field holder for one lesson's number, descriptions, speaker, dialog with its translation,
 * and audio and video strings.
 */
package com.welritia.ingles.model;

public class Lessondata {
	public String mLesson_no;
	public String mDesc;
	public String mLongDesc;
	public String mSpeaker;
	public String mDialog;
	public String mDialog_translation;
	public String mAudio;
	public String mVideo;
}
