/*
 * Reads normal or numeric score XML with a SAX parser and adds each accepted pair of scoring and
 * scored item to coreKey.normalScores or coreKey.numericScores. The root element sets dataKind,
 * which decides three things: the required scoring item type, the score class built for each
 * scored_item and the store that score goes to. Scoring items are checked in coreKey.featureTree
 * and scored items in coreKey.entityTree. In numeric data, nested scored_data elements append rows
 * to the score that is still open. Scores are built at a scored_item's start tag and committed at
 * its end tag, and readData brackets the parse with DataEvent(0) and DataEvent(2) and turns any
 * exception into a DataException.
 */
package com.ixberex.lucid.core.io.score;

import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.io.DataEvent;
import com.ixberex.lucid.core.io.DataException;
import com.ixberex.lucid.core.io.DataHandler;
import com.ixberex.lucid.core.io.DataReader;
import com.ixberex.lucid.core.score.NormalScore;
import com.ixberex.lucid.core.score.NumericScore;
import com.ixberex.lucid.core.score.NumericScoreDataRow;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.Score;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the .xml file for a Normal Score
 * 
 */ 
 
public class NormalScoreReader extends DataReader {
 
	protected static Logger logger = Logger.getLogger (NormalScoreReader.class);
	
	private CoreKey coreKey;

	public NormalScoreReader (CoreKey coreKey) {
		this.coreKey = coreKey;
	}

