// Stand-in for colorpicker (com.flask.colorpicker.builder.ColorPickerClickListener): the positive
// button's listener, handed the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
