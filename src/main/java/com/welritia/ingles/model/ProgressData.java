/*
 * Holds one progress entry's number, score, date and percent as plain strings, with no logic.
 */
package com.welritia.ingles.model;

public class ProgressData
{
	public String mNumber,mScore,mDate,mPercent;
}
