/*
 * Holds one quiz question that Gson fills from JSON. Each field is bound to the key named in its
 * SerializedName, and every value is kept as a String, including routeno, questionno, answer and
 * status.
 */
package com.welritia.ingles.model;

import com.google.gson.annotations.SerializedName;

public class QuestionModel {
	@SerializedName("id")
	public String id;
	@SerializedName("routeno")
	public String routeno;
	@SerializedName("questionno")
	public String questionno;
	@SerializedName("question")
	public String question;
	@SerializedName("option_1")
	public String option_1;
	@SerializedName("option_2")
	public String option_2;
	@SerializedName("option_3")
	public String option_3;
	@SerializedName("option_4")
	public String option_4;
	@SerializedName("answer")
	public String answer;
	@SerializedName("status")
	public String status;
}
