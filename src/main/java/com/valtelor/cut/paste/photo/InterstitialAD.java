/*
 * Interstitial-ad API whose methods do nothing; isAdLoaded always returns false.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;

public class InterstitialAD {


    InterstitialAD(Context ctx) {

    }
    public void show(){

    }

    public void load() {

    }

    public boolean isAdLoaded(){
        return false;
    }
}
