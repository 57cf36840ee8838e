/*
 * Feeds an inline RSS stream to RssPucturesParser and checks which video, image and audio entries
 * reach RssPictures, and in what order.
 */
package it.inter.iinter.parser;

import static org.junit.Assert.assertEquals;

import it.inter.iinter.model.RssPictures;
import it.inter.iinter.model.RssPicturesItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssPucturesParserTest {

	private static String video(String title, String type) {
		// type is raw XML placed after the title; an empty string gives an itemVideo with no
		// typeVideo element.
		return "<itemVideo><titleVideo>" + title + "</titleVideo>" + type + "</itemVideo>";
	}

	@Test
	public void keepsMp4VideosAndDropsYoutubeAndUntypedOnesInFeedOrder() {
		String mp4 = "<typeVideo>mp4</typeVideo>";
		// Six entries in order: v1 mp4, plain item i1, v2 youtube, audio a1, v3 untyped, v4 mp4.
		// Only v2 and v3 are expected to be dropped.
		String feed = "<rss><channel>" + video("v1", mp4) + "<item><title>i1</title></item>"
				+ video("v2", "<typeVideo>youtube</typeVideo>") + "<itemAudio><titleAudio>a1</titleAudio></itemAudio>"
				+ video("v3", "") + video("v4", mp4) + "</channel></rss>";
		RssPictures pic = new RssPictures();
		new RssPucturesParser(new ByteArrayInputStream(feed.getBytes()), pic).parse();
		List<String> items = new ArrayList<String>();
		for (RssPicturesItem item : pic.getItems()) {
			items.add(item.getMediaType() + " " + item.getTitle());
		}
		// A plain item counts as IMAGE, and the relative order of the surviving entries is kept.
		assertEquals(Arrays.asList("VIDEO v1", "IMAGE i1", "AUDIO a1", "VIDEO v4"), items);
	}
}
