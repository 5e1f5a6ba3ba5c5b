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
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.ScoreUtils;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.core.NumericScoreComparator;
import com.ixberex.lucid.player.core.NumericScoreInputHolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * WhyDiscardedDialog is a dialog window that shows why a particular
 * entity was discarded, using plain English.
 *
 */
public class WhyDiscardedDialog extends SmartJDialogChild
{
  private static Logger logger =
    Logger.getLogger (WhyDiscardedDialog.class);

  /** A reference to the PlayerManager */
  private PlayerManager playManager;

  /** GUI components */
  private JTextArea textArea;
  private JButton okButton;
  private JButton printButton;

  /** The selected entity; the one displayed in this dialog */
  private CoreEntity selEntityItem;

  /** List of CoreItemTreeNode objects, corresponding to all
      CompositeFeatures and Features that discard the selected entity. */
  private ArrayList discardingFeatureList = new ArrayList();

  /** List of CoreItemTreeNode objects, corresponding to all
      CompositeFeatures that don't match the selected entity. */
  private ArrayList nonMatchingFeatureList = new ArrayList();

  /**
   * Creates a new dialog.
   */
  public WhyDiscardedDialog (PlayerManager playManager)
  {
    super (playManager, playManager.frameParent, 400, 300);

    this.playManager = playManager;
    initComponents();
    setMinimumSize (200, 200);
    setTitle (playManager.getLanguageString ("why_discarded_dialog_title"));
    setModal (true);
  }

  /** Initializes the GUI components */
  private void initComponents()
    
