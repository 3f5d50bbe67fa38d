package com.garnedor.example.js8ui;

import static org.junit.Assert.assertNotNull;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundledFontTest {
    /** The views and settings load the bundled font by the number 2131296259. */
    @Test
    public void bundledFontLoadsByTheNumberTheCodeUses() {
        assertNotNull(ResourcesCompat.getFont(RuntimeEnvironment.getApplication(), 2131296259));
    }
}
