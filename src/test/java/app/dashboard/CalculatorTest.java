/*
 * Drives a Calculator as the keypad would and checks its amount and formatted display. Each test
 * gets a fresh two-digit USD calculator that starts at zero.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.util.MoneyFormatterFactory;

/** The entry editor's keypad amount (Calculator), as the calculator keys drive it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private final Calculator calculator = new Calculator(0.0, 2,
            MoneyFormatterFactory.INSTANCE.create("USD", 2, RuntimeEnvironment.getApplication()));

    private void type(String... keys) {
        for (String key : keys) {
            calculator.appendDigit(key);
        }
    }

    @Test
    public void keysBuildTheAmountWithinTheCurrencyDigits() {
        // The leading 0 disappears and the 7 past the second decimal is refused, leaving 12.50.
        type("0", "1", "2", ".", "5", "0", "7");
        assertEquals(new BigDecimal("12.50"), calculator.getAmount());
        assertEquals("12.50", calculator.getDisplay().getValue());

        calculator.deleteDigit();
        calculator.deleteDigit();
        // After two deletes the next key lands in the whole part, giving 123, which is displayed
        // with two zeros.
        type("3");
        assertEquals(new BigDecimal("123."), calculator.getAmount());
        assertEquals("123.00", calculator.getDisplay().getValue());

        calculator.setAmount(new BigDecimal("7.5"));
        // After setAmount a key also goes into the whole part: 7.5 followed by 1 gives 71.5.
        type("1");
        assertEquals(71.5, calculator.getDoubleAmount(), 0);
        assertEquals("12.05", new Calculator(12.05, 2,
                MoneyFormatterFactory.INSTANCE.create("USD", 2, RuntimeEnvironment.getApplication())).getDisplay().getValue());
    }

    @Test
    public void amountsKeepTheirValueAtTheCurrencysDigits() {
        // an entry in a currency of three digits opens with its amount
        assertEquals("1.500", new Calculator(1.5, 3,
                MoneyFormatterFactory.INSTANCE.create("KWD", 3, RuntimeEnvironment.getApplication())).getDisplay().getValue());
        // 19.99 x 0.5 rounds up to the next whole amount
        calculator.setAmount(new BigDecimal("9.995"));
        // setAmount rounds to two digits, so 9.995 carries into the whole part as 10.00.
        assertEquals(10.0, calculator.getDoubleAmount(), 0);
        assertEquals("10.00", calculator.getDisplay().getValue());
    }
}
