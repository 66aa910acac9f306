/*
 * Compares up to three pizzas by price per area. onCreate wires the OK button and the cm/inch
 * radio group to compare(), and onResume reloads currency and unit from the default shared
 * preferences before recomputing. compare() reads each price and diameter field, passes them to
 * that pizza's PizzaView and marks the one cheapest per area. The unit lives in the public static
 * munit, kept in step with the "units" preference.
 */
package de.garrora.pizza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

public class PizzacostActivity extends Activity {
	public static String mcurrency = "€";
	public static int munit = 0;
	/**
	 * Each row holds one pizza's price field, diameter field and PizzaView ids in that order,
	 * matching the indexes 0, 1 and 2 used in compare().
	 */
	private static final int[][] PIZZAS = {{R.id.edit1p, R.id.edit1d, R.id.pizza1}, {R.id.edit2p, R.id.edit2d, R.id.pizza2}, {R.id.edit3p, R.id.edit3d, R.id.pizza3}};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.okbutton).setOnClickListener(v -> compare());
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener((group, id) -> {
			// Any checked id other than the inch button counts as cm; the unit is stored as a
			// string, matching how onResume parses it back.
			munit = id == R.id.inch ? 1 : 0;
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("units", "" + munit).apply();
			compare();
		});
		// The about dialog appears only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null) {
			View info = getLayoutInflater().inflate(R.layout.info, null);
			((TextView) info.findViewById(R.id.textView1)).setText(getString(R.string.app_name) + " " + getString(R.string.app_versionname));
			((TextView) info.findViewById(R.id.description)).setText(getString(R.string.readme) + "\n\n" + getString(R.string.news));
			new AlertDialog.Builder(this).setTitle(R.string.menu_about).setView(info).setPositiveButton(R.string.back, null).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mcurrency = prefs.getString("currency", "€");
		munit = Integer.parseInt(prefs.getString("units", "0"));
		((RadioGroup) findViewById(R.id.radioGroup1)).check(munit == 1 ? R.id.inch : R.id.meter);
		compare();
	}

	// Hands each pizza its price and diameter in cm; the lowest price per area wins.
	void compare() {
		PizzaView best = null;
		for (int[] ids : PIZZAS) {
			PizzaView pizza = findViewById(ids[2]);
			// The old mark is cleared first so that only this run's winner ends up marked.
			pizza.setwinner(false);
			try {
				pizza.setp(Float.parseFloat(((EditText) findViewById(ids[0])).getText().toString()));
				// Inch input is scaled to cm, e.g. 12 in becomes 30.48 cm.
				pizza.setd(Float.parseFloat(((EditText) findViewById(ids[1])).getText().toString()) * (munit == 1 ? 2.54f : 1));
				pizza.setVisibility(View.VISIBLE);
				// Price over diameter squared ranks like price per area because the π/4 factor is
				// shared; e.g. 10 at 30 cm gives about 0.0111 and 15 at 40 cm about 0.0094, so the
				// second wins, and the strict comparison keeps the earlier pizza on a tie.
				if (best == null || pizza.pizzap / pizza.pizzad / pizza.pizzad < best.pizzap / best.pizzad / best.pizzad) best = pizza;
			} catch (NumberFormatException e) {
				pizza.setVisibility(View.INVISIBLE);
			}
			pizza.invalidate();
		}
		if (best != null) best.setwinner(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) startActivity(new Intent(this, Preferences.class));
		if (item.getItemId() == R.id.finish) finish();
		// Returns true for every item, including ones it does not handle.
		return true;
	}
}
