/*
 * Feeds a ViewPager one WebcamFragment per Webcam in the list, built from the webcam's date and
 * url, with the webcam's name as the page title. FragmentStatePagerAdapter keeps only the saved
 * state of pages out of view, not their fragments.
 */
package com.obrinia.webcams.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obrinia.webcams.fragment.WebcamFragment;
import com.obrinia.webcams.objects.Webcam;

import java.util.ArrayList;

/**
 * Une page par webcam, titrée par son nom.
 */
public class WebcamPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so the pages and the count follow this list; changes to it need the
     * adapter to be notified.
     */
    private final ArrayList<Webcam> listeWebcam;

    public WebcamPageAdapter(FragmentManager fm, Context context, ArrayList<Webcam> listeWebcam) {
        super(fm);
        this.listeWebcam = listeWebcam;
    }

    @Override
    public Fragment getItem(int position) {
        Webcam webcam = listeWebcam.get(position);
        // Only the date and url are passed on; the page title comes from getPageTitle.
        return WebcamFragment.newInstance(webcam.getDate(), webcam.getUrl());
    }

    @Override
    public int getCount() {
        return listeWebcam.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listeWebcam.get(position).getNom();
    }
}
