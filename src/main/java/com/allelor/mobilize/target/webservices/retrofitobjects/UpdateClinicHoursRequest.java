/*
 * Converts OpeningTimesHolder entries into RetrofitOpeningTimes and keeps the resulting list to
 * send.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.signup.OpeningTimesHolder;

import java.util.ArrayList;
import java.util.List;

public class UpdateClinicHoursRequest {
    private List<RetrofitOpeningTimes> OpeningTimes;

    public UpdateClinicHoursRequest(List<OpeningTimesHolder> openingTimes) {
        List<RetrofitOpeningTimes> times = new ArrayList<>();
        // Keeps the order of the input list; a null list throws, and an empty one gives an empty
        // list.
        for (OpeningTimesHolder ot : openingTimes) {
            times.add(new RetrofitOpeningTimes(ot));
        }
        OpeningTimes = times;
    }

    public List<RetrofitOpeningTimes> getOpeningTimes() {
        return OpeningTimes;
    }
}
