/*
 * Maps a game score record to the DynamoDB table "GameScoreNew" through the mobile DynamoDB
 * mapper. Each getter carries an annotation naming the attribute it maps to, with the same name as
 * the property. The setters carry none, because the mapper takes the mapping from the getter
 * annotations. Scores and question counts are ints, and the other values, including the version
 * code and lesson number, are strings.
 */
package com.welritia.ingles.model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "GameScoreNew")
public class GameScore {

	private int LessonScore;
	private int LessonQuestions;
	private String Email;
	private String VersionName;
	private String VersionCode;
	private String LessonNo;

	@DynamoDBAttribute(attributeName = "LessonScore")
	public int getLessonScore() {
		return LessonScore;
	}

	public void setLessonScore(int lessonScore) {
		this.LessonScore = lessonScore;
	}

	@DynamoDBAttribute(attributeName = "LessonQuestions")
	public int getLessonQuestions() {
		return LessonQuestions;
	}

	public void setLessonQuestions(int lessonQuestions) {
		this.LessonQuestions = lessonQuestions;
	}

	/**
	 * Email is annotated as the table's hash key attribute.
	 */
	@DynamoDBHashKey(attributeName = "Email")
	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	@DynamoDBAttribute(attributeName = "VersionName")
	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		this.VersionName = versionName;
	}

	@DynamoDBAttribute(attributeName = "VersionCode")
	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		this.VersionCode = versionCode;
	}

	@DynamoDBHashKey(attributeName = "LessonNo")
	public String getLessonNo() {
		return LessonNo;
	}

	public void setLessonNo(String lesson_no) {
		this.LessonNo = lesson_no;
	}

}
