package com.theartofdev.edmodo.cropper;

/**
 * Stands in for android-image-cropper's CropImageView (not served here): the guideline modes
 * that ImageUtils names.
 */
public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
