/*
 * Checks that ResourceIdHelper finds a string resource by its name in the application context and
 * returns its text.
 */
package com.tellatra.agecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdHelperTest {

    @Test
    public void findsStringResourceByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("AgeCalc", ResourceIdHelper.getCustomVarInStringResource(context, "app_name"));
        // An unknown name gives null rather than throwing.
        assertNull(ResourceIdHelper.getCustomVarInStringResource(context, "no_such_string"));
    }
}
