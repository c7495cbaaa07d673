/*
 * Carries a list of RetrofitTreatment items in its public treatments field.
 */
package com.allelor.mobilize.target.webservices;

import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.List;

public class TreatmentListResponse {
    public List<RetrofitTreatment> treatments;
}
