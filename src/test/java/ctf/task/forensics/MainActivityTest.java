/*
 * Robolectric tests that start MainActivity, find its text field and button, and check how a click
 * reacts to input, along with the static helpers math_magic, sqrt and md5. The @Before method
 * builds a fresh activity before every test, so field and button never carry over. Click results
 * are read from the log under one tag, and failures from the innermost cause of the thrown
 * exception.
 */
package ctf.task.forensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Every step is rounded to the scale, so only digits well before the last are sure.
	private static final String PI_45 = "3.141592653589793238462643383279502884197169399";

	private EditText field;
	private Button button;

	@Before
	public void startApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		field = activity.findViewById(R.id.editText);
		// The button is taken as the second child of the field's parent, so this lookup breaks if
		// the layout reorders those views.
		button = (Button) ((ViewGroup) field.getParent()).getChildAt(1);
	}

	@Test
	public void startsWithFieldAndButton() {
		assertTrue(field.isShown());
		assertTrue(button.isShown());
		assertEquals("Check", button.getText().toString());
	}

	@Test
	public void buttonLogsSomethingWrongForNumberThatDoesNotMatch() {
		field.setText("10");
		button.performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("this_is_flag");
		assertEquals(1, logs.size());
		assertEquals("something wrong...", logs.get(0).msg);
	}

	@Test
	public void buttonWithEmptyFieldThrowsNumberFormatException() {
		Throwable thrown = assertThrows(IllegalStateException.class, button::performClick);
		// Walk to the innermost cause, since the parse failure arrives wrapped in an
		// IllegalStateException, possibly more than one level deep.
		while (thrown.getCause() != null) {
			thrown = thrown.getCause();
		}
		assertTrue(thrown instanceof NumberFormatException);
		assertTrue(ShadowLog.getLogsForTag("this_is_flag").isEmpty());
	}

	@Test
	public void mathMagicGivesPiToTheScale() {
		BigDecimal pi = MainActivity.math_magic(50);
		assertEquals(50, pi.scale());
		// Only the 45-digit prefix is compared, because the last digits of the 50-place result can
		// differ by rounding.
		assertTrue(pi.toPlainString().startsWith(PI_45));
	}

	@Test
	public void sqrtRoundsToTheScaleAndRejectsNegatives() {
		BigDecimal root = MainActivity.sqrt(new BigDecimal(2), 30);
		assertEquals(new BigDecimal("1.414213562373095048801688724210"), root);
		assertThrows(NumberFormatException.class, () -> MainActivity.sqrt(new BigDecimal(-1), 10));
	}

	@Test
	public void md5IsLowercaseHexWithLeadingZeros() {
		// The expected digest starts with 0, so this checks that leading zeros are kept in the
		// 32-character hex.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", MainActivity.md5("a"));
	}
}