  {
    textArea = new JTextArea();
    textArea.setEditable (false);
    textArea.setLineWrap (true);
    textArea.setWrapStyleWord (true);
    textArea.setMargin (new Insets (0, 5, 0, 5));

    okButton = new JButton (playManager.getLanguageString ("ok_button"));
    okButton.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        // Sends a closing event instead of hiding the dialog directly, so that whatever close
        // handling the parent class has still runs.
        dispatchEvent (new WindowEvent (WhyDiscardedDialog.this,
          WindowEvent.WINDOW_CLOSING));
      }}
    );

    printButton = new JButton (playManager.getLanguageString ("print_button"));
    printButton.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        // Printing runs on its own thread over a snapshot of the current text, so the modal dialog
        // stays responsive while it prints.
        PrintableTextArea ta =
          new PrintableTextArea (textArea.getText());
        PrintThread pt = new PrintThread (ta);
        pt.start();
      }}
    );

    JScrollPane textSp = new JScrollPane (textArea);
    textSp.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    JPanel buttonPanel;
    buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    buttonPanel.add (printButton);
    buttonPanel.add (okButton);

    getContentPane().setLayout (new BorderLayout());
    getContentPane().add (textSp, BorderLayout.CENTER);
    getContentPane().add (buttonPanel, BorderLayout.SOUTH);
  }

  /** Pops up the dialog, asking the "Why discarded" questions
      for the specified entityId, and then displaying the report. */
  public void show (Long entityId)
  {
    try
    {
      // The lists are cleared before they are filled again, so a reused dialog shows only the
      // current entity.
      discardingFeatureList.clear();
      nonMatchingFeatureList.clear();
      selEntityItem =
        (CoreEntity) playManager.playerKey.entityTree.getNode (entityId).getItem();
      initDiscardingFeatureList();
      textArea.setText (buildWhyText());
      // Scrolls the view back to the top of the report, because setText leaves the caret at the
      // end.
      textArea.setCaretPosition (0);
      setTitle (buildTitle());
      super.setVisible (true);
    }
    catch (Exception e)
    {
      // Any failure, such as an unknown id, is only logged. The dialog then stays hidden.
      logger.error ("show(): Exception: " + e.toString());
    }
  }

  /** Initializes the list of discarding features */
  private void initDiscardingFeatureList()
  {
    BitSet keyFeatureBs = playManager.playerKey.getSelectedFeatureIds();
    Iterator it =
      playManager.playerKey.featureTree.getRootNode().preorderIterator();

    // Skip the top node
    it.next();
    while (it.hasNext())
    {
      CoreItemTreeNode node =
        (CoreItemTreeNode) it.next();
      // Only features marked in the key-feature bitset are considered. The bitset is indexed by
      // the node id, so ids must fit in an int.
      if (keyFeatureBs.get (node.getId().intValue()) == false)
        continue;

      try
      {
        // This null check runs after node.getId() has already been called above, so it never skips
        // anything that line did not already reach.
        if (node == null)
          continue;

        if (node.getChildCount() > 0)
        {
          // It's a composite feature
          if (node.getUniformChildType() != 2) continue;
          if (isDiscardedByStates (node))
            discardingFeatureList.add (node);
        }
        else
        {
          if (((CoreFeature)node.getItem()).getScoreType()
            != 2) continue;
          if (isNodeDiscarded (node))
            discardingFeatureList.add (node);
        }
      }
      catch (Exception e)
      {
        logger.error ("initDiscardingFeatureList(): Exception: "
          + e.toString());
      }
    }
  }

  // Returns true if the node discards the selected entity.
  // Number range error bars are taken into consideration.
  private boolean isNodeDiscarded (CoreItemTreeNode node)
  {
    CoreFeature f = (CoreFeature) node.getItem();
    NumericScore score = playManager.playerKey.numericScores.getScore
      (f.getId(), selEntityItem.getId());
    // An unscored numeric feature discards the entity outright, unlike isScoreMatching, where an
    // unscored state is simply a non-match.
    if (score.getValueIsSet() == false) return true;

    byte fromU = f.getBaseUnit();
    byte fromP = f.getUnitPrefix();
    NumericScoreInputHolder ins =
      playManager.playerKey.getNumericInput (node.getId());
    NumericScoreData nsd = score.getScoreData();

    for (int i = 0; i < nsd.getDataRowCount(); i++)
    {
      NumericScoreDataRow row = nsd.getDataRow (i);
      // Type 6 rows are ignored here and also in describeExpectedStates. Type 3 rows discard
      // unless questionable scores are included, and if they are included the range is not checked
      // at all.
      if (row.getScoreType() == 6)
        continue;
      if (row.getScoreType() == 3)
      {
        if (playManager.playerKey.isIncludeMissingValues()
          == false) return true;
        continue;
      }
      // A row prefix of -1 means the row takes the feature's own prefix. Both bounds are converted
      // into the row's prefix before they are compared with the user's input.
      byte toP = row.getUnitPrefix();
      if (toP == -1) toP = fromP;
      // Only the outer (error-bar) bounds are compared, so a value that is outside
      // normalMin..normalMax but inside outsideMin..outsideMax does not discard.
      if (NumericScoreComparator.compareRange (
        ScoreUtils.convertScoreValue (row.outsideMin, fromU, fromP, toP),
        ScoreUtils.convertScoreValue (row.outsideMax, fromU, fromP, toP), ins)
          == false) return true;
    }

    return false;
  }

  // Returns true if the node discards the selected entity.
  private boolean isDiscardedByStates (CoreItemTreeNode node)
  {
    int nonMatchCount = 0;
    // Tri-state flag: 0 means no chosen state has been seen, 1 means a chosen state matched, and 2
    // means the feature discards. Unchosen states leave it at 0, so a composite with no chosen
    // states never discards.
    int hasMatchedCompositeState = 0;
    int discardOperator = playManager.playerKey.getEntitySortMode();
    NormalScoreEngine nse = playManager.playerKey.normalScores;

    for (int i = 0; i < node.getChildCount(); i++)
    {
      try
      {
        CoreState state = (CoreState)
          node.getChild (i).getItem();
        if (playManager.playerKey.getSelectedStateIds().get
          (state.getId().intValue()) == false) continue;

        NormalScore score = nse.getScore
          (state.getId(), selEntityItem.getId());
        if (isScoreMatching (score))
        {
          // Mode 0: any one matching chosen state is enough, and a match sets 1 even after an
          // earlier mismatch set 2. For example, chosen states A (mismatch) then B (match) end at
          // 1, so the feature does not discard.
          if (discardOperator == 0)
          {
            hasMatchedCompositeState = 1;
          }
          else if (discardOperator == 1
            && hasMatchedCompositeState == 0)
          {
            hasMatchedCompositeState = 1;
          }
        }
        else
        {
          // In mode 0 a mismatch only sets 2 if nothing has matched yet, so a later match can
          // still override it. Every mismatch is counted so the partial-match report below can be
          // made.
          if (discardOperator == 0)
          {
            if (hasMatchedCompositeState == 0)
              hasMatchedCompositeState = 2;  // not matched
            nonMatchCount++;
          }
          else if (discardOperator == 1)
          {
            // Mode 1: a single mismatching chosen state sets 2, and later matches never reset it.
            // Every chosen state must match, otherwise the entity is discarded.
            hasMatchedCompositeState = 2;  // not matched
          }
        }
      }
      catch (Exception e) {}
    }

    // A composite that matched on some chosen states but not on others is kept, yet still listed
    // in the "also does not match" section. This list is filled as a side effect, so it depends on
    // isDiscardedByStates having run first.
    if (discardOperator == 0)
    {
      if (hasMatchedCompositeState == 1 && nonMatchCount > 0)
      {
        nonMatchingFeatureList.add (node);
      }
    }

    // Only a value of 2 counts as discarding. A value of 1 means at least one chosen state
    // matched, which keeps the entity under either match mode.
    return hasMatchedCompositeState==2;
  }

  /** Returns true if the score matches the state settings. */
  private boolean isScoreMatching (NormalScore score)
  {
    // Type 6 never matches. Types 3, 4 and 5 match only when the matching inclusion setting is on,
    // and every other scored type matches.
    if (score.getValueIsSet() == false)
      return false;
    if (score.getValue()
      == 6)
      return false;
    if (score.getValue()
      == 3)
    {
      if (playManager.playerKey.
        isIncludeMissingValues() == false)
        return false;
    }
    else if (score.getValue()
      == 4)
    {
      if (playManager.playerKey.
        isIncludeUnknownValues() == false)
        return false;
    }
    else if (score.getValue()
      == 5)
    {
      if (playManager.playerKey.
        isIncludeUnknownValues() == false)
        return false;
    }

    return true;
  }

  /** Returns the PlainText text that appears in the
      textArea. */
  private String buildWhyText()
  {
    StringBuffer buffer = new StringBuffer();

    // The plain name is preferred. The formatted name, stripped of its formatting, is used only
    // when the plain name is null or blank.
    String s = selEntityItem.getName();
    if (s != null && s.trim().length() > 0)
    {
      buffer.append (s.trim()).append (" ");
    }
    else
    {
      buffer.append (StringUtils.nullToEmpty (StringUtils.removeAngleBracketed
        (selEntityItem.getName())).trim()).append (" ");
    }

    buffer.append (playManager.getLanguageString ("why_discarded_dialog_discarded_because"));
    buffer.append (StringUtils.LINE_SEPARATOR);
    buffer.append (StringUtils.LINE_SEPARATOR);
    for (int i = 0; i < discardingFeatureList.size(); i++)
    {
      CoreItemTreeNode node = (CoreItemTreeNode)
        discardingFeatureList.get (i);
      buffer.append (describeNode (node));
    }

    if (nonMatchingFeatureList.size()
      != 0)
    {
      buffer.append (playManager.getLanguageString ("why_discarded_dialog_also_does_not_match"));
      buffer.append (StringUtils.LINE_SEPARATOR);
      for (int i = 0; i < nonMatchingFeatureList.size(); i++)
      {
        CoreItemTreeNode node = (CoreItemTreeNode)
          nonMatchingFeatureList.get (i);
        buffer.append (describeNonMatchingNode (node));
      }
    }

    return buffer.toString();
  }

  /** Returns the title of the dialog */
  private String buildTitle()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(playManager.getLanguageString ("why_discarded_dialog_title"));
    buffer.append (": ");
    buffer.append (StringUtils.nullToEmpty (StringUtils.removeAngleBracketed
      (selEntityItem.getName())).trim());
    return buffer.toString();
  }

  /** Returns a plain English string explaining why the
      specified node discards the selected entity.  */
  private String describeNode (CoreItemTreeNode node)
  {
    if (node.getChildCount() > 0)
      return describeCompositeNode (node);
    return describeFeatureNode (node);
  }

  /** Returns a plain English string explaining why the
      specified CompositeFeature node discards the selected entity.  */
  private String describeCompositeNode (CoreItemTreeNode node)
  {
    StringBuffer buffer = new StringBuffer();

    String s = node.getItem().getName();
    if (s != null && s.trim().length() > 0)
    {
      buffer.append (s.trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }
    else
    {
      buffer.append (StringUtils.nullToEmpty (StringUtils.removeAngleBracketed
        (node.getItem().getName())).trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }

    // describe chosen states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_you_chose"));
    buffer.append (describeChosenStates (node))
      .append (StringUtils.LINE_SEPARATOR);

    // describe expected states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_key_says"));
    buffer.append (describeExpectedStates (node))
      .append (StringUtils.LINE_SEPARATOR);

    buffer.append (StringUtils.LINE_SEPARATOR);

    return buffer.toString();
  }

  // Returns a plain English description of chosen states in node,
  // for example "Scientist and Artist".
  private String describeChosenStates (CoreItemTreeNode node)
  {
    ArrayList tmpList = new ArrayList();
    for (int i = 0; i < node.getChildCount(); i++)
    {
      try
      {
        CoreState state = (CoreState)
          node.getChild (i).getItem();
        if (playManager.playerKey.getSelectedStateIds().get
          (state.getId().intValue()))
        {
          tmpList.add (StringUtils.removeAngleBracketed (state.getName()).trim());
        }
      }
      catch (Exception e) {}
    }
    // Now build a string out of tmpList
    StringBuffer buffer = new StringBuffer();
    // Joins items as "A", "A and B" or "A, B and C". A separator is added only once the buffer
    // holds text, so an empty first name would leave out its separator.
    for (int i = 0; i < tmpList.size(); i++)
    {
      String t = (String) tmpList.get (i);
      if (buffer.length() > 0)
      {
        // First item does not have a preceding word, last one has 'and'
        if (i + 1 == tmpList.size())
          buffer.append (" and ");  // last one
        else buffer.append (", ");  // other one
      }
      buffer.append (t);
    }
    return buffer.toString();
  }

  // Returns a plain English description of the states the key
  // scores for the selected entity, for example "Playful or Comical".
  private String describeExpectedStates (CoreItemTreeNode node)
  {
    ArrayList tmpList = new ArrayList();
    NormalScoreEngine nse = playManager.playerKey.normalScores;
    for (int i = 0; i < node.getChildCount(); i++)
    {
      try
      {
        CoreState state = (CoreState)
          node.getChild (i).getItem();
        NormalScore score = nse.getScore
          (state.getId(), selEntityItem.getId());
        // Unlike the chosen-states list, this lists every scored child state whether or not it was
        // chosen, which is what the key expects.
        if (score.getValueIsSet() == false
          || score.getValue() == 6)
          continue;
        String internalValue = StringUtils.removeAngleBracketed (state.getName());
        String s = describeScoreType (score.getValue());
        if (s != null) internalValue += " " + s;
        tmpList.add (internalValue);
      }
      catch (Exception e) {}
    }
    // Now build a string out of tmpList
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < tmpList.size(); i++)
    {
      String t = (String) tmpList.get (i);
      if (buffer.length() > 0)
      {
        // First item does not have a preceding word, last one has 'or'
        if (i + 1 == tmpList.size())
          buffer.append (" or ");  // last one
        else buffer.append (", ");  // other one
      }
      buffer.append (t);
    }
    // Shown when every state is unscored or type 6, so the key line is never left empty.
    if (buffer.length() == 0)
      buffer.append ("(not scored)");
    return buffer.toString();
  }

  /** Returns a plain English string explaining why the
      specified Feature node discards the selected entity.  */
  private String describeFeatureNode (CoreItemTreeNode node)
  {
    StringBuffer buffer = new StringBuffer();

    String s = node.getItem().getName();
    if (s != null && s.trim().length() > 0)
    {
      buffer.append (s.trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }
    else
    {
      buffer.append (StringUtils.nullToEmpty (StringUtils.removeAngleBracketed
        (node.getItem().getName())).trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }

    // describe chosen states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_you_chose"));
    buffer.append (describeFeatureChoice
      ((CoreFeature)node.getItem())).append (StringUtils.LINE_SEPARATOR);

    // describe expected states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_key_says"));
    buffer.append (describeFeatureExpectation
      ((CoreFeature)node.getItem())).append (StringUtils.LINE_SEPARATOR);

    buffer.append (StringUtils.LINE_SEPARATOR);

    return buffer.toString();
  }

  /** Returns the text representation of the numeric score that the
      user put in */
  private String describeFeatureChoice (CoreFeature f)
  {
    StringBuffer buffer = new StringBuffer();

    NumericScoreInputHolder ins =
      playManager.playerKey.getNumericInput (f.getId());
    if (ins != null)
    {
      buffer.append (ins.toString());
      // A unit of 0 means the feature has no unit, so no unit text is added.
      if (f.getBaseUnit() != 0)
      {
        buffer.append (" ").append (describeFeatureUnit (f));
      }
    }

    return buffer.toString();
  }

  private String describeFeatureExpectation (CoreFeature f)
  {
    byte fromU = f.getBaseUnit();
    byte fromP = f.getUnitPrefix();
    ArrayList tmpList = new ArrayList();
    NumericScore score = playManager.playerKey.numericScores.getScore
      (f.getId(), selEntityItem.getId());
    if (score.getValueIsSet())
    {
      NumericScoreData nsd = score.getScoreData();
      String t;
      for (int i = 0; i < nsd.getDataRowCount(); i++)
      {
        NumericScoreDataRow row =
          nsd.getDataRow (i);
        // The prefix fallback matches isNodeDiscarded, so the displayed numbers use the same units
        // as the comparison. Type 6 rows are skipped, as isNodeDiscarded ignores them.
        if (row.getScoreType() == 6)
          continue;
        byte toP = row.getUnitPrefix();
        if (toP == -1) toP = fromP;
        t = formatRange
          (ScoreUtils.convertScoreValue (row.outsideMin, fromU, fromP, toP),
           ScoreUtils.convertScoreValue (row.normalMin, fromU, fromP, toP),
           ScoreUtils.convertScoreValue (row.normalMax, fromU, fromP, toP),
           ScoreUtils.convertScoreValue (row.outsideMax, fromU, fromP, toP));
        String s = describeScoreType (row.getScoreType());
        if (s != null) t += " " + s;
        tmpList.add (t);
      }
    }

    // Now build a string out of tmpList
    if (tmpList.size() > 0)
    {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < tmpList.size(); i++)
      {
        String t = (String) tmpList.get (i);
        if (buffer.length() > 0)
        {
          // First item does not have a preceding word, last one has 'or'
          if (i + 1 == tmpList.size())
            buffer.append (" or ");  // last one
          else buffer.append (", ");  // other one
        }
        buffer.append (t);
      }

      // The unit is appended once after the whole joined list, for example "10-20 or 30-40 cm",
      // and not after each range.
      if (f.getBaseUnit() != 0)
      {
        buffer.append (" ").append (describeFeatureUnit (f));
      }

      return buffer.toString();
    } // tmpList.size() > 0

    return "(not scored)";
  }

  // Returns a string representation of scores ranges; for example,
  // "(18-)25-50(-55)".
  private String formatRange
    (NumericScoreDataValue outsideMin,
     NumericScoreDataValue normalMin,
      NumericScoreDataValue normalMax,
      NumericScoreDataValue outsideMax)
  {
    StringBuffer buffer = new StringBuffer();

    // Error bars appear only when they differ from the normal bounds. For example, 18/25/50/55
    // gives "(18-)25-50(-55)", while 25/25/50/50 gives "25-50".
    if (outsideMin.equals (normalMin) == false)
      buffer.append ("(" + outsideMin + "-)");

    buffer.append (normalMin);
    buffer.append ("-");
    buffer.append (normalMax);

    if (outsideMax.equals (normalMax) == false)
      buffer.append ("(-" + outsideMax + ")");

    return buffer.toString();
  }

  private String describeFeatureUnit (CoreFeature f)
  {
    StringBuffer buffer = new StringBuffer();
    // The prefix symbol always comes first, so it is combined with both a custom unit and a
    // standard unit symbol.
    buffer.append (ScoreUnitPrefix.getSymbol
      (f.getUnitPrefix()));

    // 127 marks a user-defined unit
    if (f.getBaseUnit() == ScoreUnit.OTHER
      && StringUtils.isNotBlank (f.getOtherUnit()))
    {
      buffer.append (f.getOtherUnit().trim());
    }
    else
    {
      buffer.append (ScoreUnit.getSymbol
        (f.getBaseUnit()));
    }

    return buffer.toString();
  }

  private String describeScoreType (byte scoretype)
  {
    switch (scoretype)
    {
      case 3:
        return "(?)";
      case 2:
        return "(rarely)";
      case 4:
      case 5:
        return "(by misinterpretation)";
    }

    // A null return means the type needs no qualifier, and callers then append nothing.
    return null;
  }

  /** Returns a plain English string explaining why the
      specified node does not match the selected key.  */
  private String describeNonMatchingNode (CoreItemTreeNode node)
  {
    StringBuffer buffer = new StringBuffer();

    String s = node.getItem().getName();
    if (s != null && s.trim().length() > 0)
    {
      buffer.append (s.trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }
    else
    {
      // The fallback uses the node's name rather than its core item's name, as the other describe
      // methods do.
      buffer.append (StringUtils.nullToEmpty (StringUtils.removeAngleBracketed
        (node.getName())).trim()).append (":").append (StringUtils.LINE_SEPARATOR);
    }

    // describe chosen states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_you_chose"));
    buffer.append (describeNonMatchingStates
      (node)).append (StringUtils.LINE_SEPARATOR);

    // describe expected states
    buffer.append ("  ").append (playManager.getLanguageString ("why_discarded_dialog_key_says"));
    buffer.append (describeExpectedStates
      (node)).append (StringUtils.LINE_SEPARATOR);

    buffer.append (StringUtils.LINE_SEPARATOR);

    return buffer.toString();
  }

  // Returns a plain English description of chosen states in node that do
  // not match the key.
  private String describeNonMatchingStates (CoreItemTreeNode node)
  {
    NormalScoreEngine nse = playManager.playerKey.normalScores;
    ArrayList tmpList = new ArrayList();
    for (int i = 0; i < node.getChildCount(); i++)
    {
      // There is no try/catch here, unlike the other child loops, so a child that is not a state
      // makes buildWhyText fail. show then catches it and the dialog does not appear.
      CoreState state =
        (CoreState) node.getChild (i).getItem();
      if (playManager.playerKey.getSelectedStateIds().get
        (state.getId().intValue()) == false) continue;

      NormalScore score = nse.getScore
        (state.getId(), selEntityItem.getId());
      if (isScoreMatching (score))
        continue;
      String internalValue = StringUtils.removeAngleBracketed (state.getName()).trim();
      tmpList.add (internalValue);
    }

    // Now build a string out of tmpList
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < tmpList.size(); i++)
    {
      String t = (String) tmpList.get (i);
      if (buffer.length() > 0)
      {
        // First item does not have a preceding word, last one has 'and'
        if (i + 1 == tmpList.size())
          buffer.append (" and ");  // last one
        else buffer.append (", ");  // other one
      }
      buffer.append (t);
    }
    return buffer.toString();
  }
}
