/*
 * Holds one translation line for a module and route: the English and Spanish text, an example use,
 * an audio file name, notes, an add date and a status. Gson fills these fields from the JSON keys
 * named in their SerializedName. All the fields are private and are reached through paired getters
 * and setters.
 */
package com.welritia.ingles.model;

import com.google.gson.annotations.SerializedName;

public class TranslateModel {
	@SerializedName("id")
	private String id;
	@SerializedName("moduleno")
	private String moduleno;
	@SerializedName("routeno")
	private String routeno;
	@SerializedName("english_line")
	private String english_line;
	@SerializedName("spanish_line")
	private String spanish_line;
	@SerializedName("example_use")
	private String example_use;
	@SerializedName("audio_file")
	private String audio_file;
	@SerializedName("notes")
	private String notes;
	/**
	 * The date stays unparsed text, so sorting on it compares characters and not dates.
	 */
	@SerializedName("adddate")
	private String adddate;
	@SerializedName("status")
	private String status;
	/**
	 * Has no SerializedName, so Gson binds it only to a JSON key named exactly archive_status. It
	 * starts as false and can be set later with setArchive_status.
	 */
	private boolean archive_status;
	
	/**
	 * Uses a get prefix instead of is, so tools that follow bean naming see the property under
	 * that getter name.
	 */
	public boolean getArchive_status() {
		return archive_status;
	}

	public void setArchive_status(boolean archive_status) {
		this.archive_status = archive_status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleno() {
		return moduleno;
	}

	public void setModuleno(String moduleno) {
		this.moduleno = moduleno;
	}

	public String getRouteno() {
		return routeno;
	}

	public void setRouteno(String routeno) {
		this.routeno = routeno;
	}

	public String getEnglish_line() {
		return english_line;
	}

	public void setEnglish_line(String english_line) {
		this.english_line = english_line;
	}

	public String getSpanish_line() {
		return spanish_line;
	}

	public void setSpanish_line(String spanish_line) {
		this.spanish_line = spanish_line;
	}

	public String getExample_use() {
		return example_use;
	}

	public void setExample_use(String example_use) {
		this.example_use = example_use;
	}

	public String getAudio_file() {
		return audio_file;
	}

	public void setAudio_file(String audio_file) {
		this.audio_file = audio_file;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
