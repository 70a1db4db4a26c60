/*
 * Starts the search screen with an address extra and checks that the field shows that text with a
 * collapsed selection after its last character, so further typing continues the address.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nornefen.driver.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchLocationActivityTest extends AppTest {

    @Test
    public void theAddressHandedInIsShownWithTheCursorAtItsEnd() {
        Intent intent = new Intent(context, SearchLocationActivity.class).putExtra("address", "12 Marina Road, Lagos");
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
        assertEquals("12 Marina Road, Lagos", search.search_address.getText().toString());
        // A selection start equal to the string length, with the end equal to the start, puts the
        // cursor at the end with nothing selected.
        assertEquals("12 Marina Road, Lagos".length(), search.search_address.getSelectionStart());
        assertEquals(search.search_address.getSelectionStart(), search.search_address.getSelectionEnd());
    }
}
