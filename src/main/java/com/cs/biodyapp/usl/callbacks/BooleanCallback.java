/*
 * Callback that receives the new boolean state whenever it changes.
 */
package com.cs.biodyapp.usl.callbacks;

public interface BooleanCallback {

	void onChanged(boolean newState);

}
