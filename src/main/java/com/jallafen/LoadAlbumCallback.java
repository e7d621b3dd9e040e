/*
 * Receives the list of albums once loading finishes.
 */
package com.jallafen;

import java.util.ArrayList;

public interface LoadAlbumCallback {
    void onLoaded(ArrayList<ImageAlbum> albumArrayList);
}
