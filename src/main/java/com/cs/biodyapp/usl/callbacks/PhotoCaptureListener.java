/*
 * Callback invoked with the photo file once a photo has been captured.
 */
package com.cs.biodyapp.usl.callbacks;

import java.io.File;

public interface PhotoCaptureListener {

	void onPhotoCaptured(File photo);

}
