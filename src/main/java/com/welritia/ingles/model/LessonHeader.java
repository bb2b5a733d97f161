/*
 * An ActiveAndroid table row for lesson headers that Jackson can also bind from JSON. Each field
 * maps to a database column and to a JSON key, and unknown JSON keys are ignored. Every value is
 * held as a String, including the lesson number, the timestamp and the zip size. The static
 * helpers read and delete rows through ActiveAndroid Select and Delete queries.
 */
package com.welritia.ingles.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "LessonHeader")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LessonHeader extends Model {
	/**
	 * The JSON "id" goes into the LessonId column. This is separate from the row id that
	 * ActiveAndroid's Model assigns on save.
	 */
	@Column(name = "LessonId")
	@JsonProperty("id")
	String mLessonId;

	@Column(name = "LessonNo")
	@JsonProperty("lesson_no")
	String mLesson_no;

	@Column(name = "Title")
	@JsonProperty("title")
	String mTitle;

	@Column(name = "Description")
	@JsonProperty("description")
	String mDescription;

	@Column(name = "LessonImage")
	@JsonProperty("lesson_image")
	String mLesson_image;

	@Column(name = "Timestampudate")
	@JsonProperty("timestampudate")
	String mTimestampudate;

	@Column(name = "Zipsize")
	@JsonProperty("zipsize")
	String mZipsize;
	
	/**
	 * Column and JSON key are both route_no, the name that select(String) filters on.
	 */
	@Column(name = "route_no")
	@JsonProperty("route_no")
	String mRoute_no;
	
	

	public String getmRoute_no() {
		return mRoute_no;
	}

	public void setmRoute_no(String mRoute_no) {
		this.mRoute_no = mRoute_no;
	}

	public void setLessonId(String mLessonId) {
		this.mLessonId = mLessonId;
	}

	public void setLesson_no(String mLesson_no) {
		this.mLesson_no = mLesson_no;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	

	public void setLesson_image(String mLesson_image) {
		this.mLesson_image = mLesson_image;
	}

	public void setTimestampudate(String mTimestampudate) {
		this.mTimestampudate = mTimestampudate;
	}

	public void setZipsize(String mZipsize) {
		this.mZipsize = mZipsize;
	}

	public String getLessonId() {
		return mLessonId;
	}

	public String getLesson_no() {
		return mLesson_no;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getLesson_image() {
		return mLesson_image;
	}

	public String getTimestampudate() {
		return mTimestampudate;
	}

	public String getZipsize() {
		return mZipsize;
	}

	/**
	 * Getting all the lesson
	 */
	public static List selectAll() {
		// Returns every LessonHeader row as a raw List. With no orderBy, the row order is not
		// specified.
		return new Select()
				.from(LessonHeader.class).execute();
	}

	/**
	 * Getting the lessons of the given route from the Local DB
	 * 
	 * @param id
	 * @return
	 */
	public static List select(String id) {
		// The route is bound as a query parameter. For example, select("2") returns the rows whose
		// route_no column is "2", or an empty list when none match.
		return new Select()
				.from(LessonHeader.class).where("route_no = ?", id )
				.execute();
	}

	/**
	 * Deleting all the lessons from the Local DB
	 */
	public static void deleteAll() {

		// Has no where clause, so it removes every row in the LessonHeader table.
		new Delete().from(LessonHeader.class).execute();

	}
}
