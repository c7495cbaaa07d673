package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * Holds a list of RetrofitPost entries with a getter and setter; the list is passed through by
 * reference, not copied.
 */
public class GetUserPostsResponse {
    private List<RetrofitPost> posts;

    public List<RetrofitPost> getPosts() {
        return posts;
    }

    public void setPosts(List<RetrofitPost> posts) {
        this.posts = posts;
    }
}
