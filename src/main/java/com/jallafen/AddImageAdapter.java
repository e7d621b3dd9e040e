/*
 * Binds each entry of the list passed in to a thumbnail cell with a remove control. The list
 * object is the one the activity gave, so both work on the same entries. Glide loads each entry
 * into its cell; camera entries are first turned from a Uri string into a plain file path.
 */
package com.jallafen;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The strip of picked images. Camera shots are held as file:// Uri strings, the others as paths;
 * the remove control takes the item out of the activity's selection.
 */
public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View remove;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.add_image);
            remove = v.findViewById(R.id.add_image_remove);
        }
    }

    JallaFenGalleryActivity activity;
    ArrayList<String> addimageinfo;

    public AddImageAdapter(JallaFenGalleryActivity activity, ArrayList<String> addimageinfo) {
        this.activity = activity;
        this.addimageinfo = addimageinfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jallafen_gallery_add_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = addimageinfo.get(position);
        if (activity.isImageFromCamera(position)) {
            path = Uri.parse(path).getPath();
        }
        Glide.with(activity).load(path).into(holder.image);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the activity; the position bound here is passed, with null as
                // the second argument.
                activity.removeImage(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addimageinfo.size();
    }
}
