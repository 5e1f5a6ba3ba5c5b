/*
 * Reads filter score XML with a SAX parser and adds each accepted pairing of a scoring filter and
 * a scored item, with its byte value, to coreKey.filterScores. The anonymous DataHandler looks up
 * each scoring_item in coreKey.filterTree and remembers its filter type. That type then picks the
 * tree against which the ids of nested scored_item elements are checked. A FilterScore is built at
 * a scored_item's start tag and committed at its end tag. DataEvent(0) and DataEvent(2) bracket
 * the parse, and any exception becomes a DataException.
 */
package com.ixberex.lucid.core.io.score;

import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.io.DataEvent;
import com.ixberex.lucid.core.io.DataException;
import com.ixberex.lucid.core.io.DataHandler;
import com.ixberex.lucid.core.io.DataReader;
import com.ixberex.lucid.core.score.FilterScore;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the .xml file for a Filter Score
 * 
 */
public class FilterScoreReader extends DataReader {

	protected static Logger logger = Logger.getLogger (FilterScoreReader.class);
	
	private CoreKey coreKey;

	public FilterScoreReader (CoreKey coreKey) {
		this.coreKey = coreKey;
	}

	/* (non-Javadoc)
	 * @see com.ixberex.lucid.core.io.DataReader#readData
	 * readData(java.io.InputStream)
	 */
	/* 
	 * --- XML file format ---
	 * The type of the scoring item selects the tree in which the
	 * scored items are looked up.
	 * 
	 * <filter_scoring>
	 * 		<scoring_item item_id="701984064">
	 *			<scored_item item_id="701984063" value="25"/>
	 *		</scoring_item>
	 *		<scoring_item item_id="597452608">
	 *			<scored_item item_id="597452608" value="101"/>
	 *			<scored_item item_id="701984064" value="55"/>
	 *			<scored_item item_id="598306176" value="22"/>
	 *		</scoring_item>
	 *	<filter_scoring>
	 */
	public void readData(InputStream inStream) throws DataException {

		try {
			// 'Begin' the DataEvent
			fireDataEvent(new DataEvent(0));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			DataHandler handler = new DataHandler(this) {

				private Long scoringItemId;
				private Long scoredItemId;
				// Filter type of the current scoring item: 0 selects the feature tree and 1 the
				// entity tree for scored_item lookups, and any other value skips the existence
				// check altogether. It is not reset by startDocument or at the end of a
				// scoring_item.
				private byte itemType;
				private FilterScore score;
				private boolean scoringItemValid;
				private boolean scoredItemValid;

				public void startDocument() throws SAXException {
					scoringItemId = null;
					scoredItemId = null;
					score = null;
					scoringItemValid = false;
					scoredItemValid = false;
				}

				public void startElement(String namespaceURI, String lname, String qname, Attributes attrs) throws SAXException {
					String name = lname;
					if (name.trim ().equals ("")) {
						name = qname;
					}
					if (name.equals ("scoring_item")) {
						String itemId = attrs.getValue ("item_id");
						Long itemIdLong = Long.valueOf (itemId);

						// No item_type rule applies to the scoring item here; it only has to exist
						// as a filter.
						if (coreKey.filterTree.getFilter(itemIdLong) == null) {
							String msg = "scoring_item references invalid item_id: " + itemId;
							reportError (msg);
							scoringItemValid = false;
						} else {
							itemType = coreKey.filterTree.getFilter(itemIdLong).getFilterType();
							scoringItemId = Long.valueOf (itemId);
							scoringItemValid = true;
						}

					} else if (name.equals("scored_item")) {
						if (scoringItemValid == false) {
							return;
						}
						String itemId = attrs.getValue ("item_id");
						String value = attrs.getValue ("value");
						Long itemIdLong = Long.valueOf (itemId);
						// Check for the existence of the item in the tree selected by itemType

						if(itemType == 0){
							if (coreKey.featureTree.getNode(itemIdLong) == null) {
								String msg = "scored_item references invalid item_id: " + itemId;
								reportError (msg);
								scoredItemValid = false;
								return;
							}
						}else if(itemType == 1){
							if (coreKey.entityTree.getNode(itemIdLong) == null) {
								String msg = "scored_item references invalid item_id: " + itemId;
								reportError (msg);
								scoredItemValid = false;
								return;
							}
						}
						
						score = new FilterScore ();
						// Values outside -128 to 127, such as "200", throw NumberFormatException
						// and end the whole read.
						score.setValue(Byte.parseByte(value));
						scoredItemId = Long.valueOf (itemId);

						scoredItemValid = true;
					}
				}

				public void endDocument() throws SAXException {
					scoringItemId = null;
					scoredItemId = null;
					score = null;
					scoringItemValid = false;
					scoredItemValid = false;
				}

				public void endElement(String namespaceURI, String lname, String qname) throws SAXException {
					String name = lname;
					if (name.trim ().equals ("")) {
						name = qname;
					}
					// Only the id is cleared here and scoringItemValid keeps its value; the
					// scoringItemId null check below keeps scored_item elements that follow
					// outside any scoring_item from being committed.
					if (name.equals ("scoring_item")) {
						scoringItemId = null;
					} else {
						if (name.equals ("scored_item")) {
							if (scoringItemValid == true) {
								// Commits only when the scoring item and this scored item both
								// passed their checks and the score and both ids are set.
								if (scoredItemValid == true) {
									if (score != null && score instanceof FilterScore && scoringItemId != null && scoredItemId != null) {
										coreKey.filterScores.addScore(scoringItemId, scoredItemId, score);
									}
								}
							}
							// scoredItemValid is not reset here, because the next scored_item
							// start tag sets it again before its end tag reads it. Under an
							// invalid scoring item the start tag returns early without setting it,
							// but the outer check then blocks the commit.
							scoredItemId = null;
							score = null;
						}
					}
				}
			};

			saxParser.parse(inStream, handler);
		} catch (Exception e) {
			logger.error ("readData(): Exception: " + e.toString ());
			throw new DataException ("Error occured reading Filter Score data: " + e);
		} finally {
			// 'End' the DataEvent
			fireDataEvent(new DataEvent(2));
		}

	}
	
}
