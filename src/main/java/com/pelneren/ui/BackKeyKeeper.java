package com.pelneren.ui;

/**
 * Tells whether the back key should be kept by the implementer
 * 
 */
public interface BackKeyKeeper {
	/**
	 * Returns true when the implementer handles the back key itself.
	 */
	public boolean keepBackKey();
}
