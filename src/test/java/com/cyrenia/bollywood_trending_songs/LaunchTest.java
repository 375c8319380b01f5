package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstStartLoadsCatalogueAndOpensHomeMenu() throws Exception {
		SplashActivity menu = startApp();
		assertNotNull(menu);
		assertEquals(3, Constants.AudioData.length);
	}
}
