/*
 * Shows web factsheets (media details of type MediaType.WEB) for items of the core item tree in a
 * non-modal dialog built around an embedded browser panel, with toolbar buttons to step between
 * items and between one item's factsheets. displayFactSheetsforItemNode is the entry point:
 * loadItemList walks the whole tree to collect every item that has at least one factsheet, and
 * showItemNode then loads that item's factsheets in index order and displays the first one. The
 * two lists and their cursor positions are shared state; button listeners, the popup menu and the
 * load methods all move the cursors and then recompute which buttons are enabled. The lists are
 * cleared once the dialog is hidden after dispose.
 */
package com.ixberex.lucid.player.application.gui.media;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.application.gui.WebBrowserPanel;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.tree.CoreItemTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Dialog that displays the factsheets of items
 * in an embedded web browser panel.
 */
public class PlayerFactSheetViewer extends SmartJDialogChild
{
  private static Logger logger = Logger.getLogger(PlayerFactSheetViewer.class);
  
  /**
   * Supplies the localized strings and icons, the stored window size properties and the media
   * manager used for every factsheet lookup.
   */
  private PlayerManager playManager;
  
  // toolbar buttons
  private JButton prevItemButton;
  private JButton nextItemButton;
  private JButton prevFactSheetButton;
  private JButton nextFactSheetButton;
  
  private JPopupMenu popupMenu;
  private JButton popupMenuButton;
  
  // content area
  private WebBrowserPanel webBrowserPanel;
  
  // lists for stepping through items and factsheets
  private List itemList;
  /**
   * Index into itemList of the item being shown; it stays 0 when the requested item has no
   * factsheets and so is not in the list.
   */
  private int itemListPos;
  private List factSheetList;
  /**
   * Index into factSheetList of the sheet being shown, or -1 after selectFactSheet is given
   * details that are not in the list.
   */
  private int factSheetListPos;
  
