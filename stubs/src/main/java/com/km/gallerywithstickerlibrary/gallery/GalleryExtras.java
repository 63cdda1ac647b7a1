package com.km.gallerywithstickerlibrary.gallery;

/**
 * Stand-in for an outside gallery library that can't be had here: the names of the extras
 * GalleryTabActivity is started with.
 */
public class GalleryExtras {
    public static final String TITLE = "title";
    public static final String MULTIPLE_SELECTION = "multiple_selection";
    public static final String STICKER_MODE = "sticker_mode";
    public static final String CAMERA_OPTION = "camera_option";
}
