/*
 * Checks two AppUtils rules under Robolectric: versions are compared by their dotted parts as
 * numbers, and Persian and Arabic digits are made Latin before a value is Base64-encoded.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void comparesDottedVersionsPartByPartAsNumbers() {
        assertTrue(AppUtils.isUpdateRequired("1.72.4040510.11", "1.72.4040510.12"));
        // The numbers 9 and 10 are compared, so 1.10 counts as newer even though "1.10" sorts
        // before "1.9" as text.
        assertTrue(AppUtils.isUpdateRequired("1.9", "1.10"));
        assertFalse(AppUtils.isUpdateRequired("1.72.4040510.11", "1.72.4040510.11"));
        // A first version with an extra part, whose shared parts match, does not count as needing
        // an update.
        assertFalse(AppUtils.isUpdateRequired("1.72.1", "1.72"));
    }

    @Test
    public void encodesValuesWithPersianAndArabicDigitsNormalised() {
        // Both digit sets map to 0–9, while other characters such as '-' pass through unchanged.
        assertEquals("0123456789-12", AppUtils.normalizeNumber("۰۱۲۳۴۵۶۷۸۹-١٢"));
        // The Persian digits become "1234" before encoding, so the Base64 result is that of
        // "1234".
        assertEquals("MTIzNA==", AppUtils.encodeValue("۱۲۳۴"));
    }
}
