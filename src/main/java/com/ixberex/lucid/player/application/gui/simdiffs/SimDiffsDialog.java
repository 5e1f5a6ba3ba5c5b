/*
 * A modal dialog that compares how the chosen entities are scored on each feature. show(BitSet)
 * first fills entityItemList from the player key's entity tree. It then filters the player key's
 * sim-diff holders into featureNodeList and selects the first row. The selection fires
 * valueChanged, which calls showDifferences. That method builds one text block per entity, using
 * describeStates for state features or describeNumericScores, with formatRange and describeUnit,
 * for numeric ones. The feature list and the entity list are shared state, so entities must be
 * loaded before the feature list is refreshed.
 */
package com.ixberex.lucid.player.application.gui.simdiffs;

import com.ixberex.CBITException;
import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreScoreableItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.NormalScore;
import com.ixberex.lucid.core.score.NumericScore;
import com.ixberex.lucid.core.score.NumericScoreData;
import com.ixberex.lucid.core.score.NumericScoreDataRow;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreFeatureTreeNode;
import com.ixberex.lucid.core.util.ScoreUtils;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.core.PlayerKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * <p>
 * Displays differences in scores across multi-entity simulations.
 * </p>
 */
public class SimDiffsDialog extends SmartJDialogChild implements ListSelectionListener {

  /**
   * Supplies the language strings and colour settings, and its playerKey holds the entity tree,
   * the normal and numeric score tables, and the sim-diff holders.
   */
  private PlayerManager playManager;

  /**
   * The feature nodes currently listed, in the same order as the JList rows; valueChanged maps a
   * selected row index straight into this list.
   */
  private ArrayList featureNodeList = new ArrayList();
  /**
   * The entities found for the last show call, in ascending id order because the BitSet is walked
   * from the lowest set bit.
   */
  private ArrayList entityItemList = new ArrayList();
  /**
   * When false, only features whose id is in the player key's difference-value id set are listed.
   */
  private boolean showAllFeatures = false;

  private JList diffItemList;
  private JPanel diffListPanel;
  private JTextPane diffTextArea;
  private JPanel diffTextPanel;
  private JCheckBox showAllFeaturesCheckBox;
  private JButton okButton;

  /**
   * Constructor for the SimDiffsDialog object.
   * 
   * @param manager
   *          current user interface manager
   */
  public SimDiffsDialog(PlayerManager manager) {
    super(manager, manager.frameParent, 400, 300);
    playManager = manager;
    buildComponents();
    setMinimumSize(200, 200);
    setTitle(playManager.getLanguageString("sim_diffs_dialog_title"));
    // Being modal, setVisible(true) in show blocks until the dialog is closed.
    setModal(true);
  }

  /**
   * Cleans up resources owned by this object.
   */
  public void dispose() {

    // After dispose the list and text pane references are null, so show must not be called again
    // on this instance.
    entityItemList.clear();
    featureNodeList.clear();
    diffItemList = null;
    diffTextArea = null;

    super.dispose();
  }

  /**
   * Display the window to show the simulation differences.
   * 
   * @param entitySet
   *          the selected entities
   * 
   * @throws CBITException
   *           problem occurred while using the entities
   */
  public void show(BitSet entitySet) throws CBITException {
    // Entities are loaded first because refreshFeatureList selects row 0, and that renders
    // differences from entityItemList right away.
    loadEntities(entitySet);
    refreshFeatureList();
    setVisible(true);
  }