  /**
   * Set by dispose so that setVisible(false) can tell a final close from a plain hide and free the
   * lists only then.
   */
  private boolean disposed = false;
  
  
  /**
   * Constructor.
   */
  public PlayerFactSheetViewer(PlayerManager playManager)
  {
    // Passes a default size of 600 by 400; restoreBounds falls back to it when no stored size
    // exists.
    super(playManager, playManager.frameParent, 600, 400);
    this.playManager = playManager;
    
    this.setMinimumSize(300, 200);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setTitle(playManager.getLanguageString("player_factsheet_viewer_title"));
    this.setModal(false);
    
    buildUi();
    restoreBounds();
  }
  
  
  /**
   * Builds the user interface.
   */
  private void buildUi()
  {
    prevItemButton = new JButton();
    prevItemButton.setIcon(playManager.getLanguageIcon("back_item_button_icon"));
    prevItemButton.setToolTipText(playManager.getLanguageString("player_factsheet_viewer_previous_item"));
    prevItemButton.setEnabled(false);
    prevItemButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // The second test ensures the decremented index is inside the list; for example, position
        // 3 in a list of 5 moves to 2, after which both buttons are enabled because 2 > 0 and 3 <
        // 5.
        if( itemListPos > 0 && itemListPos-1 < itemList.size() )
        {
          itemListPos--;
          showItemNode( (CoreItemTreeNode)itemList.get(itemListPos) );
          prevItemButton.setEnabled( itemListPos > 0 );
          nextItemButton.setEnabled( itemListPos+1 < itemList.size() );
        }
      }
    });
    
    nextItemButton = new JButton();
    nextItemButton.setIcon(playManager.getLanguageIcon("forward_item_button_icon"));
    nextItemButton.setToolTipText(playManager.getLanguageString("player_factsheet_viewer_next_item"));
    nextItemButton.setEnabled(false);
    nextItemButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // At the last position, for example 4 of 5, 4+1 < 5 fails and the click does nothing; the
        // button is normally disabled there anyway.
        if( itemListPos >= 0 && itemListPos+1 < itemList.size() )
        {
          itemListPos++;
          showItemNode( (CoreItemTreeNode)itemList.get(itemListPos) );
          prevItemButton.setEnabled( itemListPos > 0 );
          nextItemButton.setEnabled( itemListPos+1 < itemList.size() );
        }
      }
    });
    
    prevFactSheetButton = new JButton();
    prevFactSheetButton.setIcon(playManager.getLanguageIcon("back_image_button_icon"));
    prevFactSheetButton.setToolTipText(playManager.getLanguageString("player_factsheet_viewer_previous_factsheet"));
    prevFactSheetButton.setEnabled(false);
    prevFactSheetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // A position of -1 left by selectFactSheet fails this guard and the guard of the
        // next-factsheet button, so neither button can step away from it.
        if( factSheetListPos > 0 && factSheetListPos-1 < factSheetList.size() )
        {
          factSheetListPos--;
          showFactSheet( (CoreMediaDetails)factSheetList.get(factSheetListPos) );
          prevFactSheetButton.setEnabled( factSheetListPos > 0 );
          nextFactSheetButton.setEnabled( factSheetListPos+1 < factSheetList.size() );
        }
      }
    });
    
    nextFactSheetButton = new JButton();
    nextFactSheetButton.setIcon(playManager.getLanguageIcon("forward_image_button_icon"));
    nextFactSheetButton.setToolTipText(playManager.getLanguageString("player_factsheet_viewer_next_factsheet"));
    nextFactSheetButton.setEnabled(false);
    nextFactSheetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if( factSheetListPos >= 0 && factSheetListPos+1 < factSheetList.size() )
        {
          factSheetListPos++;
          showFactSheet( (CoreMediaDetails)factSheetList.get(factSheetListPos) );
          prevFactSheetButton.setEnabled( factSheetListPos > 0 );
          nextFactSheetButton.setEnabled( factSheetListPos+1 < factSheetList.size() );
        }
      }
    });
    
    popupMenu = new JPopupMenu();
    // Disables lightweight popups so the menu is drawn in its own native window instead of inside
    // this dialog's layered pane.
    popupMenu.setLightWeightPopupEnabled(false);
    
    popupMenuButton = new JButton();
    popupMenuButton.setIcon(playManager.getLanguageIcon("image_menu_button_icon"));
    popupMenuButton.setToolTipText(playManager.getLanguageString("player_factsheet_viewer_factsheet_menu"));
    popupMenuButton.setEnabled(false);
    popupMenuButton.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        // Mouse listeners still receive clicks on a disabled button, so the enabled state is
        // checked here by hand.
        if( popupMenuButton.isEnabled() )
        {
          // The menu is rebuilt on every click so it always lists the current item's factsheets,
          // in the same sorted order as factSheetList.
          popupMenu.removeAll();
          
          for( int i=0; i<factSheetList.size(); i++ )
          {
            CoreMediaDetails details = (CoreMediaDetails)factSheetList.get(i);
            
            String caption = details.getCaption();
            if( caption == null || caption.trim().length() == 0 )
              caption = "No Caption";
            
            JMenuItem menuItem = new JCheckBoxMenuItem(caption);
            // Only the entry at the current cursor gets a check mark; with a cursor of -1 none is
            // checked.
            if( i == factSheetListPos )
              menuItem.setSelected(true);
            // A final copy is needed so each anonymous listener captures its own details object.
            final CoreMediaDetails factSheet = details;
            menuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent event)
              {
                // Moves the cursor and refreshes the buttons before the page is loaded, so
                // stepping resumes from the chosen sheet.
                selectFactSheet(factSheet);
                showFactSheet(factSheet);
              }
            });
            popupMenu.add(menuItem);
          }
          
          // Opens the menu at the click point, in the button's coordinates.
          popupMenu.show(popupMenuButton, event.getX(), event.getY());
        }
      }
    });
    
    webBrowserPanel = new WebBrowserPanel(playManager, false);
    webBrowserPanel.setAddressBarVisible(false);
    webBrowserPanel.setMinimumSize(new Dimension(300, 100));
    webBrowserPanel.setPreferredSize(new Dimension(600, 300));
    
    // The navigation buttons are appended to the browser panel's own toolbar, ordered previous
    // item, previous sheet, next sheet, next item, with the sheet menu after a separator.
    JToolBar buttonToolBar = webBrowserPanel.getButtonToolBar();
    buttonToolBar.addSeparator();
    buttonToolBar.add(prevItemButton, null);
    buttonToolBar.add(prevFactSheetButton, null);
    buttonToolBar.add(nextFactSheetButton, null);
    buttonToolBar.add(nextItemButton, null);
    buttonToolBar.addSeparator();
    buttonToolBar.add(popupMenuButton, null);
    
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(webBrowserPanel, BorderLayout.CENTER);
  }
  
  
  /**
   * Restores the window dimensions.
   */
  private void restoreBounds()
  {
    // A stored width is used only if it is an Integer; values of 300 or less become 300, so a
    // stored 250 gives 300 and 800 stays 800.
    int width = getWidth();
    Object widthObj = playManager.playerKey.properties.get("key_browser_width");
    if( widthObj != null && widthObj instanceof Integer )
    {
      if( ((Integer)widthObj).intValue() > 300 )
        width = ((Integer)widthObj).intValue();
      else
        width = 300;
    }
    
    // Same rule for height with a floor of 200.
    int height = getHeight();
    Object heightObj = playManager.playerKey.properties.get("key_browser_height");
    if( heightObj != null && heightObj instanceof Integer )
    {
      if( ((Integer)heightObj).intValue() > 200 )
        height = ((Integer)heightObj).intValue();
      else
        height = 200;
    }
    
    // The size is first clamped to the screen, and then the window is moved so that it fits; for
    // example, with a 1280-wide screen, width 800 and x 600, x becomes 1280 - 800 = 480.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if( width > screenSize.width )
      width = screenSize.width;
    if( height > screenSize.height )
      height = screenSize.height;
    setSize(width, height);
    
    int x = getX();
    int y = getY();
    if( x + width > screenSize.width )
      x = screenSize.width - width;
    if( y + height > screenSize.height )
      y = screenSize.height - height;
    setLocation(x, y);
  }
  
  
  public void dispose()
  {
    logger.debug("dispose(): entered");
    
    // set a flag so we know when we're disposing
    this.disposed = true;
    
    super.dispose();
  }
  
  public void setVisible(boolean visible)
  {
    logger.debug("setVisible(): entered, visible: "+visible);
    
    super.setVisible(visible);
    
    // A plain hide keeps both lists so the viewer can be shown again; they are cleared only when
    // the hide follows dispose.
    if( !visible && this.disposed )
    {
      // clean up item and factsheet lists
      if( this.itemList != null )
        this.itemList.clear();
      if( this.factSheetList != null )
        this.factSheetList.clear();
    }
  }
  
  
  /**
   * The order matters: loadItemList sets itemListPos and the item buttons, showItemNode then loads
   * and displays the factsheets and the title, and only after that is the window shown.
   */
  public void displayFactSheetsforItemNode(CoreItemTreeNode itemNode)
  {
    // build list of items
    loadItemList(itemNode);
    
    // update viewer content with factsheet of current item
    showItemNode(itemNode);
    
    // show the window
    setVisible(true);
  }
  
  
  /**
   * Loads the list of items.  The list is used to
   * implement stepping through all items.
   */
  private void loadItemList(CoreItemTreeNode itemNode)
  {
    // A fresh list is built on each call, and the cursor defaults to 0 when the requested node is
    // not found.
    itemList = new ArrayList();
    itemListPos = 0;
    
    // walk up to the root so we can step through all items
    CoreItemTreeNode currentNode = itemNode;
    // Relies on every ancestor chain reaching the node whose id is CoreItemTree.ROOT_ID; stepping
    // covers the whole tree, not just the requested node's subtree.
    while( !currentNode.getId().equals(CoreItemTree.ROOT_ID) )
      currentNode = currentNode.getParent();
    Iterator iter = currentNode.preorderIterator();
    // skip over root
    iter.next(); 
    while( iter.hasNext() )
    {
      CoreItemTreeNode node = (CoreItemTreeNode)iter.next();
      
      // count this item only if it has factsheets
      List itemIds = playManager.playerKey.mediaManager.
        getMediaDetailsList(node.getId(), MediaType.WEB);
      // Items without WEB media details are skipped, so stepping between items never lands on an
      // item with nothing to show.
      if( itemIds.size() == 0 )
        continue;
      
      // item position of this media
      if( node.getId().equals(itemNode.getId()) )
        itemListPos = itemList.size();
      
      itemList.add(node);
    }
    
    prevItemButton.setEnabled( itemListPos > 0 );
    nextItemButton.setEnabled( itemListPos+1 < itemList.size() );
  }
  
  
  /**
   * Loads the list of factsheets for an item node.
   */
  private void loadFactSheetList(CoreItemTreeNode itemNode)
  {
    // get the list of factsheets for this item
    factSheetList = playManager.playerKey.mediaManager.getMediaDetailsList(itemNode.getId(), MediaType.WEB);
    
    // sort on factsheet index
    Collections.sort(factSheetList, MediaIndexComparator.getInstance());
    
    // Each newly loaded item starts at its first factsheet in index order.
    factSheetListPos = 0;
    
    // update the factsheet menu buttons
    prevFactSheetButton.setEnabled(factSheetListPos > 0);
    nextFactSheetButton.setEnabled(factSheetListPos+1 < factSheetList.size());
    // The sheet menu is offered only when there is more than one factsheet to choose from.
    popupMenuButton.setEnabled( factSheetList.size() > 1 );
  }
  
  
  /**
   * Using the specified item node, updates the viewer so that it displays
   * whatever factsheet and title(item name) is appropriate.
   * 
   * This method can be called without programmatically displaying the window.
   */
  private void showItemNode(CoreItemTreeNode itemNode)
  {
    // get the list of factsheets for this item
    loadFactSheetList(itemNode);
    
    // display this item's first factsheet
    if( factSheetListPos < factSheetList.size() )
      showFactSheet( (CoreMediaDetails)factSheetList.get(factSheetListPos) );
    else
      showFactSheet( (CoreMediaDetails)null );
    
    // deal with the title
    this.setTitle( buildTitle(itemNode.getItem()) );
  }
  
  
  /**
   * Shows a factsheet in the factsheet viewer.
   */
  private void showFactSheet(CoreMediaDetails factSheetDetails)
  {
    // build the factsheet's URL
    String absoluteUrl = null;
    
    if( factSheetDetails != null )
    {
      CoreMedia factSheetMedia =
        playManager.playerKey.mediaManager.getMedia( factSheetDetails.getMediaId() );
      // The media record is only checked for existence; the path itself comes from the details
      // object.
      if( factSheetMedia != null )
      {
        // path to HTML
        try
        {
          // The URL is the media base path from getMediaTruePath("") followed by the details'
          // relative path, joined by plain string concatenation.
          String baseUrl = playManager.playerKey.getMediaTruePath("");
          String htmlRelativePath = factSheetDetails.getRelativePath();
          absoluteUrl = baseUrl+htmlRelativePath;
        }
        catch( Exception e )
        {
          // Any failure leaves absoluteUrl null, so the blank page is shown instead.
          logger.error("updateFactSheetDisplay(): Exception: "+e.toString());
        }
      }
    }
    
    // if url was found, display it
    if( absoluteUrl != null )
    {
      webBrowserPanel.displayURL(absoluteUrl);
    }
    else
    {
      // fall back to blank page
      webBrowserPanel.displayURL("about:blank");
    }
  }
  
  
  private void selectFactSheet(CoreMediaDetails factSheetDetails)
  {
    // Lookup uses equals on the details objects; a match sets the cursor to its index, and a miss
    // sets -1, which disables the previous button.
    if( factSheetList.contains(factSheetDetails) )
      factSheetListPos = factSheetList.indexOf(factSheetDetails);
    else
      factSheetListPos = -1;
    
    // update the factsheet menu buttons
    prevFactSheetButton.setEnabled(factSheetListPos > 0);
    nextFactSheetButton.setEnabled(factSheetListPos+1 < factSheetList.size());
    popupMenuButton.setEnabled( factSheetList.size() > 1 );
  }
  
  
  /**
   * Builds the title of the factsheet viewer
   * to reflect the current item name.
   */
  private String buildTitle(CoreItem item)
  {
    // The title is the item name, with angle-bracketed parts removed by StringUtils and
    // surrounding spaces trimmed, then " - Lucid3"; a cleaned name "Rose" gives "Rose - Lucid3",
    // and a null item or a blank name gives just "Lucid3".
    StringBuffer sb = new StringBuffer();
    if( item != null )
    {
      String itemName = StringUtils.removeAngleBracketed(item.getName());
      if( itemName != null && itemName.trim().length() > 0 )
        sb.append(itemName.trim());
    }
    if( sb.length() > 0 )
      sb.append(" - ");
    sb.append("Lucid3");
    
    return sb.toString();
  }
  
}
