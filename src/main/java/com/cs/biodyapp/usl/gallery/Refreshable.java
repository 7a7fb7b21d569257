/*
 * Callback a GalleryAdapter uses to ask its owner to reload photos.
 */
package com.cs.biodyapp.usl.gallery;

public interface Refreshable {
    void refresh();
}
