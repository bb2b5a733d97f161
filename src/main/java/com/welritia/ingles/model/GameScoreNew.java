package com.welritia.ingles.model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One user's score of one lesson in table "GameScoreNew": hash key Email, range key LessonNo.
 * GameScore maps the same table but marks both keys as hash keys, which the mapper can't save.
 */
@DynamoDBTable(tableName = "GameScoreNew")
public class GameScoreNew {

	private String Email;
	private int LessonNo;
	private int LessonScore;
	private int LessonQuestions;
	private String VersionName;
	private String VersionCode;

	@DynamoDBHashKey(attributeName = "Email")
	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	@DynamoDBRangeKey(attributeName = "LessonNo")
	public int getLessonNo() {
		return LessonNo;
	}

	public void setLessonNo(int lessonNo) {
		this.LessonNo = lessonNo;
	}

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
}
