/*
 * Shows a row of filter thumbnails, each labelled from the fixed name array by position. A tap
 * passes the position to the host activity's applyFilter, MirrorActivity when isMirror is set and
 * BackgroundPhotoActivity otherwise. It then records the position in clickPosition and rebinds
 * every row so only the tapped one gets a white background.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.MyViewHolder> {
    ArrayList<ThumbClass> thumbList;
    Context context;
    /**
     * Labels are looked up by adapter position, so thumbList must follow the same order and hold
     * no more than 18 entries.
     */
    String name[] = {"Normal", "Amaro", "Rise", "Hudson", "XproII", "Serria", "Lomofi", "EarlyBird", "Sutro", "Toaster", "Brannan", "Inkwell", "Walden", "Hefe", "Valencia", "NasheVille", "1977", "LordKelvin"};
    boolean isMirror = false;
    /**
     * Position of the highlighted row; it starts at 0, so the first thumbnail is highlighted
     * before any tap.
     */
    int clickPosition = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        RelativeLayout relativeLayout;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.thumbView);
            textView = view.findViewById(R.id.name);
            relativeLayout = view.findViewById(R.id.thumbLayout);
        }
    }

    public ThumbAdapter(ArrayList<ThumbClass> thumbList, Context context, boolean isMirror) {
        this.thumbList = thumbList;
        this.context = context;
        this.isMirror = isMirror;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumb_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThumbAdapter.MyViewHolder holder, final int position) {
        // A null thumb shows the imagepreview placeholder.
        if (thumbList.get(position).thumb != null)
            holder.imageView.setImageBitmap(thumbList.get(position).thumb);
        else
            holder.imageView.setImageResource(R.drawable.imagepreview);
        holder.textView.setText(name[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to the host activity, so the adapter must be created by the
                // activity that matches isMirror.
                if(isMirror){
                    ((MirrorActivity)context).applyFilter(position);
                }else
                    ((BackgroundPhotoActivity)context).applyFilter(position);
                clickPosition = position;
                // A full rebind is needed to clear the old highlight as well as set the new one.
                notifyDataSetChanged();
            }
        });
        if(clickPosition==position){
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
        }else
            holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public int getItemCount() {
        return thumbList.size();
    }
}
