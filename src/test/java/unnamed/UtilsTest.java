package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.text.Editable;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A name built at run time finds its string; an unknown name (a server error text) is shown as it is. */
    @Test
    public void localizedStringsLookUpBuiltNamesElseKeepTheKey() {
        assertEquals("Phone 2", LocalizedStrings.getFormattedString("phone_type_%s_label", new Object[]{"phone2"}, context));
        assertEquals("Wrong code entered", LocalizedStrings.localize("Wrong code entered", context));
        assertNull(LocalizedStrings.localize(null, context));
    }

    /** Group separators are drawn over the digits, so the field's text stays a plain number. */
    @Test
    public void thousandsSeparatorMarksGroupsButKeepsDigits() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            EditText field = new EditText(context);
            ThousandsSeparator.addThousandsSeparator(field);
            field.setText("1234567");
            Editable text = field.getText();
            ReplacementSpan[] spans = text.getSpans(0, text.length(), ReplacementSpan.class);

            assertEquals("1234567", text.toString());
            int[] starts = new int[spans.length];
            for (int i = 0; i < spans.length; i++) starts[i] = text.getSpanStart(spans[i]);
            java.util.Arrays.sort(starts);
            assertArrayEquals(new int[]{1, 4}, starts);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The car marker turns clockwise from north: east 90, west -90. */
    @Test
    public void bearingIsDegreesClockwiseFromNorth() {
        LatLng origin = new LatLng(55.0, 37.0);
        assertEquals(0.0, LocationUtils.bearing(origin, new LatLng(56.0, 37.0)), 1e-6);
        assertEquals(90.0, LocationUtils.bearing(new LatLng(0, 37.0), new LatLng(0, 38.0)), 1e-6);
        assertEquals(-90.0, LocationUtils.bearing(new LatLng(0, 37.0), new LatLng(0, 36.0)), 1e-6);
    }

    /** Event times are shown in UTC when asked, else in the phone's zone. */
    @Test
    public void formatDateUsesUtcOnlyWhenAsked() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            assertEquals("01.01.1970 00:00", TimeUtils.formatDate(0, "dd.MM.yyyy HH:mm", true));
            assertEquals("01.01.1970 03:00", TimeUtils.formatDate(0, "dd.MM.yyyy HH:mm", false));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
