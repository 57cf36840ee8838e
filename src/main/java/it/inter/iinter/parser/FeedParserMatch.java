/*
 * Contract for producing a single MessageMatch through parseMatch.
 */
package it.inter.iinter.parser;

import it.inter.iinter.model.MessageMatch;

public interface FeedParserMatch {
	MessageMatch parseMatch();
}
