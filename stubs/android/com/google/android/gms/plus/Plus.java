/*
 * Stand-in for Google+ (play-services-plus is not served): the Plus API to build a GoogleApiClient
 * with, and the People API, whose current person is the Google sign-in stand-in's account
 * (GoogleSignInApi.ACCOUNT_ID): a picture, a birthday and a gender.
 */
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<>("Plus.API");

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.hasConnectedApi(API) ? ACCOUNT_PERSON : null;
        }
    };

    private static final Person ACCOUNT_PERSON = new Person() {
        @Override
        public boolean hasImage() {
            return true;
        }

        @Override
        public Image getImage() {
            return new Image() {
                @Override
                public String getUrl() {
                    return "https://pictures.invalid/google/" + GoogleSignInApi.ACCOUNT_ID + "/photo.jpg?sz=50";
                }
            };
        }

        @Override
        public boolean hasBirthday() {
            return true;
        }

        @Override
        public String getBirthday() {
            return "1990-03-25";
        }

        @Override
        public boolean hasGender() {
            return true;
        }

        @Override
        public int getGender() {
            return 1;
        }
    };

    private Plus() {
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
        private PlusOptions() {
        }
    }
}
