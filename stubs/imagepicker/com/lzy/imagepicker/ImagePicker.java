// Stand-in for ImagePicker (com.lzy.imagepicker), not served and called by obfuscated setter
// names: a singleton that keeps the picker settings. No screen of the app opens its picker.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    boolean showCamera, crop, saveRectangle, multiMode;
    int selectLimit, focusWidth, focusHeight, outPutX, outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() { return imageLoader; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
    public CropImageView.Style getStyle() { return style; }
    public void setStyle(CropImageView.Style style) { this.style = style; }

    /** showCamera */
    public void c(boolean value) { showCamera = value; }
    /** crop */
    public void b(boolean value) { crop = value; }
    /** saveRectangle */
    public void d(boolean value) { saveRectangle = value; }
    /** multiMode */
    public void a(boolean value) { multiMode = value; }
    /** selectLimit */
    public void a(int value) { selectLimit = value; }
    /** focusWidth */
    public void d(int value) { focusWidth = value; }
    /** focusHeight */
    public void e(int value) { focusHeight = value; }
    /** outPutX */
    public void b(int value) { outPutX = value; }
    /** outPutY */
    public void c(int value) { outPutY = value; }
}
