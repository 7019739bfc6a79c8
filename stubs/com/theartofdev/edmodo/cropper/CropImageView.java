/* Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): only the guideline modes; the stand-in shows no crop view. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
