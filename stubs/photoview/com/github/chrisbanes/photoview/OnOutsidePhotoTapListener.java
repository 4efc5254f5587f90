// Stand-in for PhotoView's OnOutsidePhotoTapListener (not served): a tap beside the shown photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
