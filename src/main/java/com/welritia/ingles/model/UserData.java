/*
 * Holds mName and mFid as strings and mScore and mLessson as ints, with no logic.
 */
package com.welritia.ingles.model;

public class UserData
{
	
public String mName,mFid;
public int mScore,mLessson;
}
