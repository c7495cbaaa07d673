/*
 * Plain data object with three public int fields about symptom durations and doctor visits.
 */
package com.allelor.mobilize.target.webservices;

public class VisitHolder
{
    public int HowLongHaveYouHadHives;
    public int HowLongHaveYouHadAngiodema;
    public int LastSeeADoctor;
}
