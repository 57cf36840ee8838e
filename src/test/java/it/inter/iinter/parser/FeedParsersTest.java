/*
 * Checks the feed parsers against the local feed server and against inline streams. A missing or
 * non-XML feed gives null or an empty list instead of an exception. Multimedia items are sorted
 * into their section's list. Items with empty fields are kept with null values.
 */
package it.inter.iinter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import it.inter.iinter.Feeds;
import it.inter.iinter.model.MessageNews;
import it.inter.iinter.model.MultimediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

	@Test
	public void missingOrNonXmlFeedsGiveEmptyResultsInsteadOfThrowing() {
		Feeds.start();
		// A missing feed gives no stream; a picture is no XML.
		for (String url : new String[] { "http://feeds.example/none", "http://cdn.example/slideshow/slide1.jpg" }) {
			assertNull(new FeedParserMatchImpl(url).parseMatch());
			assertEquals(0, new FeedParserSquadraImpl(url).parseSquadra().size());
			assertEquals(0, new HomeParser(url).parse().size());
			assertEquals(0, new FeedParserStagioneImpl(url).parseCalendario().size());
			assertNull(new FeedParserStagioneImpl(url).parseClassifica());
		}
	}

	@Test
	public void multimediaItemsGoToTheListOfTheirSection() {
		Feeds.start();
		// The server's feed for this path holds one video, one photo and one audio item.
		MultimediaPlayer player = new MultimediaPlayerParser("http://feeds.example/multimedia/colombo").parse();
		assertEquals(1, player.getVideoItems().size());
		assertEquals(1, player.getPhotoItems().size());
		assertEquals(1, player.getAudioItems().size());
	}

	@Test
	public void emptyTitleOrLinkIsSkippedAndTheRestOfTheFeedRead() {
		final String feed = "<rss><channel><item><title/><link>http://g.example/1</link></item>"
				+ "<item><title>Seconda</title><link></link></item></channel></rss>";
		// The anonymous subclass overrides getInputStream, so the parser reads the string instead
		// of fetching the URL.
		List<MessageNews> items = new FeedParserImpl("http://feeds.example/gallery") {
			@Override
			protected InputStream getInputStream() {
				return new ByteArrayInputStream(feed.getBytes());
			}
		}.parse();
		// Both items are kept: an empty title element yields a null title, and an empty link
		// element a null link.
		assertEquals(2, items.size());
		assertNull(items.get(0).getTitle());
		assertEquals("http://g.example/1", items.get(0).getLink().toString());
		assertEquals("Seconda", items.get(1).getTitle());
		assertNull(items.get(1).getLink());
		// Items without a date still show a date text.
		assertNotNull(items.get(1).getDate());
	}
}
