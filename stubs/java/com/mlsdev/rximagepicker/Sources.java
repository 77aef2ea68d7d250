// Stand-in for the mlsdev RxImagePicker library: where an image is taken from.
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA, GALLERY
}
