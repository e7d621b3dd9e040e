/*
 * Launcher screen that shows its own layout and immediately starts JallaFenGalleryActivity.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity

{

    String SINGLE_SELECT = "single_select";
    String MULTIPLE_SELECT = "multiple_select";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Started without extras, so the gallery gets no selection mode from here.
        Intent intent = new Intent(this, JallaFenGalleryActivity.class);
        startActivity(intent);


    }

}
