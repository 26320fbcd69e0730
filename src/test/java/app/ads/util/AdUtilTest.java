/*
 * Robolectric tests of AdUtil's helpers: the generated id kept in the default preferences, the
 * string encoding, the conversion of JSON to maps, and the ad rectangle for each type.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.preference.PreferenceManager;


import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {
	@Test
	public void withoutAnAdvertisingIdTheUuidIsMadeOnceAndKept() {
		Context context = RuntimeEnvironment.getApplication();
		String uuid = AdUtil.getUuid(context);
		// 36 characters is the hyphenated text form of a UUID; the second call and the stored
		// preference must both return that same value.
		assertEquals(36, uuid.length());
		assertEquals(uuid, AdUtil.getUuid(context));
		assertEquals(uuid, PreferenceManager.getDefaultSharedPreferences(context).getString("adlantis_uuid", null));
	}

	@Test
	public void encodesAsReversedUrlSafeBase64ThenRot13() {
		// "hello?" is aGVsbG8_ in URL-safe Base64 without padding; reversed _8GbsVGa; ROT13 _8TofITn
		assertEquals("_8TofITn", AdUtil.encodeString("hello?"));
		// A null input gives null back instead of throwing.
		assertEquals(null, AdUtil.encodeString(null));
	}

	@Test
	public void nestedJsonBecomesNestedMaps() throws Exception {
		Map<String, Object> map = AdUtil.jsonToMap(new JSONObject("{\"a\":1,\"b\":{\"c\":\"d\"}}"));
		assertEquals(1, map.get("a"));
		assertTrue(map.get("b") instanceof Map);
		assertEquals("d", ((Map)map.get("b")).get("c"));
	}

	@Test
	public void adRectIsWideForType2AndABannerOtherwise() {
		// Type 2 gives 480 by 32, and type 1 gives 320 by 50.
		assertEquals(new Rect(0, 0, 480, 32), AdUtil.getAdRect(2));
		assertEquals(new Rect(0, 0, 320, 50), AdUtil.getAdRect(1));
	}
}
