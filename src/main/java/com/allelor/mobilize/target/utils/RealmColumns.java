/*
 * Holds Realm field names as string constants, grouped in nested classes named after the model
 * they belong to. Query code passes them to Realm instead of literal strings, as
 * RealmHandler.getCurrentUser does with User.id. Realm matches field names exactly, so each value
 * must equal the field's name in the model class.
 */
package com.allelor.mobilize.target.utils;

@SuppressWarnings("WeakerAccess")
public class RealmColumns {

    /**
     * Within this file, User refers to this nested class, not the realm model of the same simple
     * name.
     */
    public class User {
        public static final String id = "id";
        public static final String name = "user";
    }

    public class Comment {
        public static final String commentId = "commentId";
        public static final String posted = "posted";
    }

    public class Post {
        public static final String postId = "postId";
        public static final String posted = "posted";
        public static final String author = "author";
        public static final String language = "language";
    }

    public class Attachment {
        public static final String id = "id";
    }

    public class Notification {
        public static final String id = "id";
        public static final String read = "read";
    }

    public class SuggestedUser {
        public static final String id = "id";
    }

    public class NewPhysician {
        public static final String id = "id";
    }

    public class Language {
        public static final String languageCode = "languageCode";
    }

    public class ControlTest {
        public static final String id = "id";
        public static final String createdAt = "createdAt";
    }

    public class Doctor {
        public static final String id = "id";
    }
}
