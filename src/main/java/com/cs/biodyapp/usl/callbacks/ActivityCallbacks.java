package com.cs.biodyapp.usl.callbacks;

/**
 * Implemented by the activity that hosts the screens, so a screen can show or hide its progress
 * indicator.
 */
public interface ActivityCallbacks {

	void setLoading(boolean loading);

}
