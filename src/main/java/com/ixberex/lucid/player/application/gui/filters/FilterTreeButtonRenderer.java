package com.ixberex.lucid.player.application.gui.filters;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreItem;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterTreeButtonRenderer
       extends    JPanel
implements ItemTreeNodeButtonRenderer {

	private ImageIcon selCBImage ;
  private ImageIcon unselCBImage ;
  private ImageIcon blankImage ;
  private JLabel cbLabel ;
  private final FiltersDialog filtersDialog ;

 /**
  * FilterTreeButtonRenderer Constructor. Loads the icons and creates the UI components.
  * @param filtersDialog FiltersDialog instance.
  *
  */
  public FilterTreeButtonRenderer(FiltersDialog filtersDialog){
    super() ;
    setOpaque(false) ;
    setLayout(new BorderLayout()) ;
    this.filtersDialog = filtersDialog ;
    // Load icons.
    loadIcons() ;
    cbLabel = new JLabel("") ;
    // Add the checkbox component.
    add(cbLabel, BorderLayout.CENTER) ;

  }

 /**
  * We want to listen to row mouse clicks since we are allowing the checkbox
  * to be toggled by these actions.
  * @return Flag specifying that row mouse clicks will be responded to.
  */
  public boolean getListenToRowMouseClicks(){
    return true ;
  }

 /**
  * Loads the checkbox icons.
  */
  private void loadIcons(){
    try {
      String SelectableFeatureTreeButtonRenderer = "SelectableFeatureTreeButtonRenderer" ;
      selCBImage = filtersDialog.playManager.getLanguageIcon(SelectableFeatureTreeButtonRenderer+"_selected_icon") ;
      unselCBImage = filtersDialog.playManager.getLanguageIcon(SelectableFeatureTreeButtonRenderer+"_unselected_icon") ;

    } catch (Exception e){
      ErrorManager.logException(new CBITException("Error encountered intialising the resources for the " + this.getClass().getName() + " component.", e)) ;
    }
  }

 /**
  * Returns the JComponent to be added as a button at the currently specified column position
  * for the provided CoreItem.
  * @param itemTree AbstractItemTree for which the button is being generated.
  * @param item CoreItem to generate component for.
  * @return JComponent representing the button.
  */
  public JComponent getButtonRendererComponent(AbstractItemTree itemTree, CoreItem item){
    if (item == null)
      throw new IllegalArgumentException("Cannot render a filter score button bar with a null item.") ;

    try {
            // This gets the Tick Image
      if (filtersDialog.selectedFilters.get(item.getIdInt()) )
        cbLabel.setIcon(selCBImage) ;
      else
        cbLabel.setIcon(unselCBImage) ;

    } catch (Exception e){
      ErrorManager.logException(new CBITException("Error occured while generating checkbox button for item: " + item + ".", e)) ;
    }

    return this ;
  }

 /**
  * ItemTree notifies a user mouse click has happened on a specific button
  * for a specific AbstractItemTree and CoreItem combination.
  * @param itemTree AbstractItemTree for which the mouse event occurred.
  * @param item CoreItem for which the mouse event occurred.
  * @param mouseEvent MouseEvent represnting the action.
  * @throws CBITException
  */
  public void itemButtonClicked(AbstractItemTree itemTree, CoreItem item, MouseEvent mouseEvent) throws CBITException {
    if (item == null)
      throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null CoreItem.") ;

    if (mouseEvent == null)
      throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null MouseEvent.") ;

    try {
      filtersDialog.toggleFilterOnOff((CoreFilter)item) ;
      // redraw the node.
      itemTree.redrawNode(itemTree.getNode(item.getId())) ;

    } catch (Exception e){
      throw new CBITException("Error occured scoring item: " + item + " .", e) ;
    }
  }

}
