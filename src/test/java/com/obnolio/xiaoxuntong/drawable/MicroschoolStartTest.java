package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnolio.xiaoxuntong.cq.screens.WelcomeScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts, binds its message service and shows the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class MicroschoolStartTest {

	@BeforeClass
	public static void bindRealService() {
		// AppSession.start() binds the message service; it runs as the real service
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@AfterClass
	public static void done() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void startShowsWelcomeScreen() {
		ActivityController<Microschool> controller = Robolectric.buildActivity(Microschool.class)
				.setup();
		Microschool activity = controller.get();
		AppSession engine = AppSession.getInstance();

		assertSame(activity, engine.getActivity());
		assertTrue(engine.isTeacherVersion());
		assertEquals(0, engine.getCurrentState());
		assertTrue(engine.getCurrentScreen() instanceof WelcomeScreen);
		assertNotNull(activity.findViewById(ResourceIds.splash));
		assertNotNull(engine.messageService);

		// leaving: the service is told the app is no longer in front, and is unbound
		controller.pause().stop().destroy();
	}
}
