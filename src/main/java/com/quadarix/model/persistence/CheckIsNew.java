/*
 * Gson target for one boolean "flag" key; a missing key reads false.
 */
package com.quadarix.model.persistence;

import com.google.gson.annotations.SerializedName;

public class CheckIsNew {

	@SerializedName("flag")
	private boolean flag;
	public boolean getFlag(){
		return flag;
	}
}