	/* (non-Javadoc)
	 * @see com.ixberex.lucid.core.io.DataReader#readData
	 * readData(java.io.InputStream)
	 */
	/* 
	 * --- XML file format ---
	 * Normal score data takes scoring items of item_type 2, numeric
	 * score data scoring items of item_type 1. Scored items must be
	 * of item_type 3.
	 * 
	 * Numeric score data holds a grid of values per scored item.
	 * 
	 * <normal_score_data>
	 *		<scoring_item item_id="123">
	 *			<scored_item item_id="456" value="6" before_text="blah" after_text="blah"/>
	 *		</scoring_item>
	 *   </normal_score_data>
	 *   
	 *	<numeric_score_data>
	 *		<scoring_item item_id="123">
	 *			<scored_item item_id="456" units="new" before_text="blah" after_text="blah">
	 *				<scored_data score_type="0" omin="10" nmin="20" nmax="30" omax="40"/>
	 *			</scored_item>
	 *		</scoring_item>
	 *   </numeric_score_data>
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

				// 0 = normal score data, 1 = numeric score data, -1 = none
				private int dataKind;

				private Long scoringItemId;
				// Kept so that numeric units found on a scored_item can be written onto the
				// scoring item's feature.
				private CoreItem scoringItem;
				private Long scoredItemId;
				private CoreItem scoredItem;
				private Score score;

				private boolean scoringItemValid;
				private boolean scoredItemValid;

				public void startDocument() throws SAXException {
					// Until a normal_score_data or numeric_score_data element opens, dataKind is
					// -1, so scoring items are not type checked and scored items build no score.
					dataKind = -1;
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
					
					// These root elements only switch dataKind; closing either one sets it back to
					// -1.
					if (name.equals ("normal_score_data")) {
						dataKind = 0;
						
					} else if (name.equals ("numeric_score_data")) {
						dataKind = 1;
						
					} else if (name.equals ("scoring_item")) {
						String itemId = attrs.getValue ("item_id");
						Long itemIdLong = Long.valueOf (itemId);

						// The scoring item must exist in the feature tree whatever the data kind.
						CoreItemTreeNode itemTreeNode = coreKey.featureTree.getNode (itemIdLong);
						if (itemTreeNode == null) {
							String msg = "scoring_item references invalid item_id: " + itemId;
							reportError (msg);
							scoringItemValid = false;
							
						} else {
							// Normal data requires type 2 and numeric data type 1; with dataKind
							// -1 neither check runs and any existing node is accepted.
							if (dataKind == 0) {
	
								if (itemTreeNode.getType() != 2) {
									String msg = "scoring_item references item with invalid type, item_id: " + itemId;
									reportError (msg);
									scoringItemValid = false;
									return;
								}
							} else if (dataKind == 1) {
	
								if (itemTreeNode.getType() != 1) {
									String msg = "scoring_item references item with invalid type, item_id: " + itemId;
									reportError (msg);
									scoringItemValid = false;
									return;
								}
							}
							scoringItemId = Long.valueOf (itemId);
							scoringItem = itemTreeNode.getItem ();
							scoringItemValid = true;
						}

					} else if (name.equals("scored_item")) {
						if (scoringItemValid == false) {
							return;
						}
						String itemId = attrs.getValue ("item_id");
						Long itemIdLong = Long.valueOf (itemId);

						// Check for the existence of the item
						CoreItemTreeNode itemTreeNode = coreKey.entityTree.getNode (itemIdLong);
						if (itemTreeNode == null) {
							String msg = "scored_item references invalid item_id: " + itemId;
							reportError (msg);
							scoredItemValid = false;
							return;
						}

						// Check to see that the kind of item matches the score
						if (itemTreeNode.getType() != 3) {
							String msg = "scored_item references item with invalid type, item_id: " + itemId;
							reportError (msg);
							scoredItemValid = false;
							return;
						}

						// When dataKind is -1 no score is created here, so the scored item is
						// marked valid but nothing is committed at its end tag.
						if (dataKind == 0) {	
							// Obtains normal score data
							String value = attrs.getValue ("value");
							String beforeTxt = attrs.getValue ("before_text");
							String afterTxt = attrs.getValue ("after_text");
							String ignoreDesc = attrs.getValue ("ignore_desc");
	
							score = new NormalScore();
							NormalScore normalScore = (NormalScore) score;
	
							// value is optional here; without it the NormalScore keeps the value
							// its constructor gave it.
							if (StringUtils.isNotBlank (value)) {
								normalScore.setValue(Byte.parseByte(value));
							}
							// optional field
							if (StringUtils.isNotBlank (beforeTxt)	&& !beforeTxt.equalsIgnoreCase("null")) {
								normalScore.setBeforeText (beforeTxt);
							}
							// optional field
							if (StringUtils.isNotBlank (afterTxt)	&& !afterTxt.equalsIgnoreCase("null")) {
								normalScore.setAfterText (afterTxt);
							}
							if (StringUtils.isNotBlank (ignoreDesc)) {
								normalScore.setIgnoreDescription(parseBoolean(ignoreDesc));
							}
							
						} else if (dataKind == 1) { 
							// Obtains numeric score data					
							String units = attrs.getValue ("units");
							String beforeTxt = attrs.getValue ("before_text");
							String afterTxt = attrs.getValue ("after_text");
							String ignoreDesc = attrs.getValue ("ignore_desc");
	
							score = new NumericScore();
							NumericScore numericScore = (NumericScore) score;
	
							// optional field
							if (StringUtils.isNotBlank (units)) {
								((CoreFeature) scoringItem).setBaseUnit (ScoreUnit.OTHER);
								((CoreFeature) scoringItem).setOtherUnit (units);
							}
							// optional field
							if (StringUtils.isNotBlank (beforeTxt)) {
								numericScore.setBeforeText (beforeTxt);
							}
							// optional field
							if (StringUtils.isNotBlank (afterTxt)) {
								numericScore.setAfterText (afterTxt);
							}
							if (StringUtils.isNotBlank (ignoreDesc)) {
								numericScore.setIgnoreDescription(parseBoolean(ignoreDesc));
							}
						}


						scoredItemId = Long.valueOf (itemId);
						scoredItem = itemTreeNode.getItem();
						scoredItemValid = true;

					} else if (name.equals("scored_data")) {
						// Obtain data in grid for numeric score data
						if (scoringItemValid == false || scoredItemValid == false) {
							return;
							
						}					
						String scoreType = attrs.getValue ("score_type");
						String unitPrefix = attrs.getValue ("unit_prefix");
						String outsideMin = attrs.getValue ("omin");
						String normalMin = attrs.getValue ("nmin");
						String normalMax = attrs.getValue ("nmax");
						String outsideMax = attrs.getValue ("omax");

						// scored data is only found within numeric score data
						if (dataKind != 1) {
							return;
							
						}
						if (score == null || !(score instanceof NumericScore)) {
							return;
							
						}
					
						NumericScoreDataRow row = new NumericScoreDataRow();

						// Each attribute is optional and a blank one leaves that field of the row
						// unset; for example, a row can carry only nmin="20" and nmax="30".
						if (StringUtils.isNotBlank (scoreType)) {
							row.setScoreType(Byte.parseByte(scoreType));
						}
						if (StringUtils.isNotBlank (unitPrefix)) {
							row.setUnitPrefix(ScoreUnitPrefix.parse (unitPrefix));
						}

						if (StringUtils.isNotBlank (outsideMin)) {
							row.outsideMin = NumericScoreDataValue.valueOf (outsideMin);
						}
						if (StringUtils.isNotBlank (normalMin)) {
							row.normalMin = NumericScoreDataValue.valueOf (normalMin);
						}
						if (StringUtils.isNotBlank (normalMax)) {
							row.normalMax = NumericScoreDataValue.valueOf (normalMax);
						}
						if (StringUtils.isNotBlank (outsideMax)) {
							row.outsideMax = NumericScoreDataValue.valueOf (outsideMax);
						}
						
						((NumericScore) score).getScoreData().addDataRow (row);
					}
				}

				public void endDocument() throws SAXException {
					dataKind = -1;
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

					if (name.equals ("normal_score_data")) {
						dataKind = -1;
						
					} else if (name.equals ("numeric_score_data")) {
						dataKind = -1;
					
					} else if (name.equals ("scoring_item")) {
						// Clearing the flag makes stray scored_item elements after this close be
						// skipped at their start tag.
						scoringItemId = null;
						scoringItemValid = false;
						
					} else if (name.equals ("scored_item")) {
						if (scoringItemValid == true) {
							if (scoredItemValid == true) {
								// The store is chosen by the dataKind in force when the
								// scored_item closes, and the instanceof checks ensure that the
								// score's class matches that store.
								if (dataKind == 0) {
									if (score != null && score instanceof NormalScore && scoringItemId != null && scoredItemId != null) {
										coreKey.normalScores.addScore(scoringItemId, scoredItemId, (NormalScore)score);
										
									}
								} else if (dataKind == 1) {
									if (score != null && score instanceof NumericScore && scoringItemId != null && scoredItemId != null) {
										coreKey.numericScores.addScore(scoringItemId, scoredItemId, (NumericScore)score);
										
									}
								}
							}
						}
						
						// Reset after every scored_item close, accepted or not, so the next one
						// starts with no score and an unset flag.
						scoredItemId = null;
						scoredItemValid = false;
						score = null;
					}
				}
				
				// Boolean.valueOf yields true only for "true" in any letter case; for example,
				// ignore_desc="yes" or "1" gives false.
				private boolean parseBoolean (String stringValue) {
					return Boolean.valueOf (stringValue).booleanValue();
				}
			};

			saxParser.parse(inStream, handler);
		} catch (Exception e) {
			// Any exception, including a failed number parse in any attribute, ends the read here.
			logger.error ("readData(): Exception: " + e.toString ());
			throw new DataException ("Error occured reading Normal Score data: " + e);
		} finally {
			// 'End' the DataEvent
			fireDataEvent(new DataEvent(2));
		}

	}
	
}
