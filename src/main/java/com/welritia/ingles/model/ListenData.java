/*
 * Public-field holder that pairs a Lessondata with four string lists: speakers, dialog lines,
 * translations and audio.
 */
package com.welritia.ingles.model;

import java.util.ArrayList;

public class ListenData {
	public Lessondata mLessonData;
	public ArrayList<String> mSpeakerAl;
	public ArrayList<String> mDialogAl;
	public ArrayList<String> mDialogTransAl;
	public ArrayList<String> mAudioAl;
}
