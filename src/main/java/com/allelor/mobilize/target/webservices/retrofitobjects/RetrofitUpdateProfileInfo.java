/*
 * Copies the stored user's editable profile into a request body when the object is built; later
 * changes to the User are not reflected in it.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.ApiUtils;

import org.joda.time.LocalDate;

/**
 * The editable profile of the current user, taken from the stored user. The date of birth is sent
 * only when the user has one.
 */
public class RetrofitUpdateProfileInfo {
    private String DisplayName;
    private String FirstName;
    private String LastName;
    private int Gender;
    /** "yyyy-M-d", as ApiUtils writes dates of birth. */
    private String DateOfBirth;
    private String Email;
    private String CountryCode;
    private String PostCode;

    public RetrofitUpdateProfileInfo(User user) {
        DisplayName = user.getUsername();
        FirstName = user.getFirstName();
        LastName = user.getLastName();
        Gender = user.getGender();
        // A year of 0 or less counts as no date, so DateOfBirth stays null. Otherwise the month
        // goes straight into LocalDate, which accepts only 1 to 12, the range that getMonthOfYear
        // fills elsewhere.
        if (user.getYear() > 0) {
            DateOfBirth = ApiUtils.localDateToString(new LocalDate(user.getYear(), user.getMonth(), user.getDay()));
        }
        Email = user.getEmail();
        CountryCode = user.getCountryCode();
        PostCode = user.getPostcode();
    }
}
