// Stand-in for ImagePicker's crop view: only the crop style the app sets.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
