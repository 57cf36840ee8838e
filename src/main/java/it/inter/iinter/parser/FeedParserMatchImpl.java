/*
 * Fetches an XML match feed from a URL and maps it onto a MessageMatch model. parseMatch calls
 * tryToGetDomDocument, which opens the stream through getInputStream, builds a DOM and closes the
 * stream. The root element then goes to parseDomeAndGetItemsList, which reads six sections in
 * turn: game attributes, the two goal lists, period commentary, the two teams with their starters
 * and reserves, and statistics. I/O, parser and SAX errors are printed and become a null result
 * instead of an exception. The only state is the URL fixed at construction, so each parseMatch
 * call fetches the feed again and builds a new model.
 */
package it.inter.iinter.parser;

import it.inter.iinter.model.Eventi;
import it.inter.iinter.model.MessageCommento;
import it.inter.iinter.model.MessageMatch;
import it.inter.iinter.model.MessageStatistics;
import it.inter.iinter.model.MessageTeam;
import it.inter.iinter.model.Periodo;
import it.inter.iinter.model.Player;
import it.inter.iinter.model.Statistica;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses a single feed address; nothing from a parse is kept on the instance between calls.
 */
public class FeedParserMatchImpl implements FeedParserMatch{
/**
 * Null when the constructor's string is malformed; it is set once and never reassigned in this
 * class.
 */
private URL feedUrl;


// COSTANTI
static final String DATE = "date";
/**
 * DATE, TIME and VENUE are lowercase attribute names read from the GAME element. TIME ("time") is
 * not the uppercase TIME child element of commentary events, which is matched by a literal.
 */
static final String TIME = "time";
static final String VENUE = "venue";
/**
 * Tag names of the two goal sections. DOM name matching is case-sensitive, so a feed using goals_a
 * would produce empty goal lists.
 */
static final String GOALSA = "GOALS_A";
static final String GOALSB = "GOALS_B";

/**
 * GAME, COMMENTARY, TEAMS and STATISTICS are the section elements looked up below the root; GOAL
 * is the child tag counted inside each goal section.
 */
static final String GAME = "GAME";
static final String GOAL = "GOAL";
static final String COMMENTARY = "COMMENTARY";
static final String TEAMS = "TEAMS";
/**
 * Attribute names shared by the team elements and the PLAYER elements.
 */
static final String ID = "id";
static final String NAME = "name";
static final String LOGO = "logo";
static final String STATISTICS = "STATISTICS";

public FeedParserMatchImpl(String url){
	try {
		// A malformed string is printed and leaves feedUrl null; no exception reaches the caller.
		feedUrl = new URL(url);
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}
}

/**
 * Opens a new connection on each call and returns its stream, or null after an IOException. The
 * caller owns the stream and must close it, as tryToGetDomDocument does. Being protected, a
 * subclass can override it to supply the XML from another source.
 */
protected InputStream getInputStream(){
	InputStream inputStream = null;
	try {
		inputStream =  feedUrl.openConnection().getInputStream();
	
	} catch (IOException e) {
		e.printStackTrace();
	}
	return inputStream;
}

/**
 * Returns null when the feed cannot be fetched or parsed.
 */
@Override
public MessageMatch parseMatch() {
	// Stays null only when no DOM was built; a built document always yields a non-null
	// MessageMatch, even when every section is absent.
	MessageMatch match = null;
		Document domDocument = tryToGetDomDocument();
		if (domDocument != null) {
			Element xmlDocumentRoot = domDocument.getDocumentElement();
			match = parseDomeAndGetItemsList(xmlDocumentRoot);
		}
	return match;
}

/**
 * Each section uses only the first element with its tag name, searched anywhere below the root.
 * A missing GAME leaves date, time and venue unset; any other missing section reads as an empty
 * one, its empty tag list standing in for the children.
 * Child loops match on node name, so whitespace text nodes between elements ("#text") are skipped.
 */
private MessageMatch parseDomeAndGetItemsList(Element xmlDocumentRoot) {
	MessageMatch messageMatch = new MessageMatch();
	Node nodeGame;
	Node nodeGoalA;
	Node nodeGoalB;
	NodeList messageNodeGame = null;
	NodeList messageNodeGoalsA = null;
	NodeList messageNodeGoalsB = null;
	NodeList goalList;
	
	NodeList messageNodeCommentary = null;
	
	NodeList messageNodeTeams = null;
	
	NodeList messageNodeStatistics = null;
	

	// Each lookup scans all descendants of the root. getElementsByTagName never returns null, so
	// the null checks below only matter when no root was given.
	if (xmlDocumentRoot != null) {		
		messageNodeGame = xmlDocumentRoot.getElementsByTagName(GAME);
		messageNodeGoalsA = xmlDocumentRoot.getElementsByTagName(GOALSA);
		messageNodeGoalsB = xmlDocumentRoot.getElementsByTagName(GOALSB);
		messageNodeCommentary = xmlDocumentRoot.getElementsByTagName(COMMENTARY);
		messageNodeTeams = xmlDocumentRoot.getElementsByTagName(TEAMS);
		messageNodeStatistics = xmlDocumentRoot.getElementsByTagName(STATISTICS);
		
	}
	
	//INSERISCO I PARAMETRI DELL'OGGETTO TAG GAME
	if( messageNodeGame != null && messageNodeGame.item(0) != null){
		nodeGame = messageNodeGame.item(0); 
		NamedNodeMap currentPropertyName = nodeGame.getAttributes();
		Node attributoDate = currentPropertyName.getNamedItem(DATE);	
		Node attributoTime = currentPropertyName.getNamedItem(TIME);
		Node attributoVenue = currentPropertyName.getNamedItem(VENUE);
		String date = attributoDate.getNodeValue();
		messageMatch.setDate(date);
		String time = attributoTime.getNodeValue();
		messageMatch.setTime(time);
		String venue = attributoVenue.getNodeValue();
		messageMatch.setVenue(venue);
	}

	//INSERISCO I GOALSA
	if( messageNodeGoalsA != null){
		// Example: <GOALS_A><GOAL>10'</GOAL><GOAL>45'</GOAL></GOALS_A> gives ["10'", "45'"] in
		// document order; children with any other name are skipped.
		nodeGoalA = messageNodeGoalsA.item(0); 
		goalList = nodeGoalA != null ? nodeGoalA.getChildNodes() : messageNodeGoalsA;
		List <String> goalAList = new ArrayList<String>();
		for(int curentPropertyIndex = 0; curentPropertyIndex < goalList.getLength(); curentPropertyIndex++){
			String temp = goalList.item(curentPropertyIndex).getNodeName(); 
			if (temp != null && temp.equals(GOAL)){
				StringBuilder textBuilder = new StringBuilder();
				NodeList chars = goalList.item(curentPropertyIndex).getChildNodes();
				for (int k = 0; k < chars.getLength(); k++) {
					// Joins every child's value, so a GOAL whose text is split over several text
					// nodes still yields one string; a GOAL with no children adds "".
					textBuilder.append(chars.item(k).getNodeValue());
				}
				goalAList.add(textBuilder.toString());
			}
		}
		// Set to a possibly empty list whenever a root was given, so an absent GOALS_A still gives
		// a list rather than null.
		messageMatch.setGoals_a(goalAList);
	}
	
	//INSERISCO I GOALSB
		if( messageNodeGoalsB != null){
			// Mirrors the GOALS_A block with its own list, so the two teams' goals never mix.
			nodeGoalB = messageNodeGoalsB.item(0); 
			goalList = nodeGoalB != null ? nodeGoalB.getChildNodes() : messageNodeGoalsB;
			List <String> goalBList = new ArrayList<String>();
			for(int curentPropertyIndex = 0; curentPropertyIndex < goalList.getLength(); curentPropertyIndex++){
				String temp = goalList.item(curentPropertyIndex).getNodeName(); 
				if (temp != null && temp.equals(GOAL)){
					StringBuilder textBuilder = new StringBuilder();
					NodeList chars = goalList.item(curentPropertyIndex).getChildNodes();
					for (int k = 0; k < chars.getLength(); k++) {
						textBuilder.append(chars.item(k).getNodeValue());
					}
					goalBList.add(textBuilder.toString());
				}
			}
			messageMatch.setGoals_b(goalBList);
		}
	
		//INSERISCO I COMMENTS
		if( messageNodeCommentary != null){
			Node nodeCommentary;
			NodeList periodList;
			Periodo temp;
			MessageCommento commentoPartita;

			// Only the direct PERIOD children of the first COMMENTARY are read, each into a fresh
			// Periodo.
			nodeCommentary = messageNodeCommentary.item(0); 
			periodList = nodeCommentary != null ? nodeCommentary.getChildNodes() : messageNodeCommentary;
			commentoPartita = new MessageCommento();
			
			for(int periodIndex = 0; periodIndex < periodList.getLength(); periodIndex++){
				String tempPeriod = periodList.item(periodIndex).getNodeName(); 
				if (tempPeriod != null && tempPeriod.equals("PERIOD")){
					temp = new Periodo();
					NamedNodeMap singlePeriod = periodList.item(periodIndex).getAttributes(); 
					Node attributoSinglePeriod = singlePeriod.getNamedItem("id");
					String id = attributoSinglePeriod.getNodeValue();
					temp.setId(id);
					
					List<Eventi> listaEventi = new ArrayList<Eventi>();
					NodeList elements = periodList.item(periodIndex).getChildNodes();
					Node tempElements = null;
					// Stops at the first ELEMENTS child, and tempElements keeps that node for the
					// event loop below. A period without one has no events.
					for(int index = 0; index < elements.getLength(); index ++){
						if(elements.item(index).getNodeName().equals("ELEMENTS")){
							tempElements = elements.item(index);
							break;
						}
					}
					// Null when the period has no ELEMENTS child; the loop guard below then skips
					// the event loop.
					NodeList elementsList = tempElements != null ? tempElements.getChildNodes() : null;
					for(int elementsIndex=0; elementsList != null && elementsIndex < elementsList.getLength(); elementsIndex ++){
						String tempElementsList = elementsList.item(elementsIndex).getNodeName();
						if (tempElementsList != null && tempElementsList.equals("ELEMENT")){
							// Each ELEMENT becomes one Eventi whose TIME, COMMENT and ICONA
							// children fill its fields. A repeated child overwrites the earlier
							// value, and a missing one leaves the field unset.
							NodeList eventInfo = elementsList.item(elementsIndex).getChildNodes(); 
							Eventi evento = new Eventi();
							for(int eventInfoIndex = 0; eventInfoIndex < eventInfo.getLength(); eventInfoIndex++){
								Node eventInfoNode = eventInfo.item(eventInfoIndex);
								if(eventInfoNode.getNodeName().equals("TIME")){
									StringBuilder textBuilder = new StringBuilder();
									NodeList chars = eventInfoNode.getChildNodes();
									for (int k = 0; k < chars.getLength(); k++) {
										textBuilder.append(chars.item(k).getNodeValue());
									}
									evento.setTime(textBuilder.toString());
								}
								if(eventInfoNode.getNodeName().equals("COMMENT")){
									StringBuilder textBuilder = new StringBuilder();
									NodeList chars = eventInfoNode.getChildNodes();
									for (int k = 0; k < chars.getLength(); k++) {
										textBuilder.append(chars.item(k).getNodeValue());
									}
									evento.setCommento(textBuilder.toString());
								}
								if(eventInfoNode.getNodeName().equals("ICONA")){
									StringBuilder textBuilder = new StringBuilder();
									NodeList chars = eventInfoNode.getChildNodes();
									for (int k = 0; k < chars.getLength(); k++) {
										textBuilder.append(chars.item(k).getNodeValue());
									}
									evento.setIcona(textBuilder.toString());
								}
							}
							// Added even when none of the three children was found, so the event
							// count equals the ELEMENT count.
							listaEventi.add(evento);
						}
					}
					temp.setEventi(listaEventi);
					
					// Only the ids 1T, 2T, 1TS, 2TS and R are stored. A period with any other id
					// is built and then dropped, and a later period with the same id replaces the
					// earlier one. Example: periods 1T, 2T, X fill primoTempo and secondoTempo
					// only.
					if(temp.getId().equals("1T")){
						commentoPartita.setPrimoTempo(temp);
					}else if(temp.getId().equals("2T")){
						commentoPartita.setSecondoTempo(temp);
					}else if(temp.getId().equals("1TS")){
						commentoPartita.setPrimoTempoSupplementare(temp);
					}else if(temp.getId().equals("2TS")){
						commentoPartita.setSecondoTempoSupplementare(temp);
					}else if(temp.getId().equals("R")){
						commentoPartita.setRigori(temp);
					}
				}
			}
			// Set even when no period matched, which leaves an empty MessageCommento.
			messageMatch.setMessageCommento(commentoPartita);
		}
		
		//INSERISCO LE TEAMS
		if( messageNodeTeams != null){
			Node nodeTeams;
			NodeList teamsList;
			
			MessageTeam messaggioSquadraA;
			MessageTeam messaggioSquadraB;
			
			List <Player> playersATitolari;
			List <Player> playersBTitolari;
			List <Player> playersARiserve;
			List <Player> playersBRiserve;

			nodeTeams =  messageNodeTeams.item(0); 
			// Only TEAM_A and TEAM_B children of the first TEAMS are used; any other child is
			// skipped.
			teamsList = nodeTeams != null ? nodeTeams.getChildNodes() : messageNodeTeams;
			
			// Both teams and the four player lists are created once per parse. A feed with two
			// TEAM_A elements therefore merges their players into the same lists, and the later
			// name, logo and id win.
			messaggioSquadraA = new MessageTeam();
			messaggioSquadraB = new MessageTeam();
			playersATitolari = new ArrayList<Player>();
			playersBTitolari = new ArrayList<Player>();
			playersARiserve = new ArrayList<Player>();
			playersBRiserve = new ArrayList<Player>();
			int indexTempTeamB;
			int indexTempTeamA;
			NodeList childrenTeamB;
			NodeList childrenTeamA;
			String tempTeamB;
			String tempTeamA;
			
			int indexPlayersTeamA;
			int indexPlayersTeamB;
			NodeList playersTeamA;
			NodeList playersTeamB;
			String tempPlayer;
			
			for(int teamIndex = 0; teamIndex < teamsList.getLength(); teamIndex++){
				String tempTeam = teamsList.item(teamIndex).getNodeName();
				if(tempTeam != null && tempTeam.equals("TEAM_A")){
					NamedNodeMap currentPropertyName = teamsList.item(teamIndex).getAttributes(); 
					Node attributoName = currentPropertyName.getNamedItem(NAME);
					Node attributoLogo = currentPropertyName.getNamedItem(LOGO);
					Node attributoId = currentPropertyName.getNamedItem(ID);
					String name = attributoName.getNodeValue();
					messaggioSquadraA.setName(name);
					String logo = attributoLogo.getNodeValue();
					messaggioSquadraA.setLogo(logo);
					String id = attributoId.getNodeValue();
					messaggioSquadraA.setId(id);
					
					//qui vanno FIRST_STRINGS, RESERVES
					childrenTeamA = teamsList.item(teamIndex).getChildNodes();
					for(indexTempTeamA = 0; indexTempTeamA < childrenTeamA.getLength(); indexTempTeamA++){
					 tempTeamA = childrenTeamA.item(indexTempTeamA).getNodeName();
					 if(tempTeamA != null && tempTeamA.equals("FIRST_STRINGS")){
						 //prendi FIRST_STRINGS
						 //PLAYERS
						 playersTeamA = childrenTeamA.item(indexTempTeamA).getChildNodes();
						 for(indexPlayersTeamA = 0; indexPlayersTeamA < playersTeamA.getLength(); indexPlayersTeamA++){
							 tempPlayer = playersTeamA.item(indexPlayersTeamA).getNodeName();
							 if(tempPlayer != null && tempPlayer.equals("PLAYER")){
								 // Copies the PLAYER's id, name, shirt and state attributes; a
								 // missing attribute is stored as an empty string rather than
								 // null.
								 Player playerTemp = new Player();
								 NamedNodeMap player = playersTeamA.item(indexPlayersTeamA).getAttributes();
								 Node attributoIdPlayer = player.getNamedItem(ID);
								 Node attributoNamePlayer = player.getNamedItem(NAME);
								 Node attributoShirtPlayer = player.getNamedItem("shirt");
								 Node attributoStatePlayer = player.getNamedItem("state");
								 
								 String idPlayer = "";
								 if( attributoIdPlayer != null){
									 idPlayer = attributoIdPlayer.getNodeValue();
								 }
								 playerTemp.setId(idPlayer);
								 String namePlayer = "";
								 if(attributoNamePlayer != null){
									 namePlayer = attributoNamePlayer.getNodeValue();
								 }
								 playerTemp.setName(namePlayer);
								 String shirtPlayer = "";
								 if(attributoShirtPlayer != null){
									 shirtPlayer = attributoShirtPlayer.getNodeValue();
								 }
								 playerTemp.setShirt(shirtPlayer);
								 String statePlayer = "";
								 if(attributoStatePlayer != null){
									 statePlayer = attributoStatePlayer.getNodeValue();
								 }
								 playerTemp.setState(statePlayer);
								 // Example: FIRST_STRINGS holding PLAYERs with shirts 1 and 10
								 // adds two Player objects to playersATitolari in that order.
								 playersATitolari.add(playerTemp);
							 }
						 }
					 }
					 // Runs once for every child of the team and always passes the same list
					 // object, so repeated calls have no extra effect. A team element with no
					 // children never gets its titolari set.
					 messaggioSquadraA.setTitolari(playersATitolari);
					 // Uses the same player mapping as FIRST_STRINGS but fills the reserves list.
					 if(tempTeamA != null && tempTeamA.equals("RESERVES")){
						 //prendi RESERVES
						 //PLAYERS
						 playersTeamA = childrenTeamA.item(indexTempTeamA).getChildNodes();
						 for(indexPlayersTeamA = 0; indexPlayersTeamA < playersTeamA.getLength(); indexPlayersTeamA++){
							 tempPlayer = playersTeamA.item(indexPlayersTeamA).getNodeName();
							 if(tempPlayer != null && tempPlayer.equals("PLAYER")){
								 Player playerTemp = new Player();
								 NamedNodeMap player = playersTeamA.item(indexPlayersTeamA).getAttributes();
								 Node attributoIdPlayer = player.getNamedItem(ID);
								 Node attributoNamePlayer = player.getNamedItem(NAME);
								 Node attributoShirtPlayer = player.getNamedItem("shirt");
								 Node attributoStatePlayer = player.getNamedItem("state");
								 
								 String idPlayer = "";
								 if( attributoIdPlayer != null){
									 idPlayer = attributoIdPlayer.getNodeValue();
								 }
								 playerTemp.setId(idPlayer);
								 String namePlayer = "";
								 if(attributoNamePlayer != null){
									 namePlayer = attributoNamePlayer.getNodeValue();
								 }
								 playerTemp.setName(namePlayer);
								 String shirtPlayer = "";
								 if(attributoShirtPlayer != null){
									 shirtPlayer = attributoShirtPlayer.getNodeValue();
								 }
								 playerTemp.setShirt(shirtPlayer);
								 String statePlayer = "";
								 if(attributoStatePlayer != null){
									 statePlayer = attributoStatePlayer.getNodeValue();
								 }
								 playerTemp.setState(statePlayer);
								 playersARiserve.add(playerTemp);
							 }
						 }	  
					 }
					 // Follows the same rule as setTitolari above: the shared reserves list is
					 // passed once per child of the team.
					 messaggioSquadraA.setRiserve(playersARiserve);
				 	}
				}
				// Mirrors the TEAM_A branch, filling messaggioSquadraB and the two B lists.
				if(tempTeam != null && tempTeam.equals("TEAM_B")){
					NamedNodeMap currentPropertyName = teamsList.item(teamIndex).getAttributes(); 
					Node attributoName = currentPropertyName.getNamedItem(NAME);
					Node attributoLogo = currentPropertyName.getNamedItem(LOGO);
					Node attributoId = currentPropertyName.getNamedItem(ID);
					
					String name = attributoName.getNodeValue();
					messaggioSquadraB.setName(name);
					String logo = attributoLogo.getNodeValue();
					messaggioSquadraB.setLogo(logo);
					String id = attributoId.getNodeValue();
					messaggioSquadraB.setId(id);
					
					//qui vanno FIRST_STRINGS, RESERVES
					childrenTeamB = teamsList.item(teamIndex).getChildNodes();
					for(indexTempTeamB = 0; indexTempTeamB < childrenTeamB.getLength(); indexTempTeamB++){
					 tempTeamB = childrenTeamB.item(indexTempTeamB).getNodeName();
					 if(tempTeamB != null && tempTeamB.equals("FIRST_STRINGS")){
						 //prendi FIRST_STRINGS
						 //PLAYERS
						 playersTeamB = childrenTeamB.item(indexTempTeamB).getChildNodes();
						 for(indexPlayersTeamB = 0; indexPlayersTeamB < playersTeamB.getLength(); indexPlayersTeamB++){
							 tempPlayer = playersTeamB.item(indexPlayersTeamB).getNodeName();
							 if(tempPlayer != null && tempPlayer.equals("PLAYER")){
								 Player playerTemp = new Player();
								 NamedNodeMap player = playersTeamB.item(indexPlayersTeamB).getAttributes();
								 Node attributoIdPlayer = player.getNamedItem(ID);
								 Node attributoNamePlayer = player.getNamedItem(NAME);
								 Node attributoShirtPlayer = player.getNamedItem("shirt");
								 Node attributoStatePlayer = player.getNamedItem("state");
								 
								 String idPlayer = "";
								 if( attributoIdPlayer != null){
									 idPlayer = attributoIdPlayer.getNodeValue();
								 }
								 playerTemp.setId(idPlayer);
								 String namePlayer = "";
								 if(attributoNamePlayer != null){
									 namePlayer = attributoNamePlayer.getNodeValue();
								 }
								 playerTemp.setName(namePlayer);
								 String shirtPlayer = "";
								 if(attributoShirtPlayer != null){
									 shirtPlayer = attributoShirtPlayer.getNodeValue();
								 }
								 playerTemp.setShirt(shirtPlayer);
								 String statePlayer = "";
								 if(attributoStatePlayer != null){
									 statePlayer = attributoStatePlayer.getNodeValue();
								 }
								 playerTemp.setState(statePlayer);
								 playersBTitolari.add(playerTemp);
							 }
						 }
					 }
					 messaggioSquadraB.setTitolari(playersBTitolari);
					 if(tempTeamB != null && tempTeamB.equals("RESERVES")){
						 //prendi RESERVES
						 //PLAYERS
						 playersTeamB = childrenTeamB.item(indexTempTeamB).getChildNodes();
						 for(indexPlayersTeamB = 0; indexPlayersTeamB < playersTeamB.getLength(); indexPlayersTeamB++){
							 tempPlayer = playersTeamB.item(indexPlayersTeamB).getNodeName();
							 if(tempPlayer != null && tempPlayer.equals("PLAYER")){
								 Player playerTemp = new Player();
								 NamedNodeMap player = playersTeamB.item(indexPlayersTeamB).getAttributes();
								 Node attributoIdPlayer = player.getNamedItem(ID);
								 Node attributoNamePlayer = player.getNamedItem(NAME);
								 Node attributoShirtPlayer = player.getNamedItem("shirt");
								 Node attributoStatePlayer = player.getNamedItem("state");
								 
								 String idPlayer = "";
								 if( attributoIdPlayer != null){
									 idPlayer = attributoIdPlayer.getNodeValue();
								 }
								 playerTemp.setId(idPlayer);
								 String namePlayer = "";
								 if(attributoNamePlayer != null){
									 namePlayer = attributoNamePlayer.getNodeValue();
								 }
								 playerTemp.setName(namePlayer);
								 String shirtPlayer = "";
								 if(attributoShirtPlayer != null){
									 shirtPlayer = attributoShirtPlayer.getNodeValue();
								 }
								 playerTemp.setShirt(shirtPlayer);
								 String statePlayer = "";
								 if(attributoStatePlayer != null){
									 statePlayer = attributoStatePlayer.getNodeValue();
								 }
								 playerTemp.setState(statePlayer);
								 playersBRiserve.add(playerTemp);
							 }
						 }	  
					 }
					 messaggioSquadraB.setRiserve(playersBRiserve);
					 }
					}
			}
			// Both team objects are set even when the section lacks one team; that team is then an
			// empty MessageTeam.
			messageMatch.setMessageTeam_a(messaggioSquadraA);
			messageMatch.setMessageTeam_b(messaggioSquadraB);
		}
		
		//INSERISCO STATISTICS
		if( messageNodeStatistics != null){
			Node nodeStatistics;
			NodeList statisticsList;
			NodeList statisticInfoListNode;
			
			MessageStatistics messaggioStatitics;
			List <Statistica> statisticaList;

			
			nodeStatistics =  messageNodeStatistics.item(0); 

			// Only the direct children of the first STATISTICS are scanned.
			statisticsList = nodeStatistics != null ? nodeStatistics.getChildNodes() : messageNodeStatistics;
			
			
			messaggioStatitics = new MessageStatistics();
			statisticaList = new ArrayList<Statistica>();
			
			for(int statisticsListIndex = 0; statisticsListIndex < statisticsList.getLength(); statisticsListIndex++){
				String tempStatistic = statisticsList.item(statisticsListIndex).getNodeName();
				// Each STATISTIC becomes one Statistica holding its NAME, VALUE_TEAM_A and
				// VALUE_TEAM_B as text. A missing child leaves that field unset, and the entry is
				// still added.
				if(tempStatistic != null && tempStatistic.equals("STATISTIC")){
					statisticInfoListNode = statisticsList.item(statisticsListIndex).getChildNodes();
					Statistica statistica = new Statistica();

					for(int statisticsInfoIndex = 0; statisticsInfoIndex < statisticInfoListNode.getLength(); statisticsInfoIndex++){
						Node statisticInfoNode =  statisticInfoListNode.item(statisticsInfoIndex);
						if(statisticInfoNode.getNodeName().equals("NAME")){
							StringBuilder textBuilder = new StringBuilder();
							NodeList chars = statisticInfoNode.getChildNodes();
							for (int k = 0; k < chars.getLength(); k++) {
								textBuilder.append(chars.item(k).getNodeValue());
							}
							statistica.setName(textBuilder.toString());
						}
						if(statisticInfoNode.getNodeName().equals("VALUE_TEAM_A")){
							StringBuilder textBuilder = new StringBuilder();
							NodeList chars = statisticInfoNode.getChildNodes();
							for (int k = 0; k < chars.getLength(); k++) {
								textBuilder.append(chars.item(k).getNodeValue());
							}
							statistica.setValueTeamA(textBuilder.toString());
						}
						if(statisticInfoNode.getNodeName().equals("VALUE_TEAM_B")){
							StringBuilder textBuilder = new StringBuilder();
							NodeList chars = statisticInfoNode.getChildNodes();
							for (int k = 0; k < chars.getLength(); k++) {
								textBuilder.append(chars.item(k).getNodeValue());
							}
							statistica.setValueTeamB(textBuilder.toString());
						}

					}
					statisticaList.add(statistica);
				}
			}
			// Set to a possibly empty list whenever the section lookup ran, so a feed without
			// STATISTICS still gets a MessageStatistics.
			messaggioStatitics.setStatistica(statisticaList);
			messageMatch.setMessageStatistics(messaggioStatitics);
		}

	return messageMatch;
}

private Document tryToGetDomDocument() {
	// A new factory is made on each call, so settings never carry over between parses.
	DocumentBuilderFactory  objectTreesDOMFromXmlDocumentsFactory = DocumentBuilderFactory.newInstance();
	// the feed is remote: external entities must not be resolved
	try {
		objectTreesDOMFromXmlDocumentsFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// If the parser does not support these features, the error is printed and parsing
		// continues with the factory defaults.
		objectTreesDOMFromXmlDocumentsFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
	}
	// Keeps entity references as reference nodes instead of replacing them with their content.
	objectTreesDOMFromXmlDocumentsFactory.setExpandEntityReferences(false);
	Document domDocument = null;
	try {
		// A failure to create the builder skips the fetch entirely, so no connection is opened.
		DocumentBuilder xmlDomDocumentBuilder = objectTreesDOMFromXmlDocumentsFactory.newDocumentBuilder();
		// getInputStream may return null when the connection fails. parse rejects a null stream
		// with an IllegalArgumentException, which ends in a null result like the others.
		InputStream inputStream = getInputStream();
		try {
			// The finally block closes the stream whether parse returns or throws, before the
			// catches below run.
			domDocument = xmlDomDocumentBuilder.parse(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
	} catch (SAXException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	}
	// Null after any caught exception; otherwise the fully parsed document.
	return domDocument;
}

}
