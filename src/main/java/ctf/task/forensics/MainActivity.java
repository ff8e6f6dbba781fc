/*
 * Reads an integer from a text field when the button is pressed and uses it as the number of
 * decimal places for a Gauss–Legendre computation in math_magic, which gets each square root from
 * sqrt. The decimal string of the result is hashed by md5 and compared with a fixed hex digest. On
 * a match, fixed digit ranges of that string are parsed into bytes and logged as ASCII text;
 * otherwise a fixed message is logged.
 */
package ctf.task.forensics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AppCompatActivity {

	private static final BigDecimal TWO = new BigDecimal(2);
	private static final BigDecimal FOUR = new BigDecimal(4);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onMyButtonClick(View view) {
		EditText inputField = findViewById(R.id.editText);
		String inputText = inputField.getText().toString();
		// Integer.valueOf throws NumberFormatException on empty or non-numeric text, and nothing
		// here catches it.
		int scale = Integer.valueOf(inputText);

		String check_flag = String.valueOf(math_magic(scale));
		if (md5(check_flag).equals("c517fda1dcda467374e05642cf6728c7")) {
			// Each substring takes two or three digits; for example, substring(13, 15) takes the
			// characters at 13 and 14. Each is parsed and then narrowed to a byte. The largest end
			// index is 3490, so the string must be at least that long or substring throws.
			// Repeated ranges yield repeated characters.
			byte[] b = new byte[]{(byte)Integer.parseInt(check_flag.substring(164, 167)),
						   (byte)Integer.parseInt(check_flag.substring(2535, 2538)),
						   (byte)Integer.parseInt(check_flag.substring(13, 15)),
						   (byte)Integer.parseInt(check_flag.substring(3487, 3490)),
						   (byte)Integer.parseInt(check_flag.substring(71, 73)),
						   (byte)Integer.parseInt(check_flag.substring(606, 608)),
						   (byte)Integer.parseInt(check_flag.substring(88, 90)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(922, 925)),
						   (byte)Integer.parseInt(check_flag.substring(88, 90)),
						   (byte)Integer.parseInt(check_flag.substring(207, 210)),
						   (byte)Integer.parseInt(check_flag.substring(853, 856)),
						   (byte)Integer.parseInt(check_flag.substring(396, 399)),
						   (byte)Integer.parseInt(check_flag.substring(270, 273)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(175, 178)),
						   (byte)Integer.parseInt(check_flag.substring(3487, 3490)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(495, 498)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(396, 399)),
						   (byte)Integer.parseInt(check_flag.substring(270, 273)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(710, 713)),
						   (byte)Integer.parseInt(check_flag.substring(23, 25)),
						   (byte)Integer.parseInt(check_flag.substring(922, 925)),
						   (byte)Integer.parseInt(check_flag.substring(922, 925)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(88, 90)),
						   (byte)Integer.parseInt(check_flag.substring(175, 178)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(154, 157)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(175, 178)),
						   (byte)Integer.parseInt(check_flag.substring(88, 90)),
						   (byte)Integer.parseInt(check_flag.substring(396, 399)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(396, 399)),
						   (byte)Integer.parseInt(check_flag.substring(31, 33)),
						   (byte)Integer.parseInt(check_flag.substring(23, 25)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(58, 60)),
						   (byte)Integer.parseInt(check_flag.substring(3, 5))
			};
			// US_ASCII decoding turns each byte into exactly one character.
			Log.d("this_is_flag", new String(b, StandardCharsets.US_ASCII));

		} else {
			Log.d("this_is_flag", "something wrong...");
		}
	}


	/**
	 * a and b move toward their arithmetic-geometric mean, t subtracts x times the squared change
	 * in a, and x doubles each round. The result is (a+b)^2 / (4t), rounded to precise places.
	 */
	public static BigDecimal math_magic(int precise) {
		BigDecimal a = BigDecimal.ONE;
		BigDecimal b = BigDecimal.ONE.divide(sqrt(TWO, precise), precise, RoundingMode.HALF_UP);
		// This double constructor is exact here because 0.25 is exactly representable in binary.
		BigDecimal t = new BigDecimal(0.25);
		BigDecimal x = BigDecimal.ONE;
		// BigDecimal.equals compares scale as well as value. After the first pass a and b both
		// carry scale precise, so the loop ends once their rounded digits agree.
		while (!a.equals(b)) {
			BigDecimal y = a;
			a = a.add(b).divide(TWO, precise, RoundingMode.HALF_UP);
			b = sqrt(b.multiply(y), precise);
			t = t.subtract(x.multiply(y.subtract(a).multiply(y.subtract(a))));
			x = x.multiply(TWO);
		}
		return a.add(b).multiply(a.add(b)).divide(t.multiply(FOUR), precise, RoundingMode.HALF_UP);
	}

	/**
	 * Uses Heron's iteration x1 = (A/x0 + x0)/2, seeded with the double square root, until two
	 * results at scale precise are equal. For example, with A=2 and precise=3, the first step
	 * gives 1.414 and the next step gives 1.414 again, so the loop stops.
	 */
	public static BigDecimal sqrt(BigDecimal A, final int precise) {
		BigDecimal x0 = BigDecimal.ZERO;
		// A zero A makes the first division throw ArithmeticException. A negative A gives NaN,
		// which the BigDecimal constructor rejects.
		BigDecimal x1 = new BigDecimal(Math.sqrt(A.doubleValue()));
		//agar <> semua (jgn just pk satu objek saja)
		while (!x0.equals(x1)) {
			//kepindahin angka dr x1 dlm x0
			x0 = x1;
			x1 = A.divide(x0, precise, BigDecimal.ROUND_HALF_UP);
			x1 = x1.add(x0);
			x1 = x1.divide(TWO, precise, BigDecimal.ROUND_HALF_UP);

		}
		return x1;
	}

	public static String md5(String s) {
		byte[] digest = {};
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes uses the platform default charset, which gives the same bytes as ASCII for
			// a string of digits and a point.
			md.update(s.getBytes());
			digest = md.digest();
		} catch (
				NoSuchAlgorithmException e) {
			// If MD5 is unavailable, digest stays empty, the BigInteger is zero, and the method
			// returns 32 zeros.
			e.printStackTrace();

		}
		// Signum 1 reads the digest as unsigned, so the high bit cannot make the number negative.
		BigInteger bigInt = new BigInteger(1, digest);

		String hashtext = bigInt.toString(16);
		// toString(16) drops leading zeros. For example, a digest starting with byte 0x0a yields
		// "a…", and padding restores the fixed 32-character width.
		while (hashtext.length() < 32) {
			hashtext = "0" + hashtext;
		}
		return hashtext;
	}
}
