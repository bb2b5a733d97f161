/*
 * Serializable holder for level progress: last lesson, page number, total pages, a list of
 * LevelStatusData and a list of description strings. Both lists start empty rather than null, so
 * their getters return non-null values unless a setter passes null. The nested LevelStatusData
 * type is itself Serializable, so the entire object graph is serializable.
 */
package com.welritia.ingles.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeveData implements Serializable {
	int lastLesson;
	int pageNumber;
	int totalPage;
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through this object.
	 */
	ArrayList<LevelStatusData> LevelStatusData=new ArrayList<LevelStatusData>();
	public ArrayList<LevelStatusData> getLevelStatusData() {
		return LevelStatusData;
	}
	public void setLevelStatusData(
			ArrayList<LevelStatusData> levelStatusData) {
		LevelStatusData = levelStatusData;
	}
	public ArrayList<String> getLevelDescription() {
		return LevelDescription;
	}
	public void setLevelDescription(ArrayList<String> levelDescription) {
		LevelDescription = levelDescription;
	}
	ArrayList<String> LevelDescription=new ArrayList<String>();
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public int getLastLesson() {
		return lastLesson;
	}
	public void setLastLesson(int lastLesson) {
		this.lastLesson = lastLesson;
	}}
