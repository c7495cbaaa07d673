/*
 * Stand-in for Google+'s People API: the signed-in user's profile.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {
    /** The profile of the signed-in user, or null if the client is not connected to Plus. */
    Person getCurrentPerson(GoogleApiClient client);
}
