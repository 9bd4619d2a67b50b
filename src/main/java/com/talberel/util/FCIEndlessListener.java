package com.talberel.util;

/**
 * This interface is used as the callback to initiate an Endless load.
 */
public interface FCIEndlessListener {

	/**
	 * Called when more data needs to be loaded.
	 */
	void loadData();

}
