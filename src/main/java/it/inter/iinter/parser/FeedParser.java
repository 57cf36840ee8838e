/*
 * Contract for turning a news feed into a list of MessageNews items.
 */
package it.inter.iinter.parser;

import it.inter.iinter.model.MessageNews;

import java.util.List;

public interface FeedParser {
	List<MessageNews> parse();
}
