/*
 * Carries one treatment entry as a Parcelable and converts it to the stored Treatment record.
 * Integer fields use -1 for "not yet set", which isComplete checks. toRealmObject copies all six
 * fields one to one. The Parcel constructor and writeToParcel must handle the six fields in the
 * same order and with matching int or String types, or values land in the wrong fields.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Treatment;

public class RetrofitTreatment implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RetrofitTreatment> CREATOR = new Parcelable.Creator<RetrofitTreatment>() {
        @Override
        public RetrofitTreatment createFromParcel(Parcel source) {
            return new RetrofitTreatment(source);
        }

        @Override
        public RetrofitTreatment[] newArray(int size) {
            return new RetrofitTreatment[size];
        }
    };

    /**
     * -1 marks an unset frequency, which isComplete rejects; the frequency value also decides
     * which extra fields are required.
     */
    private int frequency = -1;
    private String frequencySpecification;

    /**
     * Has no -1 sentinel: the no-argument constructor leaves it at 0.
     */
    private int treatmentType;
    private String name;
    /**
     * amount and satisfaction also start at -1, so an untouched value can be told apart from a
     * real 0.
     */
    private int amount = -1;
    private int satisfaction = -1;

    public RetrofitTreatment() {
    }

    public RetrofitTreatment(int treatmentType) {
        this.treatmentType = treatmentType;
    }

    public RetrofitTreatment(int frequency, int treatmentType, String name, int amount, int satisfaction) {
        this.frequency = frequency;
        this.treatmentType = treatmentType;
        this.name = name;
        this.amount = amount;
        this.satisfaction = satisfaction;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, String, int, String, int, int.
     */
    protected RetrofitTreatment(Parcel in) {
        frequency = in.readInt();
        frequencySpecification = in.readString();
        treatmentType = in.readInt();
        name = in.readString();
        amount = in.readInt();

        satisfaction = in.readInt();
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getFrequencySpecification() {
        return frequencySpecification;
    }

    public void setFrequencySpecification(String frequencySpecification) {
        this.frequencySpecification = frequencySpecification;
    }

    public int getTreatmentType() {
        return treatmentType;
    }

    public void setTreatmentType(int treatmentType) {
        this.treatmentType = treatmentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public Treatment toRealmObject() {
        Treatment treatment = new Treatment();
        treatment.setFrequency(frequency);
        treatment.setTypeId(treatmentType);
        treatment.setName(name);
        treatment.setAmount(amount);
        treatment.setFrequencySpecification(frequencySpecification);
        treatment.setSatisfaction(satisfaction);

        return treatment;
    }

    public boolean isComplete() {
        // An empty name counts as missing just like null, and -1 in frequency or satisfaction
        // means not set.
        boolean basicValuesComplete = name != null && name.length() != 0 && frequency != -1 && satisfaction != -1;

        boolean amountComplete = true;
        // Amount is required only for daily, weekly and monthly frequencies. Example: a weekly
        // frequency with amount -1 gives false even when everything else is filled.
        if (frequency == Enums.FREQUENCY_DAILY || frequency == Enums.FREQUENCY_WEEKLY || frequency == Enums.FREQUENCY_MONTHLY) {
            amountComplete = amount != -1;
        }

        boolean frequencySpecificationComplete = true;
        // For the other frequency, a non-empty specification is required, and both null and ""
        // fail.
        if (frequency == Enums.FREQUENCY_OTHER) {
            if (frequencySpecification !=null) {
                frequencySpecificationComplete = frequencySpecification.length() > 0;
            }else{
                frequencySpecificationComplete = false;
            }
        }

        return basicValuesComplete && amountComplete && frequencySpecificationComplete;
    }


    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frequency);
        dest.writeString(frequencySpecification);
        dest.writeInt(treatmentType);
        dest.writeString(name);
        dest.writeInt(amount);
        dest.writeInt(satisfaction);
    }
}
