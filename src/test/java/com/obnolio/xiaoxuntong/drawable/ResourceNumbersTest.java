package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers in the holder classes name the resources aapt built. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

	@Test
	public void holderNumbersResolve() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "com.obnolio.xiaoxuntong.drawable:";
		assertEquals(pkg + "string/app_name", res.getResourceName(StringRes.app_name));
		assertEquals(pkg + "id/main_frame", res.getResourceName(ResourceIds.main_frame));
		assertEquals(pkg + "drawable/app_icon", res.getResourceName(DrawableResources.app_icon));
		assertNotNull(res.getDrawable(DrawableResources.app_icon, null));
		assertEquals(res.getString(R.string.app_name), res.getString(StringRes.app_name));
		assertEquals(R.styleable.Panel_closedHandle, Styleable.Panel_closedHandle);
	}
}
