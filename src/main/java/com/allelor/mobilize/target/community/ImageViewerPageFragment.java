/*
 * Shows one attachment image as a page, with the attachment loaded from Realm by the id in the
 * arguments. update picks one of three cases. With no image yet and no url, it shows the spinner,
 * listens for Realm changes and asks AttachmentHandler to fetch the image. With a url that is not
 * yet downloaded, it loads the url as a local file. Once the image is downloaded, it loads the url
 * and stops listening. Each Realm change reruns update until the downloaded case is reached.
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
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.File;

public class ImageViewerPageFragment extends Fragment implements RealmChangeListener {

    /**
     * Argument key for the attachment's String id, written by newInstance and read in onCreate.
     */
    private static final String ATTACHMENT_ID = "attachmentId";

    private Realm realm;
    private Attachment attachment;

    private ImageView imageView;
    private ProgressBar progress;

    public static Fragment newInstance(String attachmentId) {
        ImageViewerPageFragment fragment = new ImageViewerPageFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ATTACHMENT_ID, attachmentId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String attachmentId = getArguments().getString(ATTACHMENT_ID);

        realm = RealmHandler.getInstance(getContext());
        attachment = realm.where(Attachment.class).equalTo("id", attachmentId).findFirst();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed before the Realm closes, so onChange cannot run update against a
        // closed Realm.
        realm.removeChangeListener(this);
        realm.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer_page, container, false);
        findViews(view);
        initViews();
        return view;
    }

    /**
     * For example, an attachment with a url that is not yet downloaded takes the second branch. It
     * is shown from a file, cropped to fill the view, and the spinner is hidden without a fetch.
     */
    public void update()
    {
        String url = attachment.getImageUrl();

        if (!attachment.isDownloaded() && url == null) {
            // Every Realm commit then calls onChange and reruns update, which is how the fetched
            // image replaces the spinner.
            realm.addChangeListener(this);
            progress.setVisibility(View.VISIBLE);
            // Get the image from remote
            AttachmentHandler.getAttachment(getContext().getApplicationContext(), attachment.getId(), null);
        }
        else if (!attachment.isDownloaded() && url != null) {
            // In this branch the url is a local file path, and the image is cropped to fill the
            // view.
            Picasso.with(getContext()).
                    load(new File(url)).
                    fit().
                    centerCrop().
                    into(imageView);
            progress.setVisibility(View.GONE);
        }
        else if (attachment.isDownloaded()) {
            // Downloaded is the final state, so the fragment stops reacting to Realm changes.
            realm.removeChangeListener(this);
            // Here the url is passed to Picasso as a string, and the whole image is fitted inside
            // the view.
            Picasso.with(getContext()).
                    load(url).
                    fit().
                    centerInside().
                    into(imageView);
            progress.setVisibility(View.GONE);
        }
    }

    private void findViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.attachmentImageView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
    }

    private void initViews() {
        update();
    }

    @Override
    public void onChange(Object element) {
        update();
    }
}
