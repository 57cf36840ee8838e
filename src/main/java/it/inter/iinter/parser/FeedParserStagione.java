/*
 * Contract for reading a season feed into a fixture list and a league table.
 */
package it.inter.iinter.parser;

import it.inter.iinter.model.MessageClassifica;
import it.inter.iinter.model.MessageStagione;

import java.util.List;

public interface FeedParserStagione {
	List<MessageStagione> parseCalendario();
	List<MessageClassifica> parseClassifica();

}
