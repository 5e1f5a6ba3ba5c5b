package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * An implementation of a toggle type button for use with the display rendering of a given feature tree.
 * 
 * <p>State nodes show a selection icon, numeric feature nodes show a value field.
 */
public class SelectableFeatureItemTreeButton extends AbstractItemTreeButton
{
  private static Logger            logger = Logger.getLogger(SelectableFeatureItemTreeButton.class);
  private final PlayerManager playManager;
  
  // buttons
  private JPanel                   numEntryPanel;
  private JTextField               numEntryField;

  private JPanel                   stateScorePanel;
  private JLabel                   stateScoreLabel;

  private ImageIcon                stateSelCBImage;
  private ImageIcon                stateUnselCBImage;

  // constructor
  public SelectableFeatureItemTreeButton(PlayerManager d, SearchableItemTree searchTree)
  {
    super(d, searchTree);
    playManager = d;

    loadIcons();
    buildComponents();
  }

  // method: loadIcons
  // purpose: loads the required icons for rendering into this internal class
  private void loadIcons()
  {
    stateSelCBImage = playManager.getLanguageIcon("SelectableFeatureTreeButtonRenderer_selected_icon");
    stateUnselCBImage = playManager.getLanguageIcon("SelectableFeatureTreeButtonRenderer_unselected_icon");
  }

  // method: buildComponents
  // purpose: build swing components for rendering into this class
  private void buildComponents()
  {
    // state component
    stateScoreLabel = new JLabel("");
    stateScoreLabel.setIcon(stateUnselCBImage);
    stateScorePanel = new JPanel(new BorderLayout());
    stateScorePanel.setAlignmentY(Component.CENTER_ALIGNMENT);
    stateScorePanel.setOpaque(false);
    stateScorePanel.add(stateScoreLabel, BorderLayout.CENTER);

    // numeric component
    numEntryField = new JTextField();
    numEntryField.setAlignmentY(Component.CENTER_ALIGNMENT);
    numEntryField.setFont(itemTree.getTreeFont());
    numEntryPanel = new JPanel();
    numEntryPanel.setLayout(new BoxLayout(numEntryPanel, BoxLayout.X_AXIS));
    numEntryPanel.setOpaque(false);
    numEntryPanel.add(numEntryField);

    setBorder(new EmptyBorder(1,1,1,1));
    setLayout(new BorderLayout());
  }

  public boolean acceptItemButtonClicks()
  {
    return true;
  }

  // method: updateItemButton
  // purpose: called when the tree node is being rendered for display.  this abstract class contains the renderer 
  // subcomponents, and this method sets the component to be active for use.
  public void updateItemButton(CoreItemTreeNode node)
  {
    setVisible(false);

    if (node == null)
      logger.warn("updateItemButton(): null itemNode");
    else
    {
      // reset button
      removeAll();

      // STATE?
      if (node.getType() == 2)
      {
        if (playManager.playerKey.getSelectedStateIds().get(node.getId().intValue()))
          stateScoreLabel.setIcon(stateSelCBImage);
        else
          stateScoreLabel.setIcon(stateUnselCBImage);

        add(stateScorePanel, BorderLayout.CENTER);

        this.setVisible(true);
      }

      // FEATURE?
      else
      {
        CoreFeature feature = (CoreFeature) node.getItem();                                // get tree item

        // NUMERIC?
        if (feature.getScoreType() == 1)
        {
          String str = playManager.playerKey.getUnitString(feature.getBaseUnit());                                    // get unit string
          
          if (str != null && str.trim().length() > 0)
            str = str.concat(" " + playManager.playerKey.getValueString(feature));    // append value string (if any)
          
          int width = numEntryField.getFontMetrics(itemTree.getTreeFont()).stringWidth(str);  // calculate widthof current entry string
          if (width < 30)
            width = 30;
          int height = numEntryField.getFontMetrics(itemTree.getTreeFont()).getHeight();      // get the height of component

          numEntryField.setText(str);                                              // set text and font
          numEntryField.setFont(itemTree.getTreeFont());

          numEntryField.setPreferredSize(new Dimension(width + 10, height + 6));   // set size
          numEntryField.setMaximumSize(new Dimension(width + 10, height + 6));

          add(numEntryPanel, BorderLayout.CENTER);                                 // add component

          this.setVisible(true);
        }
      }
    }
  }

  // method: itemButtonClicked
  // purpose: performs the set of internal actions required when this component is clicked
  // (toggles the state selection or opens the numeric input dialog)
  public void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent e)
  {
    if (itemNode == null)
      logger.warn("itemButtonClicked(): null itemNode");
    else if (e == null)
      logger.warn("itemButtonClicked(): null mouse event");
    else if (itemNode.getType() == 2)              // if we are processing a state node
    {
      boolean exclusive = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
      if (playManager.playerKey.getSelectedStateIds().get(itemNode.getId().intValue()))                   // if state is already selected
        playManager.deselectState((CoreState) itemNode.getItem(), exclusive);               // deselect
      else                                                                          // else if state is not selected
        playManager.selectState((CoreState) itemNode.getItem(), exclusive);                // select
    }

    // otherwise, on a feature node
    else if (((CoreFeature) itemNode.getItem()).getScoreType() == 1)  // launch numeric input dialog
    {
      NumericInputDialog inputD = new NumericInputDialog(playManager, (CoreFeature) itemNode.getItem());
      inputD.setVisible(true);
    }
  }

  // method: getButtonHeight
  // purpose: returns the height of the given subcomponent (to set row heights for tree)
  public int getButtonHeight(CoreItem itemNode)
  {
    if (itemNode instanceof CoreState)                                 // if state node
      return stateScorePanel.getHeight();                                           // return component height
    else                                                                         // otherwise
    {
      if (((CoreFeature) itemNode).getScoreType() == 1)        // if item node is numeric feature
        return numEntryPanel.getHeight();                                           // return component height
      return 0;                                                                   // otherwise return 0
    }
  }

  // method: getButtonWidth
  // purpose: returns the width of the given subcomponent (to set row widths for tree)
  public int getButtonWidth(CoreItem itemNode)
  {
    if (itemNode instanceof CoreState)                                 // if state node
      return stateScorePanel.getWidth();                                           // return component width
    else                                                                         // otherwise
    {
      if (((CoreFeature) itemNode).getScoreType() == 1)        // if item node is numeric feature
        return numEntryPanel.getWidth();                                           // return component width
      return 0;                                                                   // otherwise return 0
    }
  }
}
