package com.wrapper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.fbcustomnative.R;

/**
 * Shows one large native ad from the shared manager, and refuses to show until that manager
 * reports loaded.
 */
public class AdDialog extends DialogFragment {
    Promo promo=new Promo(getContext());
public AdDialog(){
    if(PromoActivity.adsManager!=null&&PromoActivity.adsManager.isLoaded()){
        promo.adsManager=PromoActivity.adsManager;
    }

}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // promo was built before the fragment had a context; it gets one now that it is attached
        promo.context = getContext();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // show() refuses without a loaded manager, but the framework recreates a shown dialog (e.g.
        // on rotation) without show(); with no loaded manager then, the dialog holds no ad.
        if(promo.adsManager==null||!promo.adsManager.isLoaded()){
            Log.e("check","ad not loaded");
            return null;
        }
        return promo.getFBNativeView(getContext(), promo.adsManager.nextNativeAd(),R.layout.fb_natvead_large);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        // Returns -2 instead of a back-stack id when no ad is ready, so callers must not treat the
        // result as a valid id.
        if(promo==null||promo.adsManager==null||!promo.adsManager.isLoaded()){
            Log.e("check","ad not loaded");
            return -2;
        }else {
            return super.show(transaction, tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Same guard as the transaction overload; nothing is shown and nothing is reported to the
        // caller.
        if(promo==null||promo.adsManager==null||!promo.adsManager.isLoaded()){
            Log.e("check","ad not loaded");
            return;
        }else {
              super.show(manager, tag);
        }
    }
}
