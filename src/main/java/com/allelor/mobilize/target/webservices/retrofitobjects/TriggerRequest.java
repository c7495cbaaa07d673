/*
 * Wraps a list of RetrofitTrigger objects in one public field.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

public class TriggerRequest {
    public List<RetrofitTrigger> triggers;
}
