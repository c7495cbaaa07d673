package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Answer to new clinic hours. It carries nothing beyond the Success flag that TargetWebListener
 * reads from the raw body.
 */
public class UpdateClinicHoursResponse {
}
