package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.NormalScore;
import com.ixberex.lucid.core.score.NormalScoreEngine;
import com.ixberex.lucid.core.score.NumericScore;
import com.ixberex.lucid.core.score.NumericScoreData;
import com.ixberex.lucid.core.score.NumericScoreDataRow;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.NumericScoreEngine;
import com.ixberex.lucid.core.score.Score;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.ScoreUtils;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * Modal dialog that lists, for one item and one entity, the entity's name, a summary description
 * of the feature's scores and the score of each state or numeric row.
 */
public class GetScoreDialog extends SmartJDialogChild {
	
	private static Logger logger = Logger.getLogger(GetScoreDialog.class);
	
	private PlayerManager playerManager = null;
	
	private JTextArea textArea = null;
	private JButton okButton = null;
	
	// Keep track of the item, entity ID being shown
	private Long itemId = null;  // The item shown in the dialog
	private Long entityId = null;   // The entity whose scores are shown in the dialog
	

	public GetScoreDialog(PlayerManager playerManager) {
		// The dialog starts at 400 by 300, and the same size is set as its minimum below.
		super(playerManager, playerManager.frameParent, 400, 300);
		
		this.playerManager = playerManager;
		
    final GetScoreDialog dialog = this;
		
    // Create the components
    textArea = new JTextArea();
    dialog.textArea.setEditable(false);
    dialog.textArea.setLineWrap(true);
    dialog.textArea.setWrapStyleWord(true);
    dialog.textArea.setMargin(new Insets(0, 5, 0, 5));  // Left and right margins
    
    okButton = new JButton(dialog.playerManager.getLanguageString("ok_button"));
    dialog.okButton.addActionListener(
    	new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// The OK button sends the same WINDOW_CLOSING event as the window's close box, so both
        	// ways of closing go through the same handling.
        	dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        }
      }
    );
    
    // Put the components to their containers
    JScrollPane scrollPane = new JScrollPane(dialog.textArea);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(dialog.okButton);
    
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
    dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
          
        // Dialog properties
        this.setMinimumSize(new Dimension(400, 300));
        this.setTitle(playerManager.getLanguageString("get_score_dialog_title"));
        // Because the dialog is modal, the setVisible call in showScores blocks until the dialog
        // is closed.
        this.setModal(true);

	}  // end GetScoreDialog()
	
	
	/* Show scores */
	public final void showScores(Long itemId, Long entityId) {
		// Any exception, for example a missing node or a failed cast, is only logged. If it is
		// thrown before setVisible, the dialog is never shown.
		try {
			// The ids are stored first because the helpers below read entityId from the field, not
			// from a parameter.
			this.itemId = itemId;
			this.entityId = entityId;
			
			// Set the text area
			GetScoreDialog dialog = this;
			StringBuffer sb = new StringBuffer();
			
			// Append (entity) has scores (text at the top) ...
			CoreItemTreeNode entityNode = dialog.playerManager.playerKey.entityTree.getNode(dialog.entityId);

			// The entity label is used when it has text, otherwise the node title.
			String text = entityNode.getItem().getName();

			if (!StringUtils.isNotBlank(text)) 
				text = entityNode.getName();

			sb.append(StringUtils.removeAngleBracketed(text))
				.append(" ")
				.append(dialog.playerManager.getLanguageString("get_score_dialog_has_scores"))
				.append(StringUtils.LINE_SEPARATOR);
			
			// If a description of the feature's scores is available, then show it ...
			CoreItemTreeNode itemNode = dialog.playerManager.playerKey.featureTree.getNode(dialog.itemId);
			
			// An empty description leaves out the whole description heading and block.
			text = dialog.describeFeature(itemNode, entityNode);
			if (StringUtils.isNotBlank(text)) {
				sb.append(StringUtils.LINE_SEPARATOR)
					.append(dialog.playerManager.getLanguageString("get_score_dialog_description")).append(": ")
					.append(StringUtils.LINE_SEPARATOR)
					.append(text).append(StringUtils.LINE_SEPARATOR);
			}
			sb.append(StringUtils.LINE_SEPARATOR);
			
			// Describe the score of the item on the entity ...
      if (itemNode.getType() == 2)
      	sb.append(dialog.playerManager.getLanguageString("get_score_dialog_score")).append(": ")
      		.append(StringUtils.LINE_SEPARATOR);
      else
      	sb.append(dialog.playerManager.getLanguageString("get_score_dialog_scores")).append(": ")
      		.append(StringUtils.LINE_SEPARATOR);
            		
      // Node type 2 is a single state: it gets one present or not-scored line. Any other node is
      // treated as a list, with atom children or numeric rows.
      if (itemNode.getType() == 2) {
      	// A single atom ...
      	
      	// Get the NORMAL score ...
      	NormalScore score = dialog.playerManager.playerKey.normalScores.getScore(
      		itemNode.getId(), dialog.entityId);
      	
      	String scoreText = null;
      	if (score.getValueIsSet()) {
      		// A score of type 6 is shown as not scored even when isScored() is true.
      		if (score.getValue() != 6) {
		  			scoreText = dialog.playerManager.getLanguageString("get_score_dialog_present");
		  			String qualifierText = qualifierText(score.getValue());
		  			if (qualifierText != null) 
		  				scoreText += " " + qualifierText;
		  		}  // end if (score.getType() != 6)
		  	}  // end if score is scored

      	// If no normal text, then show as not scored ...
		  	if (scoreText == null) 
		  		scoreText = dialog.playerManager.getLanguageString("get_score_dialog_not_scored");

		  	sb.append(scoreText).append(StringUtils.LINE_SEPARATOR);
      }
      else {
		  	// Is a list
		  	if (itemNode.getUniformChildType() == 2) {
		  		// An atom list
		  		
		  		sb.append(dialog.describeStates(itemNode)).append(StringUtils.LINE_SEPARATOR);
		  	}
		  	else {
		  		// A numeric feature
		  		sb.append(dialog.describeNumeric(itemNode)).append(StringUtils.LINE_SEPARATOR);
		  	}  // end if numeric
      }  // end if list
    
      // Set the text and return ...
      textArea.setText(sb.toString());
      // Moves the caret to the start so the view opens at the top of the text rather than the end.
      textArea.setCaretPosition(0);		
			
      // Show
			super.setVisible(true);
			
		} catch (Exception ex) {
			logger.error("show(): Exception: " + ex.toString());
		}		
		
	}  // end showScores()
	

	
	/****************************************************************************************************
	 **                                                                                                **
	 ** HELPER METHODS                                                                                 **
	 **                                                                                                **
	 ** - describeFeature() - Describe the scores of the feature of the given itemNode on the entity   **
	 **                                                                                                **
	 ** - describeStates() - Describe in a string the scores on the atoms of the list                  **
	 **                                                                                                **
	 ** - describeNumeric() - Describe in a string the range(s) of a numeric item                      **
	 **                                                                                                **
	 ** - rangeOf() - Get the range of the given numeric score row converted to the given units        **
	 **                                                                                                **
	 ****************************************************************************************************/
	
	/****************************************************************************************************
	 ** describeFeature() - Describe the scores of the feature identified by the given itemNode (or    **
	 **                     of the parent feature, if itemNode is an atom) on the given entity.        **
	 **                                                                                                **
	 ** For numeric features, the description is the feature name followed by the score text, the     **
	 ** values and the note.  For list features, the description is the feature name followed by the   **
	 ** scored states, separated by commas with an 'or' before the last one; the states scored with   **
	 ** types 2 or 5 follow at the end, preceded by 'rarely'.                                          **
	 **                                                                                                **
	 ****************************************************************************************************/
	private String describeFeature(CoreItemTreeNode itemNode, CoreItemTreeNode entityNode) {
	  // For a state node the summary is built from its parent feature, so the cast below always
	  // sees a feature node.
	  if (itemNode.getType() == 2) 
	  	itemNode = itemNode.getParent();
	  CoreFeature feature = (CoreFeature) itemNode.getItem();
 	  CoreEntity entity = (CoreEntity) entityNode.getItem();
    
    
	  StringBuffer sb = new StringBuffer();
	  if (feature.getScoreType() == ScoreType.NUMERIC) { 
	  	// A numeric feature with at most one score
      Score score = playerManager.playerKey.numericScores
      	.getScore(feature.getId(), entity.getId());
      // An excluded or unscored numeric score leaves the buffer empty, so the caller shows no
      // description.
      if (score.getValueIsSet() && !score.getIgnoreDescription()) {
      	String baseText = featureName(feature) + " ";
      	sb.append(baseText);
      	
      	// Add the score text, if any ..
      	String descriptionText = scoreText(score);
      	if (descriptionText.trim().length() > 0) {
      		sb.append(descriptionText).append(" ");
      	}
      	
      	// Add the numeric value, if any ...
      	String valueText = describeNumericScores(feature, (NumericScore) score);
      	if (valueText.trim().length() > 0) 
      		sb.append(valueText);
      	
      	// Append text for NOTE, if any ...
      	String noteText = scoreNote(score);
      	if (noteText.trim().length() > 0)
      		sb.append(" ").append(noteText);
      }
	  }
	  else if (itemNode.getUniformChildType() == 2) {
	  	// A list feature with one or more atom scores
	  	// Iterate through all STATES, collecting the ones joined by 'or' and the ones
	  	// listed after the word 'rarely'
	  	
	    List orList = new ArrayList();  // Contains list of plausible states
	    // Scores of type 2 or 5 go after "rarely"; every other scored state goes into orList.
	    List rarelyOrList = new ArrayList();  // Contains list of rare states
	    
	  	int childCount = itemNode.getChildCount();
	  	for (int i = 0; i < childCount; i++) {
	  		CoreItemTreeNode node = itemNode.getChild(i);  // STATE node
	  	  CoreState state = (CoreState) node.getItem();
	  	  
	  	  NormalScore score = playerManager.playerKey.normalScores.getScore(
	  	  	state.getId(), entity.getId());
	  	  // Excluded states are left out of the summary even when scored.
	  	  if (score.getValueIsSet() && !score.getIgnoreDescription()) {
	  	  	StringBuffer scoreValueSB = new StringBuffer();
	  	  	
	  	  	// Append the textual representation, if any
	  	  	String valueText = scoreText(score);
	  	  	if (valueText.trim().length() > 0)
	  	  		scoreValueSB.append(valueText).append(" ");
	  	  	
	  	  	// Append the state name, i.e., state name or label or text ...
	  	  	String nameText = stateName(state);
	  	  	if (nameText.trim().length() > 0)
	  	  		scoreValueSB.append(nameText);
	  	  	
	  	  	// Append the unsure or misinterpretation qualifier, if any
	  	  	String val = stateQualifierText(score);
	  	  	if (val.trim().length() > 0)
	  	  		scoreValueSB.append(" ").append(val);
	  	  	
	  	  	// Append text for NOTE, if any ...
	  	  	String noteText = scoreNote(score);
	  	  	if (noteText.trim().length() > 0)
	  	  		scoreValueSB.append(" ").append(noteText);
	  	  	
	  	  	// Put in or list or rarelyOrList ...
	  	  	if (score.getValue() == 2 ||
	  	  			score.getValue() == 5) {
	  	  		// A type 5 score is both listed as rare and given the "(by misinterpretation)"
	  	  		// qualifier from stateQualifierText.
	  	  		rarelyOrList.add(scoreValueSB.toString());
	  	  	}
	  	  	else {
	  	  		orList.add(scoreValueSB.toString());
	  	  	}
		  	} // end if scored
	  	}  // end for each STATE
	  	
	  	// Report the values ...
	  	
	  	// orList ...
	  	for (int c = 0; c < orList.size(); c++) {
	  		sb.append((String) orList.get(c));
	  		// Separators depend on whether rare states follow. orList [A,B,C] with no rare states
	  		// gives "A, B or C". With one rare state X it gives "A, B, C, rarely X". A single A
	  		// with no rare states gives just "A".
	  		if (c+1 == orList.size()-1) {
	  			if (rarelyOrList.size() == 0)
	  				sb.append(" or ");
	  			else
	  				sb.append(", ");
	  		}
	  		else {
	  			if (c+1 == orList.size()) {
	  				if (rarelyOrList.size() > 0)
	  					sb.append(", ");
	  			}
	  			else
	  				sb.append(", ");
	  		}
	  	}
	  	
	  	// rarelyOrList ...
	  	for (int c = 0; c < rarelyOrList.size(); c++) {
	  		// "rarely" is written only once, before the first rare state. Rare [X,Y,Z] gives
	  		// "rarely X, Y or Z".
	  		if (c == 0) 
	  			sb.append("rarely ");
	  		sb.append((String) rarelyOrList.get(c));
	  		if (c+1 == rarelyOrList.size()-1) 
	  			sb.append(" or ");
	  		else if (c+1 != rarelyOrList.size())
	  			sb.append(", ");
	  	}
	  	
	  	// The feature name is prefixed only when at least one state was listed, so an unscored
	  	// list returns an empty string.
	  	if (sb.length() > 0)
	  		sb.insert(0, featureName(feature) + " ");
	  }  // end if
	  
	  return sb.toString();
	  
	}  // end describeFeature()
	
	
	
  // HELPERS ...
  
  // Get the feature name from the given name, label or text ...
  private static String featureName(CoreFeature feature) {
	  // Name priority is feature name, then label, then text. A null feature yields an empty
	  // string, never null.
	  StringBuffer nameSB = new StringBuffer();
	  if (feature != null) {
  	  if (StringUtils.isNotBlank(feature.getName())) {
  	    nameSB.append(feature.getName().trim());
  	  }
  	  else 
  	  if (StringUtils.isNotBlank(feature.getName())) {
  	    nameSB.append(StringUtils.removeAngleBracketed(feature.getName()).trim());
  	  }
  	  else {
  	    nameSB.append(StringUtils.removeAngleBracketed(feature.getName()).trim());
  	  }
	  }
	  return nameSB.toString();
	}
	
	  // Get the STATE name from the given name, label or text ...
	  private static String stateName(CoreState state) {
		  // Same priority as featureName: state name, then label, then text, with an empty string
		  // for a null state.
		  StringBuffer nameSB = new StringBuffer();
		  if (state != null) {
	  	  if (StringUtils.isNotBlank(state.getName())) {
	  	  	nameSB.append(state.getName().trim());
	  	  }
	  	  else 
	  	  if (StringUtils.isNotBlank(state.getName())) {
	  	  	nameSB.append(StringUtils.removeAngleBracketed(state.getName()).trim());
	  	  }
	  	  else {
	  	  	nameSB.append(StringUtils.removeAngleBracketed(state.getName()).trim());
	  	  }
		  }
		  return nameSB.toString();
		}	
	
	  /****************************************************************************************************
	   ** describeNumericScores() - Get the score(s) of the given numeric feature.  Each row is shown as  **
	   **                           its range followed by the unit (if the feature has one); the rows    **
	   **                           are separated by commas, with an 'or' before the last one.           **
	   **                                                                                                **
	   **                           The format is hard-coded in this method                              **
	   **                                                                                                **
	   ****************************************************************************************************/
	  private String describeNumericScores(CoreFeature feature, NumericScore score) {
	  	ArrayList texts = new ArrayList();
	    
	    NumericScoreData outVals = score.getScoreData();
	    for (int r = 0; r < outVals.getDataRowCount(); r++) {
	      NumericScoreDataRow outVal = outVals.getDataRow(r);
	        
	      // A row prefix of -1 means the row takes the feature's unit prefix.
	      byte unit = outVal.getUnitPrefix();
	      if (unit == -1) unit = feature.getUnitPrefix();  // Inherit the feature's prefix
	        
	      String table = null;
	      // Row type 1 is a plain range. Type 4 is a range marked as a misinterpretation. Type 3
	      // shows only "(?)" without values. Other row types are skipped.
	      if (outVal.getScoreType() == 1) {
	        table = rangeText(outVal.outsideMin, outVal.normalMin, outVal.normalMax, outVal.outsideMax);
	        // A feature unit of 0 means the feature has no unit, so no unit label is added.
	        if (feature.getBaseUnit() != 0) // Has units ...
	          table = table.concat(" " + unitLabel(feature, unit));
	      }
	      else if (outVal.getScoreType() == 4) {
	        table = rangeText(outVal.outsideMin, outVal.normalMin, outVal.normalMax, outVal.outsideMax);
	        if (feature.getBaseUnit() != 0) // Has units ...
	        	table = table.concat(" " + unitLabel(feature, unit));
	        table = table.concat(" (by misinterpretation)");
	      }
	      else if (outVal.getScoreType() == 3) {
	      	table = " (?)";
	      }
	        
        // Store ...
        if (table != null)
          texts.add(table);
	    } // next outVal
	    
	    // Get in order ...
      StringBuffer outSB = new StringBuffer();
      for (int t = 0; t < texts.size(); t++) {
        String text = (String) texts.get(t);
        // Rows [a,b,c] join as "a, b or c". A single row has no separator, and no rows give an
        // empty string.
        if (t > 0) {
          // Separator ...
          
          if (t+1 < texts.size())  // Not final
            outSB.append(", ");
          else  // Final element
            outSB.append(" or ");
        }
          
          outSB.append(text);
      }
      
      return outSB.toString();
	  
	}  // end describeNumericScores(...)
  
	  private static String unitLabel(CoreFeature feature, byte type) {
			StringBuffer sb = new StringBuffer();

			// Prefix ...
			sb.append(ScoreUnitPrefix.getSymbol(type));

			// Unit ...
			if (feature.getBaseUnit() == ScoreUnit.OTHER && 
					StringUtils.isNotBlank(feature.getOtherUnit())) {
				// Unit 127 uses the feature's custom unit text when it has text. Otherwise the
				// symbol comes from ScoreUnit.
				sb.append(feature.getOtherUnit().trim());
			}
			else {
  			sb.append(ScoreUnit.getSymbol(feature.getBaseUnit()));
			}

			return sb.toString();			
	  }
  
	  // Extract (if any) the text representation of the score
	  private static String scoreText(Score score) {
	  	StringBuffer sb = new StringBuffer();
	  	
	  	// Returns an empty string for unscored scores or null text, so callers can trim it without
	  	// a null check.
	  	if (score.getValueIsSet()) {
	  		String val = score.getBeforeText();
	  		if (val != null)
	  			sb.append(val.trim());
	  	}
      return sb.toString();
	  }
	  
	  /**
	   * Returns the trimmed note of a scored score, or an empty string.
	   */
	  private static String scoreNote(Score score) {
	  	StringBuffer sb = new StringBuffer();
	  	
	  	if (score.getValueIsSet()) {
	  		String val = score.getAfterText();
	  		if (val != null)
	  			sb.append(val.trim());
	  	}
	  	
	  	return sb.toString();
	  }
	  
	  // Returns the unsure or misinterpretation qualifier of a state score, or an empty string
	  private static String stateQualifierText(NormalScore score) {
	  	StringBuffer sb = new StringBuffer();
	  	// Type 3 is unsure, and types 4 and 5 are misinterpretation. Type 2 is not given a
	  	// qualifier here because describeFeature already writes "rarely" for it.
	  	switch (score.getValue()) {
	  	case 3:
	  		sb.append("(?)");
	  		break;
	  	case 4:
	  	case 5:
	  		sb.append("(by misinterpretation)");
	  		break;
	  	default:
	  		break;
	  	}
	  	return sb.toString();
	  }
	  
	  // returns rarely, misinterpretation, (unsure) if one of these is appropriate
	  private static String qualifierText(byte typeBitMap) {
	  	// Returns null for types without a qualifier, and callers add text only when the result is
	  	// non-null.
	  	switch (typeBitMap) {
	  	case 2:
	  		return "(rarely)";
	  	case 3:
	  		return "(?)";
	  	case 4:
	  	case 5:
	  		return "(by misinterpretation)";
	  	}
	  	
	  	return null;
	  }
  
	/****************************************************************************************************
	 ** describeStates() - return the feature name followed by one line per STATE, giving whether the  **
	 **                    state is present (with its qualifier) or not scored                         **
	 **                                                                                                **
	 ****************************************************************************************************/
	private String describeStates(CoreItemTreeNode itemNode) {
		// The result starts with the feature name and has one indented "state: value" line per
		// child, each ending in a newline.
		CoreFeature feature = (CoreFeature) itemNode.getItem();
		
		List texts = new ArrayList();
		texts.add(featureName(feature));
		
		// Run through states and describe values ...
	  NormalScoreEngine engine = playerManager.playerKey.normalScores;
		int childCount = itemNode.getChildCount();
		for (int c = 0; c < childCount; c++) {
  		CoreItemTreeNode node = itemNode.getChild(c);
			
			// Make 'STATE: value' as entry in list ...
			String s = StringUtils.removeAngleBracketed(node.getName());
			String val = null;
			
			NormalScore score = engine.getScore(node.getId(), entityId);
			// Type 6 is treated as not scored here, the same as in showScores.
			if (score.getValueIsSet() && score.getValue() != 6) {
	  		val = playerManager.getLanguageString("get_score_dialog_present");
	  		String qualifierText = qualifierText(score.getValue());
	  		if (qualifierText != null) 
	  			val += " " + qualifierText;
	  	}
			
	  	if (val == null) 
	  		val = playerManager.getLanguageString("get_score_dialog_not_scored");
			texts.add("  " + s + ": " + val);
		}
		
		// Get in order ...
    StringBuffer outSB = new StringBuffer();
    for (int t = 0; t < texts.size(); t++) {
      String text = (String) texts.get(t);
      // Add ...
      outSB.append(text).append(StringUtils.LINE_SEPARATOR);
    }
    
    // Return results
    return outSB.toString();
	}
	  
	  
	/****************************************************************************************************
	 ** describeNumeric() - return a string description of the score of a numeric feature: the ranges, **
	 **                     separated by commas with an 'or' before the last one, followed by the unit **
	 **                                                                                                **
	 ****************************************************************************************************/
	private String describeNumeric(CoreItemTreeNode itemNode) {
		
		// Pick up the feature governing the whole
		CoreFeature feature = (CoreFeature) itemNode.getItem();
		// The feature unit and prefix are read once and passed to rangeOf for every row.
		byte featureUnit = feature.getBaseUnit();
		byte featurePrefix = feature.getUnitPrefix();
		
		List outs = new ArrayList();
  	
    NumericScoreEngine engine = playerManager.playerKey.numericScores;
		
		NumericScore score = engine.getScore(feature.getId(), entityId);
		// An unscored feature leaves outs empty, so the literal "not scored" is returned and no
		// unit label is added.
		if (score.getValueIsSet()) {
	    NumericScoreData outVals = score.getScoreData();
	    
	    for (int r = 0; r < outVals.getDataRowCount(); r++) {
	      NumericScoreDataRow outVal = outVals.getDataRow(r);
	      
	      byte unit = outVal.getUnitPrefix();
	      if (unit == -1) unit = featurePrefix;  // Inherit the feature's prefix
	        
	      String range = rangeOf(outVal, featureUnit, featurePrefix, unit);
	      // The row type is given the same qualifiers as state scores: type 2 is rarely, 3 is
	      // "(?)", and 4 or 5 are misinterpretation.
	      String qualifierText = qualifierText(outVal.getScoreType());
	      if (qualifierText != null) 
	      	range += " " + qualifierText;
	      outs.add(range);
	    } // next outVal
		}
		
		// Now build string with commas and, optionally, final 'or' ...
		String s = "not scored";
		if (outs.size() > 0) {
			StringBuffer b = new StringBuffer();
			for (int o = 0; o < outs.size(); o++) {
				String text = (String) outs.get(o);
				// The separator goes before each item except the first. The last item gets " or ",
				// so [a,b,c] becomes "a, b or c".
				if (b.length() > 0) {
					if (o+1 == outs.size())  // Last one ...
					  b.append(" or ");
				  else
				  	b.append(", ");
				}
			  
				b.append(text);
			}
			
			// If the feature has a unit, append its label ...
			if (feature.getBaseUnit() != 0) {
				// The unit label is added once after all ranges and always uses the feature's own
				// prefix.
				b.append(" ").append(unitLabel(feature, feature.getUnitPrefix()));
			}
			
			s = b.toString();
		}
		
		// Send back
		return s;
	}  // end describeNumeric()
	
	
	// Given a row of a Numeric Score, return the range of the row
	// with its values converted to the given units.
	private String rangeOf(NumericScoreDataRow array, byte featureUnit, 
			byte maximum, byte prefix) {
		
		// All four values of the row go to ScoreUtils.convert with the feature unit, the feature
		// prefix (the parameter named maximum) and the row's prefix.
		NumericScoreDataValue a1 = ScoreUtils.convertScoreValue(array.outsideMin, featureUnit, maximum, prefix);
		NumericScoreDataValue a2 = ScoreUtils.convertScoreValue(array.normalMin, featureUnit, maximum, prefix);
		NumericScoreDataValue b1 = ScoreUtils.convertScoreValue(array.normalMax, featureUnit, maximum, prefix);
		NumericScoreDataValue b2 = ScoreUtils.convertScoreValue(array.outsideMax, featureUnit, maximum, prefix);		
		
    return rangeText(a1, a2, b1, b2);
	}
	
	  private static String rangeText(NumericScoreDataValue a1, NumericScoreDataValue a2, NumericScoreDataValue b1, 
			  NumericScoreDataValue b2) {
		  // Now compose
		  StringBuffer sb = new StringBuffer();
		  
		  // Range ...
		  if (!a1.equals(a2))
			  sb.append("(" + a1 + "-)");
		  // The low-high span is always written. Minimum and maximum are added in brackets only
		  // when they differ from low and high. For 1, 2, 5, 8 the text is "(1-)2-5(-8)", with
		  // each value in its string form.
		  sb.append(a2);
		  sb.append("-");
		  sb.append(b1);
		  if (!b2.equals(b1))
			  sb.append("(-" + b2 + ")");
		  
	    return sb.toString();
	  }
	
	
}  // end GetScoreDialog

/* END OF FILE */
