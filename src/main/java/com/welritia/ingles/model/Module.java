/*
 * An ActiveAndroid table row for modules that Jackson can also bind from JSON. Each annotated
 * field maps to a column and to a JSON key, and unknown JSON keys are ignored. The selected flag
 * has no @Column, so it lives only in memory and is not saved with the row. The static helpers
 * select all rows, delete all rows, or select by ModuleId through ActiveAndroid queries.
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

@Table(name = "Module")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Module extends Model {
	/**
	 * The JSON "id" is stored in the ModuleId column, apart from the row id that ActiveAndroid's
	 * Model assigns.
	 */
	@Column(name = "ModuleId")
	@JsonProperty("id")
	public String mModuleId;

	@Column(name = "moduleno")
	@JsonProperty("moduleno")
	public String mModuleno;

	@Column(name = "Description")
	@JsonProperty("description")
	public String mDescription;

	@Column(name = "LongDescription")
	@JsonProperty("long_description")
	public String mLongDescription;

	@Column(name = "AddDate")
	@JsonProperty("adddate")
	public String mAddDate;

	@Column(name = "ModuleType")
	@JsonProperty("module_type")
	public String mModuleType;

	@Column(name = "ModuleTags")
	@JsonProperty("module_tags")
	public String mModuleTags;

	@Column(name = "Status")
	@JsonProperty("status")
	public String mStatus;

	/**
	 * Not a column, so ActiveAndroid does not persist it, and rows loaded from the database start
	 * with false.
	 */
	public boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getmModuleId() {
		return mModuleId;
	}

	public void setmModuleId(String mModuleId) {
		this.mModuleId = mModuleId;
	}

	public String getModuleno() {
		return mModuleno;
	}

	public void setModuleno(String moduleno) {
		this.mModuleno = moduleno;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getLongDescription() {
		return mLongDescription;
	}

	public void setLongDescription(String longDescription) {
		this.mLongDescription = longDescription;
	}

	public String getAddDate() {
		return mAddDate;
	}

	public void setAddDate(String addDate) {
		this.mAddDate = addDate;
	}

	public String getModuleType() {
		return mModuleType;
	}

	public void setModuleType(String moduleType) {
		this.mModuleType = moduleType;
	}

	public String getModuleTags() {
		return mModuleTags;
	}

	public void setModuleTags(String moduleTags) {
		this.mModuleTags = moduleTags;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	/**
	 * Getting all the modules from the Local DB
	 * 
	 * @return
	 */
	public static List selectAll() {
		// Returns every Module row as a raw List. With no orderBy, the row order is not specified.
		return new Select().from(Module.class).execute();
	}

	/**
	 * Deleting all the modules from the Local DB
	 */
	public static void deleteAll() {

		// Has no where clause, so it removes every row in the Module table.
		new Delete().from(Module.class).execute();

	}

	/**
	 * Getting the module records with the given module id from the Local DB
	 * 
	 * @param id
	 * @return
	 */
	public static List select(long id) {
		// The long id is bound as the query argument. For example, select(5) asks for rows whose
		// ModuleId equals 5, and returns an empty list when none match.
		return new Select().from(Module.class).where("ModuleId = ?", id)
				.execute();
	}
}
