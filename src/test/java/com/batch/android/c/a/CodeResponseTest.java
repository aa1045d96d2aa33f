/*
 * Robolectric tests that feed JSON responses to the a constructor and assert on its accessors for
 * three statuses, plus three inputs the test expects to be refused with JSONException.
 */
package com.batch.android.c.a;

import static org.junit.Assert.*;

import android.app.Application;

import com.batch.android.Feature;
import com.batch.android.a.c;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CodeResponseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JSONObject accepts the lenient JSON the tests use, with single quotes and unquoted keys.
     */
    private a parse(String json) throws JSONException {
        return new a(app, new JSONObject(json));
    }

    @Test
    public void readsOfferConditionsAndErrorByStatus() throws Exception {
        a success = parse("{code:'C1',status:'SUCCESS',conds:['x'],offer:{features:[{reference:'NO_ADS',value:'1'},{reference:'PRO'}]}}");
        assertEquals("C1", success.a());
        assertEquals(c.SUCCESS, success.b());
        Feature noAds = success.e().getFeatures().get(0);
        assertEquals("NO_ADS", noAds.getReference());
        assertEquals("1", noAds.getValue());
        // The second feature has no value key, and the test expects getValue to be null rather
        // than empty.
        assertNull(success.e().getFeatures().get(1).getValue());
        assertFalse(success.h());
        assertFalse(success.c());

        a conditional = parse("{code:'C2',status:'CONDITIONAL',conds:['a','b'],offer:{features:[]}}");
        assertEquals(Arrays.asList("a", "b"), conditional.g());
        assertFalse(conditional.f());

        a invalid = parse("{code:'C3',status:'INVALID',error:{code:12,message:'bad code'}}");
        assertTrue(invalid.c());
        assertNotNull(invalid.d());
        assertFalse(invalid.f() || invalid.h());
    }

    @Test
    public void rejectsMissingOrNullCodeAndUnknownStatus() {
        // Three inputs: code missing, code explicitly null, and a status outside the expected set;
        // each must throw on its own, and the json itself is the failure message.
        for (String json : new String[] {"{status:'SUCCESS',offer:{features:[]}}",
                "{code:null,status:'SUCCESS',offer:{features:[]}}", "{code:'C',status:'EXPIRED'}"}) {
            assertThrows(json, JSONException.class, () -> parse(json));
        }
    }
}
