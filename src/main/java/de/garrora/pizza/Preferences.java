/*
 * Shows the settings screen built from the preferences XML, whose values PizzacostActivity reads
 * back in onResume.
 */
package de.garrora.pizza;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
