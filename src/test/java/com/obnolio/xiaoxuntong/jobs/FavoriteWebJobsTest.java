package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

import org.junit.Test;

/** Jobs 35-38: favorites, class growth, training, linked web pages. */
public class FavoriteWebJobsTest extends JobTest {

	/** Job 36: the growth tab shows the server's page of the user logged in; a link opens the in-app browser. */
	@Test
	public void growthTabShowsTheUsersPageAndItsLinksOpenInTheBrowser() throws Exception {
		login(TEACHER);
		click(ResourceIds.tab_class_btn);
		waitForState(66);
		WebView web = find(WebView.class, activity.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.httpBase() + "/growth/sid/"));
		String page = get(url);
		assertTrue(page, page.contains("王老师的成长档案"));

		String link = links(page).get(0);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		waitForState(100);
		assertEquals(link, shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		assertEquals("成长", title());
		click(ResourceIds.left_btn);
		waitForState(66);
	}

	/**
	 * Job 37: the training page is the one the server's upgrade reply named; its links open the
	 * in-app browser. Nothing in the app opens state 101 (the forum tab took its button), so the
	 * test switches to it as the service's "switch state" message would.
	 */
	@Test
	public void trainingShowsTheServersPageAndItsLinksOpenInTheBrowser() throws Exception {
		login(PARENT);
		engine.switchState(101);
		waitForState(101);
		WebView web = find(WebView.class, activity.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.httpBase() + "/training.html", url);

		java.util.List<String> links = links(get(url));
		assertEquals(2, links.size());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1)));
		waitForState(100);
		assertEquals(links.get(1), shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		assertEquals("培训", title());
		assertTrue(get(links.get(1)).contains("培训课程 2"));
	}

	/** Job 38: the login screen's "how to open the service" shows the help page of the build. */
	@Test
	public void helpPageOfEachBuild() throws Exception {
		start("parent");
		waitForState(1);
		click(ResourceIds.open_way);
		waitForState(94);
		String url = shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl();
		assertEquals(server.httpBase() + "/p_help.html", url);
		assertTrue(get(url).contains("家长使用帮助"));
		assertEquals("开通方式", title());
		click(ResourceIds.left_btn);
		waitForState(1);
	}

	/** The page at that URL, as a browser fetches it (line breaks dropped). */
	static String get(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url.replaceAll("\\s", "")).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	static java.util.List<String> links(String page) {
		java.util.List<String> l = new java.util.ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		while (m.find())
			l.add(m.group(1));
		return l;
	}

	/** The title of the screen shown. */
	String title() {
		return ((android.widget.TextView) view(ResourceIds.title)).getText().toString();
	}

	/** The first view of that class under root, or null. */
	static <T extends View> T find(Class<T> type, View root) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(type, ((ViewGroup) root).getChildAt(i));
				if (v != null)
					return v;
			}
		return null;
	}
}
