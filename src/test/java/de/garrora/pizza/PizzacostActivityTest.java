/*
 * Drives PizzacostActivity under Robolectric with native graphics, so PizzaView drawing yields
 * real pixels to inspect. Every test starts from a fresh activity that has been created, started
 * and resumed. Helpers type into fields, fire menu items, build touch events and detect the winner
 * by scanning the rendered bitmap for pure green. The tests cover layout, the cheapest-per-area
 * choice, unit conversion and storage, hidden pizzas, pinch and drag gestures, settings, the
 * one-time info dialog and quitting.
 */
package de.garrora.pizza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PizzacostActivityTest {
	private ActivityController<PizzacostActivity> controller;
	private PizzacostActivity activity;

	@Before
	public void start() {
		// setup() runs through onResume, so compare() has already marked a winner from the
		// layout's default values.
		controller = Robolectric.buildActivity(PizzacostActivity.class).setup();
		activity = controller.get();
	}

	private PizzaView pizza(int id) {
		return activity.findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void menu(int id) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/**
	 * Draws the view into an ARGB bitmap and reports whether any pixel is exactly Color.GREEN,
	 * which is how the tests see the winner mark; the view must already be laid out with a nonzero
	 * size.
	 */
	private static boolean green(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return IntStream.of(pixels).anyMatch(c -> c == Color.GREEN);
	}

	/**
	 * Builds one touchscreen event with one pointer per x value, each pointer id equal to its
	 * index and every y fixed at 50, and dispatches it straight to the view.
	 */
	private static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 50;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	@Test
	public void showsThreePizzasWithRoomToDraw() {
		for (int id : new int[] {R.id.pizza1, R.id.pizza2, R.id.pizza3}) {
			assertTrue(pizza(id).isShown());
			assertTrue(pizza(id).getHeight() > pizza(id).getWidth());
		}
		// With the default field values the third pizza is the cheapest per area.
		assertTrue(green(pizza(R.id.pizza3)));
	}

	@Test
	public void okMarksLowestPricePerArea() {
		type(R.id.edit2d, "32");
		activity.findViewById(R.id.okbutton).performClick();
		// The typed 32 is kept unchanged because the unit starts as cm.
		assertEquals(32f, pizza(R.id.pizza2).pizzad, 0);
		assertFalse(green(pizza(R.id.pizza1)));
		assertTrue(green(pizza(R.id.pizza2)));
		assertFalse(green(pizza(R.id.pizza3)));
	}

	@Test
	public void inchDiameterIsConvertedAndStored() {
		activity.findViewById(R.id.inch).performClick();
		type(R.id.edit1d, "12");
		activity.findViewById(R.id.okbutton).performClick();
		// 12 inches times 2.54 gives 30.48 cm, and the tap on inch has stored "1" as the units
		// preference.
		assertEquals(30.48f, pizza(R.id.pizza1).pizzad, 0.001);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("units", null));
	}

	@Test
	public void emptyFieldLeavesPizzaOut() {
		type(R.id.edit2d, "60");
		type(R.id.edit2p, "");
		activity.findViewById(R.id.okbutton).performClick();
		// With the price cleared, parsing fails, so the second pizza is hidden and the third wins
		// again.
		assertEquals(View.INVISIBLE, pizza(R.id.pizza2).getVisibility());
		assertFalse(green(pizza(R.id.pizza2)));
		assertTrue(green(pizza(R.id.pizza3)));
	}

	@Test
	public void pinchScalesDiameterWithinLimit() {
		PizzaView pizza = pizza(R.id.pizza2);
		touch(pizza, MotionEvent.ACTION_DOWN, 0);
		// Pointer index 1 is shifted into the action bits so the second finger at x=1000 registers
		// as a new pointer.
		touch(pizza, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 1000);
		touch(pizza, MotionEvent.ACTION_MOVE, 0, 1100);
		touch(pizza, MotionEvent.ACTION_MOVE, 0, 2200);
		// Widening the finger gap from 1100 to 2200 is expected to leave the diameter at 30 times
		// 2 to the 0.1 power, and a huge gap to stop it at 44.
		assertEquals(30 * Math.pow(2, 0.1), pizza.pizzad, 0.001);
		touch(pizza, MotionEvent.ACTION_MOVE, 0, 220000);
		assertEquals(44f, pizza.pizzad, 0);
	}

	@Test
	public void dragChangesPriceDownToOne() {
		PizzaView pizza = pizza(R.id.pizza1);
		touch(pizza, MotionEvent.ACTION_DOWN, 10);
		touch(pizza, MotionEvent.ACTION_MOVE, 10 + pizza.getWidth() / 2f);
		// Dragging by half the view width is expected to give 8.5, and a far drag to the left
		// stops the price at 1.
		assertEquals(8.5f, pizza.pizzap, 0.001);
		touch(pizza, MotionEvent.ACTION_MOVE, -100 * pizza.getWidth());
		assertEquals(1f, pizza.pizzap, 0);
	}

	@Test
	public void settingsChooseCurrencyAndUnit() {
		menu(R.id.settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		((ListPreference) settings.findPreference("currency")).setValue("$");
		((ListPreference) settings.findPreference("units")).setValue("1");
		// Pausing and resuming makes onResume read the stored currency and unit again, so the
		// unchanged 26 in the first diameter field now counts as inches.
		controller.pause().resume();
		assertEquals("$", PizzacostActivity.mcurrency);
		assertEquals(R.id.inch, ((RadioGroup) activity.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertEquals(26 * 2.54f, pizza(R.id.pizza1).pizzad, 0.001);
	}

	@Test
	public void infoShowsOnceAtStart() {
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Pizza price per area 1.0", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dismiss posted by the button click run before the dialog
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());
		// recreate() passes saved state, so onCreate skips the dialog and the shown count stays at
		// the first one.
		controller.recreate();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void quitFinishes() {
		menu(R.id.finish);
		assertTrue(activity.isFinishing());
	}
}