  /**
   * Sets up the components contained in the content pane of this dialog.
   */
  private void buildComponents() {

    diffItemList = new JList();
    // The dialog is its own listener, and single selection means getSelectedIndex names the one
    // feature to describe.
    diffItemList.addListSelectionListener(this);
    diffItemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    diffItemList.setCellRenderer(new _DiffItemListRenderer(playManager));

    JScrollPane diffItemScrollPane = new JScrollPane(diffItemList);
    diffListPanel = new JPanel(new BorderLayout());
    diffListPanel.add(diffItemScrollPane, BorderLayout.CENTER);
    diffListPanel.setBorder(new TitledBorder(
        playManager.getLanguageString("sim_diffs_dialog_different_features")));

    diffTextArea = new JTextPane();
    diffTextArea.setEditable(false);

    Style defaultStyle = StyleContext.getDefaultStyleContext()
        .getStyle(StyleContext.DEFAULT_STYLE);

    // Both named styles derive from the default style, and the italic one only adds italics.
    diffTextArea.getStyledDocument().addStyle("plain", defaultStyle);

    Style italic = diffTextArea.getStyledDocument().addStyle("italic",
        defaultStyle);
    StyleConstants.setItalic(italic, true);

    JScrollPane diffTextScrollPane = new JScrollPane(diffTextArea);
    diffTextPanel = new JPanel(new BorderLayout());
    diffTextPanel.add(diffTextScrollPane, BorderLayout.CENTER);
    diffTextPanel.setBorder(new TitledBorder(
        playManager.getLanguageString("sim_diffs_dialog_differences")));

    // Both panels use a small minimum size and a larger preferred size, so the divider can move
    // freely.
    diffListPanel.setMinimumSize(new Dimension(200, 100));
    diffListPanel.setPreferredSize(new Dimension(400, 150));
    diffTextPanel.setMinimumSize(new Dimension(200, 100));
    diffTextPanel.setPreferredSize(new Dimension(400, 150));

    JSplitPane diffSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    diffSplitPane.setDividerLocation(0.5);
    // A resize weight of 1.0 gives all extra height to the feature list when the dialog grows.
    diffSplitPane.setResizeWeight(1.0);
    diffSplitPane.setOneTouchExpandable(false);
    diffSplitPane.setTopComponent(diffListPanel);
    diffSplitPane.setBottomComponent(diffTextPanel);

    showAllFeaturesCheckBox = new JCheckBox(
        playManager.getLanguageString("sim_diffs_dialog_show_all_features"));
    showAllFeaturesCheckBox.setSelected(showAllFeatures);
    showAllFeaturesCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Toggling rebuilds the filtered list and reselects the first row, so the text pane
        // follows the new list.
        showAllFeatures = showAllFeaturesCheckBox.isSelected();
        refreshFeatureList();
      }
    });

    okButton = new JButton(playManager.getLanguageString("ok_button"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Posting WINDOW_CLOSING sends OK through the same close handling as the window's own
        // close button.
        dispatchEvent(new WindowEvent(SimDiffsDialog.this,
            WindowEvent.WINDOW_CLOSING));
      }
    });

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(showAllFeaturesCheckBox);
    buttonPanel.add(okButton);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(diffSplitPane, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Loads the selected entity objects and adds them to the list.
   * 
   * @param entitySet
   *          the selected entities
   */
  private void loadEntities(BitSet entitySet) {

    entityItemList.clear();

    // Visits each set bit in ascending order until nextSetBit returns -1; for bits {2, 5} it looks
    // up entities 2 and 5.
    for (int i = entitySet.nextSetBit(0); i != -1; i = entitySet
        .nextSetBit(i + 1)) {
      try {
        // The bit index is used directly as the entity id.
        CoreEntity entity = playManager.playerKey.entityTree
            .getEntity(new Long(i));
        // Missing entities and lookups that throw are skipped, so the list can be shorter than the
        // number of set bits.
        if (entity != null) {
          entityItemList.add(entity);
        }
      } catch (Exception ex) {
        // ignore the entity
      }
    }
  }

  /**
   * Reloads and refreshes the feature list.
   */
  private void refreshFeatureList() {

    featureNodeList.clear();

    ArrayList diffHolderList = playManager.playerKey.getSimDiffScoreHolders();

    for (int i = 0; i < diffHolderList.size(); i++) {
      PlayerKey.SimDiffScoreHolder dh = (PlayerKey.SimDiffScoreHolder) diffHolderList
          .get(i);
      CoreFeatureTreeNode fNode = dh.getFeatureNode();
      // A holder is kept only if it has a feature node and either every feature is shown or that
      // node's id is in the difference set.
      if (fNode != null
          && (showAllFeatures || playManager.playerKey.getDifferenceValueIds()
              .contains(fNode.getId()))) {
        featureNodeList.add(fNode);
      }
    }

    // removeAll drops child components, not list items; setListData replaces the list's model with
    // the filtered nodes.
    diffItemList.removeAll();
    diffItemList.setListData(featureNodeList.toArray());
    // With an empty list there is no row 0, so nothing is selected and the text pane keeps its
    // previous text.
    diffItemList.setSelectedIndex(0);
  }

  /**
   * Shows the differences for the specified feature.
   */
  private void showDifferences(CoreFeatureTreeNode fNode) {

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < entityItemList.size(); i++) {
      CoreEntity entity = (CoreEntity) entityItemList.get(i);
      // The header is the entity name with angle-bracketed parts removed, then trimmed, followed
      // by a colon.
      String name = StringUtils.removeAngleBracketed(entity.getName());
      sb.append(name.trim() + ":" + StringUtils.LINE_SEPARATOR);

      String desc = null;
      CoreFeature feature = (CoreFeature) fNode.getItem();

      // type 2 is a numeric feature
      if (feature.getScoreType() == ScoreType.NUMERIC) {
        desc = describeNumericScores(feature, entity);
      } else {
        desc = describeStates(fNode, entity);
      }

      // Both describe methods fall back to a fixed text, so each entity gets an indented line
      // followed by a blank line.
      if (desc != null) {
        sb.append("  " + desc + StringUtils.LINE_SEPARATOR + StringUtils.LINE_SEPARATOR);
      }
    }

    diffTextArea.setText(sb.toString());
    // Moving the caret to 0 scrolls the pane back to the first entity.
    diffTextArea.setCaretPosition(0);
  }

  /**
   * Describes the selected states.
   * 
   * @param fNode
   *          the feature node
   * @param entity
   *          the entity to examine
   */
  private String describeStates(CoreFeatureTreeNode fNode, CoreEntity entity) {

    ArrayList stateList = new ArrayList();

    // Each child of the feature node holds a state, and its normal score for this entity decides
    // whether the state is listed.
    for (int j = 0; j < fNode.getChildCount(); j++) {
      CoreState state = (CoreState) fNode.getChild(j).getItem();
      NormalScore sc = playManager.playerKey.normalScores.getScore(
          state.getId(), entity.getId());
      // States with no value set for this entity are left out.
      if (!sc.getValueIsSet()) {
        continue;
      }
      String stateText = null;
      // Values 1 to 5 each add the state name, with a suffix for 2, 3, 4 and 5; any other value
      // adds nothing.
      switch (sc.getValue()) {
        case 1:
          stateText = state.getName();
          break;
        case 2:
          stateText = state.getName() + " (rarely)";
          break;
        case 3:
          stateText = state.getName() + " (?)";
          break;
        case 4:
        case 5:
          stateText = state.getName() + " (by misinterpretation)";
          break;
        default:
          break;
      }
      if (stateText != null) {
        stateList.add(stateText);
      }
    }

    // Joins the texts with ", " and puts " or " before the last one, so [A, B, C] gives "A, B or
    // C" and [A] gives "A".
    if (stateList.size() > 0) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < stateList.size(); i++) {
        String text = (String) stateList.get(i);
        if (i > 0) {
          if (i + 1 < stateList.size()) {
            sb.append(", ");
          } else {
            sb.append(" or ");
          }
        }
        sb.append(text);
      }
      return sb.toString();
    } else {
      return "(not scored for this feature)";
    }
  }

  /**
   * Describes the numeric scores.
   * 
   * @param feature
   *          the feature
   * @param entity
   *          the entity to examine
   */
  private String describeNumericScores(CoreFeature feature, CoreEntity entity) {

    // The row prefix falls back to the feature's prefix below when a row stores -1.
    byte scoreUnit = feature.getBaseUnit();
    byte scoreUnitPrefix = feature.getUnitPrefix();

    ArrayList scoreList = new ArrayList();

    NumericScore sc = playManager.playerKey.numericScores.getScore(
        feature.getId(), entity.getId());

    if (sc.getValueIsSet()) {
      NumericScoreData scoreData = sc.getScoreData();
      for (int j = 0; j < scoreData.getDataRowCount(); j++) {
        NumericScoreDataRow row = scoreData.getDataRow(j);
        byte rowScoreUnitPrefix = row.getUnitPrefix();
        // -1 means the row has no own prefix, so the feature's is used
        if (rowScoreUnitPrefix == -1) {
          rowScoreUnitPrefix = scoreUnitPrefix;
        }
        // Each of the four bounds is passed to convertScoreValue with the feature's unit and
        // prefix and the row's prefix, so all four bounds of a row share one prefix.
        NumericScoreDataValue outsideMinValue = ScoreUtils
            .convertScoreValue(row.outsideMin, scoreUnit, scoreUnitPrefix,
            rowScoreUnitPrefix);
        NumericScoreDataValue normalMinValue = ScoreUtils
            .convertScoreValue(row.normalMin, scoreUnit, scoreUnitPrefix,
            rowScoreUnitPrefix);
        NumericScoreDataValue normalMaxValue = ScoreUtils
            .convertScoreValue(row.normalMax, scoreUnit, scoreUnitPrefix,
            rowScoreUnitPrefix);
        NumericScoreDataValue outsideMaxValue = ScoreUtils
            .convertScoreValue(row.outsideMax, scoreUnit, scoreUnitPrefix,
            rowScoreUnitPrefix);

        String scoreText = null;
        String scoreRange = null;
        // Each range is labelled with the unit in the prefix its values were converted to.
        String unitText = (feature.getBaseUnit() != 0) ? " "
            + describeUnit(feature, rowScoreUnitPrefix) : "";

        // Row types 1 and 4 give a range, and type 4 adds the misinterpretation note; type 3 gives
        // only " (?)"; every other type adds nothing for that row.
        if (row.getScoreType() == 1) {
          scoreRange = formatRange(outsideMinValue, normalMinValue,
              normalMaxValue, outsideMaxValue);
          scoreText = scoreRange + unitText;
        } else if (row.getScoreType() == 4) {
          scoreRange = formatRange(outsideMinValue, normalMinValue,
              normalMaxValue, outsideMaxValue);
          scoreText = scoreRange + unitText;
          scoreText = scoreText.concat(" (by misinterpretation)");
        } else if (row.getScoreType() == 3) {
          scoreText = " (?)";
        }

        if (scoreText != null) {
          scoreList.add(scoreText);
        }
      }
    }

    // Uses the same comma and " or " joining as describeStates, so two rows read "X or Y".
    if (scoreList.size() > 0) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < scoreList.size(); i++) {
        String text = (String) scoreList.get(i);
        if (i > 0) {
          if (i + 1 < scoreList.size()) {
            sb.append(", ");
          } else {
            sb.append(" or ");
          }
        }
        sb.append(text);
      }

      // Units are appended to each range above; unit 0 appends nothing.
      return sb.toString();
    } else {
      return "(not scored for this feature)";
    }
  }

  /**
   * Formats the given numeric ranges and returns the resulting text.
   */
  private String formatRange(NumericScoreDataValue outsideMin,
      NumericScoreDataValue normalMin, NumericScoreDataValue normalMax,
      NumericScoreDataValue outsideMax) {

    StringBuffer formatBuff = new StringBuffer();

    // The outer bounds appear only when they differ from the normal ones: 1, 2, 5, 8 gives
    // "(1-)2-5(-8)", and 2, 2, 5, 5 gives "2-5".
    if (!outsideMin.equals(normalMin)) {
      formatBuff.append("(" + outsideMin + "-)");
    }
    formatBuff.append(normalMin);
    formatBuff.append("-");
    formatBuff.append(normalMax);
    if (!outsideMax.equals(normalMax)) {
      formatBuff.append("(-" + outsideMax + ")");
    }

    return formatBuff.toString();
  }

  /**
   * Returns a formatted unit description.
   */
  private String describeUnit(CoreFeature feature, byte unitPrefix) {
    StringBuffer unitBuff = new StringBuffer();
    // The prefix symbol comes first, then either the feature's own unit text or the symbol of its
    // base unit.
    unitBuff.append(ScoreUnitPrefix.getSymbol(unitPrefix));
    // unit 127 uses the feature's own unit name when one is given
    if (feature.getBaseUnit() == ScoreUnit.OTHER
        && StringUtils.isNotBlank(feature.getOtherUnit())) {
      // The custom unit text is used only when the unit is OTHER and the text is not blank;
      // otherwise the base unit's symbol is used.
      unitBuff.append(feature.getOtherUnit().trim());
    } else {
      unitBuff.append(ScoreUnit.getSymbol(feature
          .getBaseUnit()));
    }
    return unitBuff.toString();
  }

  /**
   * Listen to listener events.
   */
  public void valueChanged(ListSelectionEvent e) {
    // Events that are still adjusting are ignored, and the bounds check skips -1 when nothing is
    // selected.
    if (!e.getValueIsAdjusting()) {
      int selIndex = diffItemList.getSelectedIndex();
      if (selIndex >= 0 && selIndex < featureNodeList.size()) {
        CoreFeatureTreeNode fNode = (CoreFeatureTreeNode) featureNodeList
            .get(selIndex);
        showDifferences(fNode);
      }
    }
  }

  /**
   * JLabel used to render list cells.
   */
  private class _DiffItemListRenderer extends JLabel implements
      ListCellRenderer {

    // Background color for selected item.
    Color highlightBackgroundColor;
    // Foreground color for selected item.
    Color highlightForegroundColor;

    public _DiffItemListRenderer(PlayerManager manager) {
      super();

      // Selected rows use the configured selection colour with white text; other rows are black on
      // white.
      highlightBackgroundColor = manager
          .getColorAppSetting("user_item_tree_active_selection_color");
      highlightForegroundColor = Color.WHITE;

      // A JLabel is transparent by default, so it must be opaque for the background colour to
      // show.
      setOpaque(true); // paint all pixels in the label component
    }

    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      // Each list value is a feature node from featureNodeList, and the cell shows the name of its
      // scoreable item.
      CoreFeatureTreeNode node = (CoreFeatureTreeNode) value;
      CoreScoreableItem item = (CoreScoreableItem) node.getItem();
      setText(item.getName());
      // Focus is ignored; only selection changes the colours.
      setBackground((isSelected == true) ? highlightBackgroundColor
          : Color.white);
      setForeground((isSelected == true) ? highlightForegroundColor
          : Color.black);
      // The same label is returned for every cell, so each call sets all of its text and colours
      // again.
      return this;
    }
  }
}
