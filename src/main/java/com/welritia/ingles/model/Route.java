/*
 * Maps a route record both to the ActiveAndroid "Route" table, through its Column fields, and to
 * JSON, through the Jackson JsonProperty names. Unknown JSON keys are skipped rather than failing
 * the parse. Static helpers query and clear the whole table. isRoute comes from Item and returns
 * true here.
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

@Table(name = "Route")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Route extends Model implements Item{

	@Column(name = "RouteId")
	@JsonProperty("id")
	public String mRouteId;
	
	@Column(name = "Moduleno")
	@JsonProperty("moduleno")
	public String mModuleno;
	
	@Column(name = "Routeno")
	@JsonProperty("routeno")
	public String mRouteno;
	
	@Column(name = "Description")
	@JsonProperty("description")
	public String mDescription;
	
	/**
	 * Has no Column annotation, so ActiveAndroid does not store it; a Route loaded from the table
	 * holds 0 here until setRouteNumber is called.
	 */
	public int mRouteNumber;
	
	/**
	 * Like mRouteNumber, this is kept only in memory and not in the table.
	 */
	public int type;
	
	public int getRouteNumber() {
		return mRouteNumber;
	}

	public void setRouteNumber(int mRouteNumber) {
		this.mRouteNumber = mRouteNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRouteId() {
		return mRouteId;
	}

	public void setRouteId(String mRouteId) {
		this.mRouteId = mRouteId;
	}

	public String getModuleno() {
		return mModuleno;
	}

	public void setModuleno(String mModuleno) {
		this.mModuleno = mModuleno;
	}

	public String getRouteno() {
		return mRouteno;
	}

	public void setRouteno(String mRouteno) {
		this.mRouteno = mRouteno;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	
	@Column(name = "LongDescription")
	@JsonProperty("long_description")
	public String mLongDescription;

	public String getLongDescription() {
		return mLongDescription;
	}

	public void setLongDescription(String mLongDescription) {
		this.mLongDescription = mLongDescription;
	}

	/**
	 * Kept as text just as it arrives, so any comparison of points must parse it first, and that
	 * parse fails on null or non-numeric values.
	 */
	@Column(name = "MinPoints")
	@JsonProperty("min_points")
	public String mMinPoints;

	public String getMinPoints() {
		return mMinPoints;
	}

	public void setMinPoints(String mMinPoints) {
		this.mMinPoints = mMinPoints;
	}
	
	@Column(name = "AddDate")
	@JsonProperty("adddate")
	public String mAddDate;

	public String getAddDate() {
		return mAddDate;
	}

	public void setAddDate(String mAddDate) {
		this.mAddDate = mAddDate;
	}
	
	@Column(name = "Status")
	@JsonProperty("status")
	public String mStatus;

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * Runs a SELECT over the whole Route table and returns the rows as a raw List of Route
	 * objects.
	 */
	public static List selectAll(){
		return new Select().from(Route.class).execute();
	}
	
	/**
	 * The id is bound to the placeholder instead of being joined into the SQL, and it is compared
	 * with the text stored in the Moduleno column.
	 */
	public static List select(String id){
		return new Select().from(Route.class).where("Moduleno = ?", id).execute();
	}

	/**
	 * Deletes every row of the Route table in one statement; Route objects that were already
	 * loaded stay in memory.
	 */
	public static void deleteAll(){
		new Delete().from(Route.class).execute();
	}
	
	/**
	 * Every Route answers true, whatever its field values are.
	 */
	@Override
	public boolean isRoute() {
		return true;
	}
}
