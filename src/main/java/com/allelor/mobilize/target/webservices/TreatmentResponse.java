/*
 * Plain data holder for one treatment's id, name, type, amount, frequency and IsHappy flag.
 */
package com.allelor.mobilize.target.webservices;

public class TreatmentResponse {
    public String id;
    public String Name;
    public int TreatmentType;

    public int Amount;
    public int Frequency;
    public boolean IsHappy;
}
