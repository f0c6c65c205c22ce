/*
 * Writes three preference rows through PreferenceInsertBuilder, two of them under the same module
 * and key, then reads them back through PreferenceQueryBuilder to check that the later value
 * replaced the earlier one and that a query naming two keys returns both rows.
 */
package com.ralrazo.UI.provider.preference;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared preferences of the provider: a value set again replaces the old one; several keys are asked for at once. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceQueryBuilderTest {

    @Test
    public void valuesAreReplacedAndFoundBySeveralKeys() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        new PreferenceInsertBuilder().setModule("WidgetStagnation").setKey("count").setValue("1").insert(resolver);
        new PreferenceInsertBuilder().setModule("WidgetStagnation").setKey("last").setValue("99").insert(resolver);
        // The same module and key again, with a new value, should replace the first row and not
        // add one.
        new PreferenceInsertBuilder().setModule("WidgetStagnation").setKey("count").setValue("2").insert(resolver);

        PreferenceCursor count = new PreferenceQueryBuilder().whereModule("WidgetStagnation").appendAnd()
                .whereKey("count").query(resolver, null);
        // The cursor starts before its first row, so it is moved there before getValue is read.
        count.moveToFirst();
        assertEquals("2", count.getValue());
        // Two rows for the keys "count" and "last" prove that "count" was stored once, not twice.
        assertEquals(2, new PreferenceQueryBuilder().whereModule("WidgetStagnation").appendAnd()
                .whereKey("count", "last").query(resolver, null).getCount());
    }
}
