/*
 * A row model with public fields, which the list code fills and reads directly.
 */
package com.welritia.ingles.model;

import java.util.ArrayList;

/**
 * One level row of the home list: its number, header, unit and up to three lessons. Fields are
 * set directly.
 */
public class LevelModel implements Item {
	public int levelNumber;
	public String levelHeader;
	public int unitNo;
	public ArrayList<LessonModel> lessonModelArrayList;
	public int type;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isRoute() {
		// Always false, which tells this row apart from route entries in the same Item list.
		return false;
	}
}
