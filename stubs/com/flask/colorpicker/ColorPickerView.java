// Stand-in for colorpicker (com.flask.colorpicker.ColorPickerView): instead of a colour wheel, a
// grid of colour swatches, `density` per row; a tap selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE { FLOWER }

    private int selectedColor;
    private View selected;

    /** Row 0 runs white to black; each further row runs through the hues, pale to dark by row. */
    public ColorPickerView(Context context, int density, int initialColor,
                           final OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        setColumnCount(density);
        int rows = Math.max(2, density / 2);
        int cell = context.getResources().getDisplayMetrics().widthPixels * 3 / (4 * density);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < density; c++) {
                float t = (float) r / rows;
                final int color = r == 0
                        ? Color.HSVToColor(new float[]{0, 0, 1f - (float) c / (density - 1)})
                        : Color.HSVToColor(new float[]{360f * c / density, Math.min(1, 2 * t), Math.min(1, 2 - 2 * t)});
                final View swatch = new View(context);
                swatch.setBackground(new GradientDrawable());
                paint(swatch, color, false);
                swatch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selected != null) paint(selected, (Integer) selected.getTag(), false);
                        select(swatch, color);
                        if (listener != null) listener.onColorSelected(color);
                    }
                });
                // An initial colour that is not exactly on the grid leaves nothing marked, and
                // getSelectedColor returns it unchanged until a tap; the library's wheel marks the
                // nearest colour instead.
                if (color == initialColor && selected == null) select(swatch, color);
                LayoutParams lp = new LayoutParams();
                lp.width = lp.height = cell;
                addView(swatch, lp);
            }
        }
    }

    private void select(View swatch, int color) {
        selected = swatch;
        selectedColor = color;
        paint(swatch, color, true);
    }

    private static void paint(View swatch, int color, boolean marked) {
        swatch.setTag(color);
        GradientDrawable d = (GradientDrawable) swatch.getBackground();
        d.setColor(color);
        d.setStroke(marked ? 6 : 1, marked ? Color.MAGENTA : Color.GRAY);
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
