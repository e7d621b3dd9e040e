/*
 * Runs a blending screen: a custom drawing view fills the edit area, and a bottom list shows
 * photos cut earlier, read from external storage. Picking a photo hands its decoded bitmap to the
 * view. Two toolbar buttons toggle two panels, the cut-photo list and an opacity slider whose
 * 0–255 value goes straight to the view, and opening one hides the other. Saving first clears the
 * view's touch flags, then asks for overlay or seamless. Overlay saves at once and calls
 * seamlessDone; seamless only flags the view and gives it the progress bar. Back closes an open
 * panel before offering to exit, and onDestroy recycles the view's bitmaps.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class Smart_Blend_Activity extends Activity {

    CustomSmartBlendView customSmartBlendView;
    RelativeLayout editview;
    int width, height;
    int THUMBSIZE = 150;
    String[] images;
    ArrayList<String> arraylist,thumbArrayList;
    LinearLayout actionopacity, cutphotos, back;
    RelativeLayout cutimageslayout, opacitylayout;
    SeekBar opacityseek;
    ListviewAdapter4 listviewAdapter;
    ListView listviewcutimages;
    LinearLayout save;
    ImageButton addphoto;
    ProgressBar progressBar;
    /**
     * Sent as the ACTIVITY_POINTER extra when seamlessDone opens FinalnewActivity.
     */
    static final int ACTION_SAVE_SBLEND = 5;
    /**
     * Index 0 and 1 of these labels map to the overlay and seamless cases of the save dialog's
     * switch, so the order here must match it.
     */
    String saveOptions[] = {"Overlay (Recommended)", "Seamless "};

    /**
     * The row position indexes arraylist, which setbackgroundlist rebuilds along with the adapter,
     * so it matches the row shown; the full file is decoded on the UI thread without sampling and
     * replaces the view's cropped image.
     */
    AdapterView.OnItemClickListener onItemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bitmap bm = BitmapFactory.decodeFile(arraylist.get(position));
            customSmartBlendView.setCroppedImage(bm);
            customSmartBlendView.invalidate();
        }
    };


    /**
     * Only the two toolbar buttons are registered with this listener; it acts on ACTION_DOWN and
     * sets the pressed states by hand so the chosen button stays highlighted, and it returns true
     * for every event, so the views consume the whole gesture.
     */
    View.OnTouchListener touchlistener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case R.id.cutphotosmblend:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        cutphotos.setPressed(true);
                        actionopacity.setPressed(false);

                        // The folder is read again on every press, so cuts saved since the last
                        // refresh show up in the list.
                        setbackgroundlist();
                        opacitylayout.setVisibility(View.GONE);
                        // The opacity panel was just hidden, so at most one panel is visible after
                        // this toggle.
                        if (cutimageslayout.getVisibility() == View.GONE) {
                            cutimageslayout.setVisibility(View.VISIBLE);
                        } else if (cutimageslayout.getVisibility() == View.VISIBLE) {
                            cutimageslayout.setVisibility(View.GONE);

                        }
                        return true;

                    }
                    break;
                case R.id.opacity:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        cutphotos.setPressed(false);
                        actionopacity.setPressed(true);

                        cutimageslayout.setVisibility(View.GONE);
                        if (opacitylayout.getVisibility() == View.GONE) {
                            opacitylayout.setVisibility(View.VISIBLE);
                        } else {
                            opacitylayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            return true;
        }
    };

    View.OnClickListener clicklistener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.cutphotosmblend:
                    setbackgroundlist();
                    opacitylayout.setVisibility(View.GONE);
                    if (cutimageslayout.getVisibility() == View.GONE) {
                        cutimageslayout.setVisibility(View.VISIBLE);
                    } else if (cutimageslayout.getVisibility() == View.VISIBLE) {
                        cutimageslayout.setVisibility(View.GONE);

                    }

                    break;


                case R.id.opacity:
                    cutimageslayout.setVisibility(View.GONE);
                    if (opacitylayout.getVisibility() == View.GONE) {
                        opacitylayout.setVisibility(View.VISIBLE);
                    } else {
                        opacitylayout.setVisibility(View.GONE);
                    }

                    break;

                case R.id.savesblend:

                    // The view's touch, delete and rotate flags, and the image's touch flag when
                    // an image exists, are cleared before either save branch redraws the view.
                    customSmartBlendView.istouch = false;
                    if (customSmartBlendView.img != null)
                        customSmartBlendView.img.setIstouch(false);

                    customSmartBlendView.isdeltouch = false;
                    customSmartBlendView.isrotatetouch = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(Smart_Blend_Activity.this, R.style.MyAlertDialogStyle);
                    AlertDialog dialog = builder.setTitle("Apply Blending")
                            .setItems(saveOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Case 0 (overlay) redraws, saves and moves on right away;
                                    // case 1 (seamless) only sets the flag, hands over the
                                    // progress bar and requests a redraw, leaving the rest to the
                                    // view's drawing.
                                    switch (i) {
                                        case 0:
                                            customSmartBlendView.isSeamless = false;
                                            customSmartBlendView.invalidate();
                                            // saveimage runs synchronously, so seamlessDone sees
                                            // whatever state it leaves behind.
                                            customSmartBlendView.saveimage();
                                            seamlessDone();
                                            break;
                                        case 1:
                                            customSmartBlendView.isSeamless = true;
                                            customSmartBlendView.setProgressBar(progressBar);
                                            customSmartBlendView.invalidate();
                                            break;

                                    }
                                }
                            })
                            .create();
                    dialog.show();

                    break;

                case R.id.backsblend:
                    onBackPressed();
                    break;
                case R.id.addphotosm:
                    // This activity is not finished here, so it stays on the back stack under
                    // FrontActivity.
                    Intent i = new Intent(Smart_Blend_Activity.this, FrontActivity.class);
                    i.putExtra("ADDPHOTO", "BackgroundActivity");
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Progress runs 0–255 (max set in onCreate) and is passed as-is to setOpacity, whether the
     * change came from the user or from code.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            customSmartBlendView.setOpacity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart__blend_);
        WindowManager wm = getWindowManager();
        // Display size in pixels; it sizes the custom view and sets THUMBSIZE.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        customSmartBlendView = new CustomSmartBlendView(Smart_Blend_Activity.this, width, height);
        cutphotos = (LinearLayout) findViewById(R.id.cutphotosmblend);
        // These two views get only the touch listener, not clicklistener1.
        cutphotos.setOnTouchListener(touchlistener);

        actionopacity = (LinearLayout) findViewById(R.id.opacity);
        actionopacity.setOnTouchListener(touchlistener);

        cutimageslayout = (RelativeLayout) findViewById(R.id.cutimageslayoutsblend);
        opacitylayout = (RelativeLayout) findViewById(R.id.opacityrel);

        opacityseek = (SeekBar) findViewById(R.id.opacity_bar);
        // The listener is attached before setProgress below, so that call already fires
        // onProgressChanged and sets the view's starting opacity.
        opacityseek.setOnSeekBarChangeListener(seekBarChangeListener);
        opacityseek.setMax(255);
        // 255 − 40 = 215, the initial opacity.
        opacityseek.setProgress(opacityseek.getMax() - 40);

        addphoto = (ImageButton) findViewById(R.id.addphotosm);
        addphoto.setOnClickListener(clicklistener1);

        // Replaces the default of 150; for example, a 1080-pixel-wide display gives 216.
        THUMBSIZE = width / 5;
        editview = (RelativeLayout) findViewById(R.id.edit_viewsblend);
        // The view is created in code and added here rather than inflated from the layout.
        editview.addView(customSmartBlendView);

        // The screen starts with the cut-photo button highlighted and the list already filled.
        cutphotos.setPressed(true);
        setbackgroundlist();

        save = (LinearLayout) findViewById(R.id.savesblend);
        save.setOnClickListener(clicklistener1);

        back = (LinearLayout) findViewById(R.id.backsblend);
        back.setOnClickListener(clicklistener1);
        // The save dialog's seamless branch reads this field only after a tap, so it is set by
        // then.
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Moves on only when FrontActivity.image1 is non-null: it opens FinalnewActivity with
     * ACTION_SAVE_SBLEND and finishes this screen; otherwise it shows a toast and stays.
     */
    public void seamlessDone() {
        if (FrontActivity.image1 != null) {
            Intent intent = new Intent(Smart_Blend_Activity.this, FinalnewActivity.class);
            intent.putExtra("ACTIVITY_POINTER", ACTION_SAVE_SBLEND);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this.getApplicationContext(), "Draw image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Lists the files in the app's CutPhotos folder on external storage, newest name first by
     * reversing the directory order. If the folder is missing or unreadable, list() returns null
     * and the list is shown empty.
     */
    private void setbackgroundlist() {
        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The trailing slash lets each listed name be appended directly to form a full path.
        String targetPath = ExternalStorageDirectoryPath + "/" + getResources().getString(R.string.app_name) + "/CutPhotos/";
        File targetDirectory = new File(targetPath);
        images = targetDirectory.list();
        arraylist = new ArrayList<String>();
        if(images != null) {
            for (int i = images.length - 1; i >= 0; i--) {
                arraylist.add(targetPath + images[i]);
            }
        }
        // Each call builds a new adapter over the new list and sets it again with the click
        // listener.
        listviewcutimages = (ListView) findViewById(R.id.listviewcutphotosblend);
        listviewAdapter = new ListviewAdapter4(Smart_Blend_Activity.this, arraylist);
        listviewcutimages.setAdapter(listviewAdapter);
        listviewcutimages.setOnItemClickListener(onItemclicklistener);
    }

    /**
     * getItem and getItemId both return the position itself; rows are looked up by position in
     * arraylist.
     */
    public class ListviewAdapter4 extends BaseAdapter {
        Context context;
        ArrayList<String> imagepaths;
        ViewHolder1 holder;
        ImageView cutimages;
        private LayoutInflater inflater = null;

        public ListviewAdapter4(Smart_Blend_Activity smart_blend_activity, ArrayList<String> list) {
            context = smart_blend_activity;
            imagepaths = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagepaths.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Every call inflates a new row and ignores convertView; the holder is stored as the
            // row's tag and read straight back.
            holder = new ViewHolder1();
            View rowView = inflater.inflate(R.layout.listview_layout, null);
            holder.img = (ImageView) rowView.findViewById(R.id.cutimages);
            rowView.setTag(holder);
            holder = (ViewHolder1) rowView.getTag();
            // The preview drawable shows until Glide finishes and is also the error image, so a
            // failed load still leaves a placeholder.
            holder.img.setImageResource(R.drawable.imagepreview);
            holder.path = arraylist.get(position);

            // In Glide, encodeQuality applies when a transformed image is written to its disk
            // cache, and centerInside scales the image to fit the ImageView without cropping.
            RequestOptions options = new RequestOptions()
                    .encodeQuality(30)
                    .error(R.drawable.imagepreview)
                    .centerInside();

            // Using the activity as the Glide context ties these loads to the activity's
            // lifecycle.
            Glide.with(Smart_Blend_Activity.this).applyDefaultRequestOptions(options).load(holder.path).into(holder.img);
            return rowView;
        }
    }

    class ViewHolder1 {
        ImageView img;
        String path;
    }

    /**
     * Decodes the bitmap for pos off the UI thread, from thumbArrayList when it has more than pos
     * entries, otherwise from arraylist; the result is set only if imageView's tag still equals
     * pos.
     */
    public void setcroplist(final ImageView imageView, String path, final int pos) {

        new AsyncTask<Integer, Void, Bitmap>() {
            int posi;
            Bitmap thumbImage, imagefrompath;
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {


            }

            @Override
            protected Bitmap doInBackground(Integer... id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // posi keeps the requested position for the tag check in onPostExecute.
                posi = id[0];
                if (thumbArrayList.size() > pos)
                    thumbImage = BitmapFactory.decodeFile(thumbArrayList.get(id[0]));
                else
                    thumbImage = BitmapFactory.decodeFile(arraylist.get(id[0]));

                return thumbImage;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // The tag must be a non-null Integer; a result whose ImageView was rebound to
                // another position in the meantime is dropped.
                if (((Integer) imageView.getTag()).equals(posi))
                    imageView.setImageBitmap(result);
            }
        }.execute(pos);


    }

    @Override
    public void onBackPressed() {
        // Back works in layers: the opacity panel closes first, then the list panel, and only when
        // neither is open does the exit dialog appear.
        if (opacitylayout.getVisibility() == View.VISIBLE) {
            opacitylayout.setVisibility(View.GONE);
            actionopacity.setPressed(false);

        } else if (cutimageslayout.getVisibility() == View.VISIBLE) {
            cutimageslayout.setVisibility(View.GONE);
            cutphotos.setPressed(false);
        } else {
            AlertDialog exitDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle("Exit")
                    .setMessage("All Changes will be lost? ")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ok finishes the activity, dropping the unsaved blend; Cancel only
                            // closes the dialog.
                            finish();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            exitDialog.show();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if it is not already recycled, then the field is set to
        // null, so code that checks these fields later sees null instead of a recycled bitmap.
        if (customSmartBlendView.img != null) {
            if (customSmartBlendView.img.image != null) {
                if (!customSmartBlendView.img.image.isRecycled()) {
                    customSmartBlendView.img.image.recycle();
                }
                customSmartBlendView.img.image = null;
                System.gc();
            }
        }

        if (customSmartBlendView.image != null) {
            if (!customSmartBlendView.image.isRecycled()) {
                customSmartBlendView.image.recycle();
            }
            customSmartBlendView.image = null;
            System.gc();
        }

        if (customSmartBlendView.image1 != null) {
            if (!customSmartBlendView.image1.isRecycled()) {
                customSmartBlendView.image1.recycle();
            }
            customSmartBlendView.image1 = null;
            System.gc();
        }


    }
}
