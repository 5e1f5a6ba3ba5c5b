/*
 * Reads dependency score XML with a SAX parser and records each accepted pairing of a scoring item
 * and a scored item, with its byte value, in coreKey.dependencyScores. An anonymous DataHandler
 * keeps the current scoring item's id and validity across its nested scored_item elements. Its
 * startElement checks items against coreKey.featureTree and builds a DependencyScore, and its
 * endElement commits that score and clears the per-element state. readData fires DataEvent(0)
 * before parsing and DataEvent(2) in a finally block, so listeners also see the end event when
 * parsing fails, and any exception raised is logged and rethrown as a DataException.
 */
package com.ixberex.lucid.core.io.score;

import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.io.DataEvent;
import com.ixberex.lucid.core.io.DataException;
import com.ixberex.lucid.core.io.DataHandler;
import com.ixberex.lucid.core.io.DataReader;
import com.ixberex.lucid.core.score.DependencyScore;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DependencyScoreReader extends DataReader {

	protected static Logger logger = Logger.getLogger (DependencyScoreReader.class);
	
	/**
	 * Supplies the feature tree used for validation and the dependencyScores store that receives
	 * the results; the key passed to the constructor is read and written during readData.
	 */
	private CoreKey coreKey;

	public DependencyScoreReader (CoreKey coreKey) {
		this.coreKey = coreKey;
	}

	/* (non-Javadoc)
	 * @see com.ixberex.lucid.core.io.DataReader#readData
	 * readData(java.io.InputStream)
	 */
	/* 
	 * --- XML file format ---
	 * Scoring items must be of item_type 2, scored items of item_type 1.
	 * <dependency_scores>
	 * 		<scoring_item item_id="701984064">
	 *			<scored_item item_id="701984063" value="25"/>
	 *		</scoring_item>
	 *		<scoring_item item_id="597452608">
	 *			<scored_item item_id="597452608" value="101"/>
	 *			<scored_item item_id="701984064" value="55"/>
	 *			<scored_item item_id="598306176" value="22"/>
	 *		</scoring_item>
	 *	<dependency_scores/>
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

			// Handler state lives in fields because SAX delivers start and end tags as separate
			// callbacks: a scored_item's values are collected at its start tag and committed at
			// its end tag.
			DataHandler handler = new DataHandler(this) {

				private Long scoringItemId;
				private Long scoredItemId;
				private DependencyScore score;
				private boolean scoringItemValid;
				private boolean scoredItemValid;

				// Clears state so a reused handler does not start with a scoring item left over
				// from an earlier document.
				public void startDocument() throws SAXException {
					scoringItemId = null;
					scoredItemId = null;
					score = null;
					scoringItemValid = false;
					scoredItemValid = false;
				}

				public void startElement(String namespaceURI, String lname, String qname, Attributes attrs) throws SAXException {
					String name = lname;
					// A parser that is not namespace aware can report an empty local name, so the
					// qualified name is used for matching instead.
					if (name.trim ().equals ("")) {
						name = qname;
					}
					if (name.equals ("scoring_item")) {
						String itemId = attrs.getValue ("item_id");
						// A missing or non-numeric item_id makes Long.valueOf throw
						// NumberFormatException, which ends the whole read through the catch in
						// readData rather than skipping the element.
						Long itemIdLong = Long.valueOf (itemId);

						CoreItemTreeNode itemTreeNode = coreKey.featureTree.getNode (itemIdLong);
						if (itemTreeNode == null) {
							String msg = "scoring_item references invalid item_id: " + itemId;
							reportError (msg);
							scoringItemValid = false;
						} else {
							// Only nodes of type 2 may score; any other type marks the scoring
							// item invalid, so all of its scored_item children are ignored.
							if (itemTreeNode.getType() != 2) {
								String msg = "scoring_item item_id: " + itemId + " is of invalid item_type: " + itemTreeNode.getType();
								reportError (msg);
								scoringItemValid = false;
							} else {
								scoringItemId = Long.valueOf (itemId);
								scoringItemValid = true;
							}
						}

					} else if (name.equals ("scored_item")) {
						// Scored items under a rejected scoring item are skipped without reporting
						// further errors.
						if (scoringItemValid == false) {
							return;
						}
						String itemId = attrs.getValue ("item_id");
						String value = attrs.getValue ("value");
						Long itemIdLong = Long.valueOf (itemId);

						// Check for the existence of the item
						CoreItemTreeNode itemTreeNode = coreKey.featureTree.getNode (itemIdLong);
						if (itemTreeNode == null) {
							String msg = "scored_item references invalid item_id: " + itemId;
							reportError (msg);
							scoredItemValid = false;
							return;
						}

						// Check to see that the scored item is of item_type 1
						if (itemTreeNode.getType() != 1) {
							String msg = "scored_item references item with invalid type, item_id: " + itemId;
							reportError (msg);
							scoredItemValid = false;
							return;
						}

						// We need to make sure that the scoring item is not the
						// parent of the scored item since a node is not allowed
						// to depend on one of it's parents.
						Long temp = scoringItemId;
						// The scoring node is fetched again by the stored id, and only its direct
						// parent is compared, so a grandparent of the scoring item passes this
						// check.
						CoreItemTreeNode scoringNode = coreKey.featureTree.getNode (temp);
						CoreItemTreeNode parentNode = scoringNode.getParent ();
						if (parentNode.equals (itemTreeNode)) {
							String msg = "scored_item references parent of scoring_item, item_id: " + itemId;
							reportError (msg);
							scoredItemValid = false;
							return;
						}

						score = new DependencyScore ();
						// The value must fit a signed byte: value="101" is stored as 101, while
						// value="200" throws NumberFormatException and aborts the read.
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
					// Closing the scoring item clears both the id and the flag, so stray
					// scored_item elements outside any scoring_item are skipped at their start
					// tag.
					if (name.equals ("scoring_item")) {
						scoringItemId = null;
						scoringItemValid = false;
					} else {
						if (name.equals ("scored_item")) {
							// A score is added only if both the enclosing scoring item and this
							// scored item passed validation; a rejected scored item leaves
							// scoredItemValid false and is dropped here.
							if (scoringItemValid == true) {
								if (scoredItemValid == true) {
									if (score != null && score instanceof DependencyScore && scoringItemId != null && scoredItemId != null) {
										coreKey.dependencyScores.addScore (scoringItemId, scoredItemId, score);
									}
								}
							}
							// Reset after every scored_item close so that a later rejected element
							// cannot commit this element's score.
							score = null;
							scoredItemId = null;
							scoredItemValid = false;
						}
					}
				}
			};

			saxParser.parse(inStream, handler);
		} catch (Exception e) {
			// Parser setup errors, malformed XML and number parse errors all land here; only the
			// exception's text is carried into the DataException message.
			logger.error ("readData(): Exception: " + e.toString ());
			throw new DataException ("Error occured reading Dependency Score data: " + e);
		} finally {
			// 'End' the DataEvent
			fireDataEvent(new DataEvent(2));
		}

	}
	
}
