/*
 * newInstance stores the date and url in the arguments bundle, which the framework keeps when it
 * recreates the fragment. onCreateView inflates the layout, and onViewCreated reads both values
 * back, showing the date as text and loading the url in the WebView. The arguments must be set
 * through newInstance before the fragment is shown, since onViewCreated reads them unchecked.
 */
package com.obrinia.webcams.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinia.webcams.R;

/**
 * Page d'une webcam : la date de la dernière image et l'image ou le flux, affiché dans un WebView.
 */
public class WebcamFragment extends Fragment {

    public static WebcamFragment newInstance(String date, String url) {
        WebcamFragment fragment = new WebcamFragment();
        Bundle args = new Bundle();
        args.putString("DATE", date);
        args.putString("URL", url);
        // Arguments are used rather than fields so that the values survive the fragment being
        // rebuilt from saved state.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_webcam, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView dateWebcam = view.findViewById(R.id.dateWebcam);
        WebView webviewWebcam = view.findViewById(R.id.webviewWebcam);
        dateWebcam.setText(getArguments().getString("DATE"));
        // Fits the picture to the page's width.
        webviewWebcam.getSettings().setLoadWithOverviewMode(true);
        webviewWebcam.getSettings().setUseWideViewPort(true);
        // Loaded after the two settings so that the first render already uses the wide viewport.
        webviewWebcam.loadUrl(getArguments().getString("URL"));
    }
}
