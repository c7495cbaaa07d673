/*
 * Public fields filled from an answer; only the image URL has a getter, and the other fields are
 * read directly.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.Date;

/**
 * A post's image: its id, the URL it is downloaded from and when it was posted.
 */
public class RetrofitAttachment {
    public String id;
    public String image;
    public Date posted;

    public String getImage() {
        return image;
    }
}
