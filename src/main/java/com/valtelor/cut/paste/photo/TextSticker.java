package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A sticker made from rendered text. It keeps the text, so the views can refill the text box when
 * the sticker's text-edit handle is tapped; the views draw the bitmap themselves.
 */
public class TextSticker extends Image {
    /**
     * This stays null until setText is called, because the constructor leaves it unset.
     */
    String text;

    public TextSticker(Bitmap image, int cenX, int cenY, Context context) {
        super(image, cenX, cenY, context);
        // Handles (delete, rotate, text edit) are drawn and hit-tested only for stickers.
        setStickerTouch(true);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
