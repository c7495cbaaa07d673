/*
 * Shows one image page in the post pager. newInstance stores the path in the fragment arguments,
 * onCreate reads it back, and onCreateView draws it. A null path shows a progress spinner in place
 * of the image; the image is loaded from a local file with Picasso.
 */
package com.allelor.mobilize.target.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoFragment extends Fragment {

    private static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";

    private String imagePath;
    private ImageView imgPhoto;
    private ProgressBar progressImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave the path null, which shows the spinner.
        imagePath = getArguments() != null ? getArguments().getString(KEY_IMAGE_PATH) : null;
    }

    public static PhotoFragment newInstance(String path) {
        PhotoFragment newFragment = new PhotoFragment();
        Bundle b = new Bundle();
        b.putString(KEY_IMAGE_PATH, path);
        newFragment.setArguments(b);
        return newFragment;
    }

    private void showImage() {
        // The spinner is hidden and the image shown only when a path exists; the two views are
        // toggled between visible and invisible.
        if (imagePath != null) {
            progressImage.setVisibility(View.INVISIBLE);
            imgPhoto.setVisibility(View.VISIBLE);

            // NO_CACHE skips the memory-cache lookup and NO_STORE skips storing the result, so
            // each page creation reads the file from disk again. fit scales the image to the
            // view's measured size and centerInside keeps all of it visible.
            Picasso.with(imgPhoto.getContext()).load(new File(imagePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit()
                    .centerInside()
                    .into(imgPhoto);
        } else {
            progressImage.setVisibility(View.VISIBLE);
            imgPhoto.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_photo, container, false);

        imgPhoto = (ImageView)v.findViewById(R.id.photo);
        progressImage = (ProgressBar)v.findViewById(R.id.progressImage);
        // Runs after both views are bound, because showImage sets their visibility.
        showImage();


        return v;
    }
}
