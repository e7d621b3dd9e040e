/*
 * An image view whose background cycles through a list of drawables: a tiled transparency pattern,
 * a light green fill, white, and any drawables added later. The shown background is always the
 * entry after currentIndex, wrapping to 0, so the view starts on light green (index 1).
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiStateImageView extends AppCompatImageView implements View.OnClickListener {
    List<Drawable> drawables = new ArrayList<>();
    int currentIndex;
    Path path;

    public MultiStateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        BitmapDrawable transparentBg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.tranparent_bg));
        transparentBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        drawables.add(transparentBg);
        ColorDrawable lightGreenBg = new ColorDrawable();
        lightGreenBg.setColor(getResources().getColor(R.color.light_green));
        drawables.add(lightGreenBg);
        ColorDrawable whiteBg = new ColorDrawable();
        whiteBg.setColor(Color.WHITE);
        drawables.add(whiteBg);

        // The constructor does not register this view as its own click listener, so the cycling
        // happens only where a caller passes it to setOnClickListener.
        setBackgroundDrawable(drawables.get(currentIndex + 1));
    }

    /**
     * An added drawable joins the end of the cycle; the background itself changes only on the next
     * click.
     */
    void addDrawable(Drawable drawable) {
        drawables.add(drawable);
    }

    @Override
    public void onClick(View view) {
        Log.d("check","onClick "+currentIndex);
        // Worked cycle with three drawables: currentIndex 0 shows 1; a click makes it 1 and shows
        // 2; the next makes it 2, and since 3 is not below 3 it shows 0; the next finds 3 >= 3,
        // resets to 0 and shows 1 again.
        if(currentIndex+1>=drawables.size()){
            currentIndex=0;
        }else{
            currentIndex++;
        }
        int showindex;
        if(currentIndex+1<drawables.size()){
            showindex=currentIndex+1;
        }else {
            showindex=0;
        }
        setBackgroundDrawable(drawables.get(showindex));

    }
}
