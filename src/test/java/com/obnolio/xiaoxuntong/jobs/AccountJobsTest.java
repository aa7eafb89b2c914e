package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnolio.xiaoxuntong.cq.screens.TopicListScreen;
import com.obnolio.xiaoxuntong.drawable.JobTest;

import org.junit.Test;

/** Jobs 1-5: start, log in, forgotten password, log out, intro guide. */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInShowsTheMessageTab() {
		login(TEACHER);
		assertTrue(engine.getCurrentScreen() instanceof TopicListScreen);
		assertTrue(server.isOnline(TEACHER));
	}
}
