package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void openingMainFillsTheGridAndTodaysValues() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        for (int day = 0; day < 29; day++) {
            TextView date = main.findViewById(R.id.table_row_holders_001 + day * 4);
            assertFalse(date.getText().toString().isEmpty());
        }
        assertEquals("0 MB", ((TextView) main.findViewById(R.id.textView002)).getText().toString());
        assertEquals("0 MB", ((TextView) main.findViewById(R.id.textView003)).getText().toString());
        assertEquals("0 MB", ((TextView) main.findViewById(R.id.textView004)).getText().toString());
    }
}
