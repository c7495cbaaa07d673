/*
 * Holds a trigger type id and an optional free-text name, and turns them into a stored Trigger
 * through toRealmObject.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.Trigger;

public class RetrofitTrigger {
    /**
     * Copied into the Trigger's type id; the no-argument constructor leaves it at 0.
     */
    private int trigger;
    private String otherString;

    public RetrofitTrigger() {
    }

    public RetrofitTrigger(int trigger) {
        this.trigger = trigger;
    }

    public RetrofitTrigger(int trigger, String otherString) {
        this.trigger = trigger;
        this.otherString = otherString;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public String getOtherString() {
        return otherString;
    }

    public void setOtherString(String otherString) {
        this.otherString = otherString;
    }

    public Trigger toRealmObject() {
        // The local variable shadows the field, so the field is reached through this.trigger.
        Trigger trigger = new Trigger();
        trigger.setTypeId(this.trigger);
        trigger.setOtherName(otherString);
        return trigger;
    }
}
