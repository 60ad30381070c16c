/*
 * Checks the small helpers directly under Robolectric, with no server: the emptiness and
 * conversion rules of DataUtil, the sample job data, the benefit icons and the device UUID.
 */
package com.i2.hire.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.i2.hire.bean.BenefitsBo;
import com.melsaro.youtao.R;

/** The helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void emptinessRulesOfDataUtil() {
		assertTrue(DataUtil.isNullOrEmpty(null));
		// The literal text null and blank text count as empty, while 0 does not.
		assertTrue(DataUtil.isNullOrEmpty("null"));
		assertTrue(DataUtil.isNullOrEmpty("  "));
		assertTrue(DataUtil.isNullOrEmpty(new ArrayList<Object>()));
		assertTrue(DataUtil.isNullOrEmpty(new HashMap<Object, Object>()));
		assertFalse(DataUtil.isNullOrEmpty("0"));
		assertTrue(DataUtil.isNotNullOrEmpty("[1]"));
	}

	@Test
	public void conversionsOfDataUtil() {
		// Unlike String.split, trailing empty fields are kept, so a,,b, gives four fields.
		assertArrayEquals(new String[] { "a", "", "b", "" }, DataUtil.split("a,,b,", ","));
		assertEquals(7, DataUtil.getInt(null, 7));
		assertEquals(12, DataUtil.getInt("12", 7));
		// Rounds to the given number of places: 1.236 becomes 1.24 at 2 places and stays unchanged
		// at 3.
		assertEquals(1.24, DataUtil.scaleDouble(1.236, 2), 0);
		assertEquals(1.236, DataUtil.scaleDouble(1.236, 3), 0);
		// Replaces from index 2 up to but not including 4, so cd becomes X.
		assertEquals("abXef", DataUtil.replace("abcdef", "X", 2, 4));
	}

	@Test
	public void sampleJobsAndBenefitIcons() {
		assertEquals(17, new IniteDate().getData().size());
		// Known benefit names map to a drawable whatever id was given; an unknown name keeps its
		// own id, 5.
		assertEquals(R.drawable.wx, new BenefitsBo(0, "一金").getId());
		assertEquals(R.drawable.jtbz, new BenefitsBo(0, "交通补助").getId());
		assertEquals(5, new BenefitsBo(5, "其他").getId());
	}

	@Test
	public void deviceUuidFollowsTheDeviceId() {
		Context context = RuntimeEnvironment.getApplication();
		// A null context gives no UUID. Otherwise the result is the name-based UUID of the device
		// id's bytes.
		assertNull(DeviceUtils.getDeviceUUID(null));
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
		assertEquals("86001", DeviceUtils.getDeviceId(context));
		assertEquals(UUID.nameUUIDFromBytes("86001".getBytes()), DeviceUtils.getDeviceUUID(context));
	}
}
