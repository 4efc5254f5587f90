// Stand-in for PictureSelector 2.x (com.luck.picture.lib), not served for the support library:
// the picker and preview screen. Picking lists the device's media of the asked kind (MediaStore),
// or takes a photo or video with the system camera; what is chosen is cropped and compressed as
// asked (JPEG copies in the cache folder) and returned with PictureSelector.putIntentResult.
// Preview shows an image, or plays a video or an audio file.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MODE = "picture_mode";
    static final String EXTRA_MIME_TYPE = "picture_mime_type";
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_COMPRESS = "picture_compress";
    static final String EXTRA_CROP = "picture_crop";
    static final String EXTRA_ASPECT_X = "picture_aspect_x";
    static final String EXTRA_ASPECT_Y = "picture_aspect_y";
    static final String EXTRA_MEDIAS = "picture_medias";
    static final String EXTRA_POSITION = "picture_position";
    static final String MODE_PICK = "pick";
    static final String MODE_PREVIEW = "preview";
    private static final int CAMERA_REQUEST = 909;

    private final List<String> galleryPaths = new ArrayList<>();
    private final List<String> chosen = new ArrayList<>();
    private MediaPlayer audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MODE_PREVIEW.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            showPreview();
        } else if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            openCamera();
        } else {
            showGallery();
        }
    }

    /** Picks these files, as a tap on them in the list would, and returns them. */
    public void choose(List<String> paths) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            result.add(toMedia(path));
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    private void showGallery() {
        int kind = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        if (kind == PictureMimeType.ofAll() || kind == PictureMimeType.ofImage()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (kind == PictureMimeType.ofAll() || kind == PictureMimeType.ofVideo()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        if (kind == PictureMimeType.ofAudio()) {
            query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        }
        final int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(v -> choose(chosen));
        ListView list = new ListView(this);
        // Rows show only the file paths as text; PictureSelector shows a grid of thumbnails
        // grouped by folder.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, galleryPaths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = galleryPaths.get(position);
            if (chosen.contains(path)) {
                chosen.remove(path);
                view.setSelected(false);
            } else {
                chosen.add(path);
                view.setSelected(true);
                if (chosen.size() >= max) choose(chosen);
            }
        });
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void query(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) galleryPaths.add(path);
            }
        } catch (RuntimeException e) {
            // No media provider or no permission: the list stays empty.
        }
    }

    private void openCamera() {
        int kind = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        Intent capture = new Intent(kind == PictureMimeType.ofVideo() ? MediaStore.ACTION_VIDEO_CAPTURE
                : kind == PictureMimeType.ofAudio() ? MediaStore.Audio.Media.RECORD_SOUND_ACTION : MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) return;
        File taken = null;
        if (resultCode == RESULT_OK && data != null) {
            int kind = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
            if (data.getData() != null) {
                taken = copy(data.getData(), kind == PictureMimeType.ofVideo() ? ".mp4" : kind == PictureMimeType.ofAudio() ? ".aac" : ".jpg");
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // No output file is handed to the camera, so the photo kept is the small bitmap
                // the camera app puts in data; PictureSelector gives the camera a file for the
                // full-size photo.
                taken = writeJpeg((Bitmap) data.getExtras().get("data"), "camera");
            }
        }
        if (taken == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            List<String> paths = new ArrayList<>();
            paths.add(taken.getAbsolutePath());
            choose(paths);
        }
    }

    private LocalMedia toMedia(String path) {
        String mimeType = PictureMimeType.getImageMimeType(path);
        LocalMedia media = new LocalMedia(path, duration(path, mimeType), mimeType);
        if (PictureMimeType.eqImage(mimeType)) {
            String source = path;
            int x = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
            int y = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
            if (getIntent().getBooleanExtra(EXTRA_CROP, false) && x > 0 && y > 0) {
                // The middle part is cut without asking; PictureSelector opens a crop screen where
                // the user picks the frame.
                File cut = crop(path, x, y);
                if (cut != null) {
                    media.setCut(true);
                    media.setCutPath(cut.getAbsolutePath());
                    source = cut.getAbsolutePath();
                }
            }
            if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
                // Compression here is a JPEG re-encode at quality 80; PictureSelector compresses
                // with its Luban module.
                File compressed = compress(source);
                media.setCompressed(true);
                media.setCompressPath(compressed.getAbsolutePath());
            }
        }
        return media;
    }

    private long duration(String path, String mimeType) {
        if (PictureMimeType.eqImage(mimeType)) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The middle part of the image in the ratio x:y, as a JPEG; null when it can't be decoded. */
    private File crop(String path, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return null;
        int width = bitmap.getWidth();
        int height = width * y / x;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * x / y;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        return writeJpeg(cut, "cut");
    }

    /** A JPEG copy at quality 80; a plain copy of the file when it can't be decoded. */
    private File compress(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File written = bitmap == null ? null : writeJpeg(bitmap, "compress");
        if (written != null && written.length() > 0) return written;
        File target = new File(getCacheDir(), "compress_" + System.nanoTime() + "_" + new File(path).getName());
        try (InputStream in = new java.io.FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        } catch (Exception e) {
            return new File(path);
        }
        return target;
    }

    private File writeJpeg(Bitmap bitmap, String prefix) {
        File target = new File(getCacheDir(), prefix + "_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    private File copy(Uri uri, String suffix) {
        File target = new File(getCacheDir(), "camera_" + System.nanoTime() + suffix);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            copyStream(in, out);
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @SuppressWarnings("unchecked")
    private void showPreview() {
        List<LocalMedia> medias = (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_MEDIAS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (medias == null || medias.isEmpty()) {
            finish();
            return;
        }
        // Only this one item is shown; PictureSelector's preview pages through the whole list by
        // swiping.
        LocalMedia media = medias.get(Math.max(0, Math.min(position % medias.size(), medias.size() - 1)));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText((medias.indexOf(media) + 1) + "/" + medias.size());
        root.addView(title);
        if (PictureMimeType.eqVideo(media.getMimeType())) {
            VideoView video = new VideoView(this);
            video.setVideoPath(media.getPath());
            root.addView(video);
            video.start();
        } else if (PictureMimeType.eqAudio(media.getMimeType())) {
            TextView name = new TextView(this);
            name.setText(media.getPath());
            root.addView(name);
            try {
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(media.getPath());
                audioPlayer.setOnPreparedListener(MediaPlayer::start);
                audioPlayer.prepareAsync();
            } catch (Exception e) {
                audioPlayer = null;
            }
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (new File(media.getPath()).exists()) {
                image.setImageURI(Uri.fromFile(new File(media.getPath())));
            }
            image.setContentDescription(media.getPath());
            image.setOnClickListener(v -> finish());
            root.addView(image);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
