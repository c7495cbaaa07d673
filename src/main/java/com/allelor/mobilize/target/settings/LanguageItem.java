/*
 * Pairs a Realm Language with the drawable resource id of its icon, forming one row of the
 * community language list. Both fields can be replaced through the setters.
 */
package com.allelor.mobilize.target.settings;

import android.support.annotation.DrawableRes;

import com.allelor.mobilize.target.realm.Language;

public class LanguageItem {

	private Language language;
	private int languageDrawable;

	/**
	 * languageDrawable must be a drawable resource id, because the adapter passes it to
	 * setImageResource.
	 */
	public LanguageItem(Language language, @DrawableRes int languageDrawable) {
		super();
		this.language = language;
		this.languageDrawable = languageDrawable;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public int getLanguageDrawable() {
		return languageDrawable;
	}

	public void setLanguageDrawable(int languageDrawable) {
		this.languageDrawable = languageDrawable;
	}
}
