/*
 * Two static symptom-duration values shared by every caller in the process.
 */
package com.allelor.mobilize.target.webservices;

public class UpdateSymptomHolder 
{
    public static int howLongHaveYouHadHives;
    public static int howLongHaveYouHadAngiodema;

}
