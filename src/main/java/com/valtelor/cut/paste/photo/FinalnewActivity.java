package com.valtelor.cut.paste.photo;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.wrapper.FinalScreenParent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Result screen, opened by every editor's save. The int extra ACTIVITY_POINTER names the editor:
 * 1 paste, 2 eraser, 3 blend, 4 mirror, 5 smart blend (the background editor sends none). The
 * picture is saved to <app_name>/PastePhotos/<millis>.png with a 100 px wide copy of the same
 * name in <app_name>/.thumbnails/ (HistoryScreen lists them), then shown.
 */
public class FinalnewActivity extends FinalScreenParent {
    /**
     * Static hand-off read by onCreate for every editor except the eraser. Nothing here clears it,
     * so the last bitmap stays referenced after this screen closes.
     */
    public static Bitmap finalimgg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FinalScreenParent looks up the ad views in onCreate, so the layout is set first.
        setContentView(R.layout.activity_finalnew);
        super.onCreate(savedInstanceState);
        // The eraser leaves its result in CustomPhotoEditView.finalimg and never sets finalimgg.
        Bitmap bitmap = getIntent().getIntExtra("ACTIVITY_POINTER", 0) == EraserEditorActivity.ACTION_SAVE_EDIT ? CustomPhotoEditView.finalimg : finalimgg;
        // With no picture, nothing is shown and nothing is written to storage.
        if (bitmap == null) {
            Toast.makeText(this, "Image not Received", Toast.LENGTH_LONG).show();
            return;
        }
        ((ImageView) findViewById(R.id.finalimage)).setImageBitmap(bitmap);
        // Every run of onCreate saves a new file, because each name comes from the current time.
        if (savephoto(bitmap)) {
            Toast.makeText(this, "Image Saved to SD Card in " + getResources().getString(R.string.app_name) + "/PastePhotos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * As EraserEditorActivity.savecutphotostoSDCard: both folders are made on demand; the
     * thumbnail keeps the aspect ratio. Returns false when storage is not mounted or a write fails.
     */
    boolean savephoto(Bitmap bitmap) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(folder + "/PastePhotos/");
        File dirthumb = new File(folder + "/.thumbnails/");
        // Both files get the same name, so HistoryScreen finds a picture's thumbnail by name
        // alone.
        String filename = System.currentTimeMillis() + ".png";
        // This check runs before mkdirs, so no folder is created when storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
            return false;
        }
        dir.mkdirs();
        dirthumb.mkdirs();
        // Example: a 1080x1920 picture gives a 100x177 thumbnail, since 192000 / 1080 truncates to
        // 177. Math.max keeps a very wide picture, such as 1000x5, from asking for a height of 0.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 100, Math.max(1, bitmap.getHeight() * 100 / bitmap.getWidth()));
        try (FileOutputStream out = new FileOutputStream(new File(dir, filename));
             FileOutputStream outthumb = new FileOutputStream(new File(dirthumb, filename))) {
            // The && stops at the first false, so a failed main write skips the thumbnail and
            // returns false without a toast. PNG is lossless, so the quality of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) && thumb.compress(Bitmap.CompressFormat.PNG, 100, outthumb);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Couldn't save Image", Toast.LENGTH_LONG).show();
            return false;
        } finally {
            // Only the thumbnail is recycled, because the full bitmap is still shown in the
            // ImageView.
            thumb.recycle();
        }
    }
}
