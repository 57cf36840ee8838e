/*
 * Checks that RssNewsParserLight files every item of the server's news feed under the single
 * category "no-category". Only the title is kept, and the HTML description is left empty.
 */
package it.inter.iinter.parser;

import static org.junit.Assert.assertEquals;

import it.inter.iinter.Feeds;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssNewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssNewsParserLightTest {

	@Test
	public void fillsOnlyTitlesUnderNoCategory() {
		Feeds.start();
		RssNews news = new RssNews();
		new RssNewsParserLight("http://feeds.example/news", news).parse();
		// Comparing as a list requires exactly one category key.
		assertEquals(Arrays.asList("no-category"), new ArrayList<String>(news.getCategoriesSet()));
		List<String> titles = new ArrayList<String>();
		for (RssNewsItem item : news.getCategory("no-category")) {
			titles.add(item.getTitle());
			assertEquals("", item.getHtmlDescription());
		}
		// The titles come in the feed's order.
		assertEquals(Arrays.asList("Preso Ivo Sala dal Real Ticinese", "Abbonamenti, ultimi giorni",
				"Colombo: \"Col Brera per i tre punti\"", "Allenamento a porte aperte", "Primavera, tris all'Isola"), titles);
	}
}
