// Stand-in for ImagePicker (com.lzy.imagepicker), not served: a singleton that keeps the picker
// settings. No screen of the app opens its picker.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * Unset, these start as false and 0 here, while the library's picker starts with camera, crop
     * and multi-select on and a limit of 9.
     */
    boolean showCamera, crop, saveRectangle, multiMode;
    int selectLimit, focusWidth, focusHeight, outPutX, outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() { return imageLoader; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
    public CropImageView.Style getStyle() { return style; }
    public void setStyle(CropImageView.Style style) { this.style = style; }

    public void setShowCamera(boolean value) { showCamera = value; }
    public void setCrop(boolean value) { crop = value; }
    public void setSaveRectangle(boolean value) { saveRectangle = value; }
    public void setMultiMode(boolean value) { multiMode = value; }
    public void setSelectLimit(int value) { selectLimit = value; }
    public void setFocusWidth(int value) { focusWidth = value; }
    public void setFocusHeight(int value) { focusHeight = value; }
    public void setOutPutX(int value) { outPutX = value; }
    public void setOutPutY(int value) { outPutY = value; }
}
