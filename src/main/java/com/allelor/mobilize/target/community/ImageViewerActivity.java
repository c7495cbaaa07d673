package com.allelor.mobilize.target.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.utils.RealmHandler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos of one post (EXTRA_UPDATE_ID) full screen, one page each; every page fetches
 * its own image when it has not been downloaded yet.
 */
public class ImageViewerActivity extends AppCompatActivity {

    public static final String EXTRA_UPDATE_ID = "updateId";

    private Realm realm;
    private final List<String> attachmentIds = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        realm = RealmHandler.getInstance(this);
        Post post = realm.where(Post.class).equalTo("postId", getIntent().getStringExtra(EXTRA_UPDATE_ID)).findFirst();
        if (post == null) {
            finish();
            return;
        }
        for (Attachment attachment : post.getAttachments()) {
            attachmentIds.add(attachment.getId());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageViewerPageFragment.newInstance(attachmentIds.get(position));
            }

            @Override
            public int getCount() {
                return attachmentIds.size();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
