/*
 * Reads a compiled key as an XML stream with a SAX parser and fills the given PlayerKey from the
 * element callbacks. startDocument creates the lookup tables. startElement turns each property,
 * item, tree, treenode, media_item, media_details and image_macro element into key data.
 * endElement advances the progress metrics as each of four sections closes. Items are remembered
 * by their item_id text so that later tree nodes, media details and image macros can find them.
 * The newest media item is kept at the front of mediaList so the details and macros that follow it
 * attach to it.
 */
package com.ixberex.lucid.player.core;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreEntityNode;
import com.ixberex.lucid.core.CoreEntityTree;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreFeatureNode;
import com.ixberex.lucid.core.CoreFeatureTree;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterNode;
import com.ixberex.lucid.core.CoreFilterTree;
import com.ixberex.lucid.core.CoreImageMacro;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreMedia;
import com.ixberex.lucid.core.CoreMediaDetails;
import com.ixberex.lucid.core.CoreNodeTree;
import com.ixberex.lucid.core.CoreState;

import electric.xml.sax.SAXParser;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The CompiledKeyParser is a class that parses a Lif3Player version of
 * LIF3 KEY.
 */

public class CompiledKeyParser extends DefaultHandler 
{
    // Variables
    //-----------------------------------------------------
    private HashMap itemIndex;
    /**
     * Items keyed by the exact item_id attribute text, not the parsed number, so treenode,
     * media_details and image_macro elements must spell the ID the same way ("7" and "07" are
     * different keys).
     */
    private HashMap itemsById;
    /**
     * The tree chosen by the last tree element, which receives the treenode elements; before any
     * tree element it is null, and none of the treenode branches match.
     */
    private CoreNodeTree currentTree;
    
    /**
     * Media read so far, newest first because each one is inserted at index 0; media_details and
     * image_macro use element 0, the media_item read most recently.
     */
    private ArrayList mediaList;
    
    // The player key we are working with
    private PlayerKey playerKey = null;
    // The metrics class that tracks the parsing progress.
    private TaskMetrics metrics = null;

    // Class Method
    //-----------------------------------------------------
    // Convert an item type name to its byte code
    static byte parseItemType(String str) 
    {
        // Names are matched exactly and case-sensitively, and any name other than these four falls
        // through to 17; a null name throws because equals is called on it.
        if (str.equals("feature")) 
        {
            return 1;
        }
        else if (str.equals("state")) 
        {
            return 16;
        }
        else if (str.equals("entity")) 
        {
            return 0;
        }
        else if ( str.equals("filter") )
        {
            return 2;
        }
        else 
        {
            return 17;
        }
    }

    // Convert a score type name to its byte code
    static byte parseScoreType(String str) 
    {
        // Matching is case-sensitive, so "Normal" gets the default code 6 rather than 0.
        if (str.equals("normal")) 
        {
            return 0;
        }
        else if (str.equals("numeric")) 
        {
            return 1;
        }
        else if (str.equals("other")) 
        {
            return 4;
        }
        else if (str.equals("any")) 
        {
            return 5;
        }
        else 
        {
            return 6;
        }
    }

    // Convert a media type name to its byte code
    static byte parseMediaType(String str) 
    {
        // Unknown media names, such as "pdf", map to 17.
        if (str.equals("image")) 
        {
            return 6;
        }
        else if (str.equals("video")) 
        {
            return 8;
        }
        else if (str.equals("audio")) 
        {
            return 7;
        }
        else if (str.equals("web")) 
        {
            return 4;
        }
        else 
        {
            return 17;
        }
    }

    // Constructors
    //-----------------------------------------------------
    // Create a new CompiledKeyParser, this class takes the given XML and transforms it into
    // the given PlayerKey.
    public CompiledKeyParser(PlayerKey playerKey, TaskMetrics metrics)
    {    

        // Initialise properites
        this.playerKey = playerKey;        
        // Both references are used during parsing, and metrics receives the four-step total in
        // startDocument, so it must be non-null before parse is called.
        this.metrics = metrics;
    }
    
    // Methods
    //-----------------------------------------------------

    // Parse the given stream
    public void parse(InputStream stream) throws CBITException, InterruptedException 
    {

        // Every exception from building or running the parser, including the SAXExceptions
        // rethrown by startElement, surfaces as a CBITException that carries only the original
        // message text.
        try 
        {
            // Wrap stream in buffered stream
            if ( !(stream instanceof BufferedInputStream) )
            {
                // Wrapping only when needed avoids stacking a second buffer on a stream that
                // already has one.
                stream = new BufferedInputStream(stream);
            }

            // Create source from stream
            InputSource source = new InputSource(stream);

            // Create parser and set content & error handler
            SAXParser parser = new SAXParser();
            // The parser reports elements to this object's callbacks and errors to the inherited
            // DefaultHandler methods, where warnings and recoverable errors are ignored and fatal
            // errors throw.
            parser.setContentHandler(this);
            parser.setErrorHandler(this);
            // Parse input source
            parser.parse(source);
        }
        catch (Exception ex) 
        {
            throw new CBITException("Error occured reading LIF3 Key: " + ex.getMessage());
        }
    }

    // Fires when start document is called.
    public void startDocument() 
    {
        // The lookups are rebuilt at the start of each document, so parsing another stream with
        // this object starts with no items or media from the previous one.
        itemIndex  = new HashMap();
        itemsById = new HashMap();
        mediaList = new ArrayList();

        // One step for each of the four key sections.
        metrics.setTotalSteps(4);
    }

    public void endDocument() 
    {
        // Releases the lookups once the document is done; the items and media themselves stay in
        // playerKey.
        itemsById.clear();
        itemsById.clear();
        mediaList.clear();
    }

    /**
     * Dispatches on the local element name. Lookups depend on order: an item must come before any
     * treenode or media element that names it, a tree before its treenodes, and a media_item
     * before its media_details and image_macro elements.
     */
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException 
    {

        try
        {

            // Handle Properties.
            if ( sName.equals("property") )
            {

                // Retrive variables from properties attributes
                String propertyKey = attrs.getValue("key");
                String propertyValueType = attrs.getValue("type");
                String propertyValue = attrs.getValue("value");

                // A value of an unrecognised type stays null, and that null is still passed to
                // setProperty.
                Object derivedValue = null;
                if ( propertyValueType.equals("java.lang.String") ) 
                {
                    derivedValue = propertyValue;
                }
                else if ( propertyValueType.equals("java.lang.Double") ) 
                {
                    // Text such as "abc" makes the Double constructor throw NumberFormatException,
                    // which ends the whole parse through the catch below.
                    derivedValue = new Double(propertyValue);
                }
                else if ( propertyValueType.equals("java.lang.Float") ) 
                {
                    derivedValue = new Float(propertyValue);                    
                }
                else if ( propertyValueType.equals("java.util.BitSet") )
                {
                    // Example: "{3, 34, 53}" loses its first and last characters to become "3, 34,
                    // 53", the tokenizer splits on spaces and commas, and bits 3, 34 and 53 are
                    // set; "{}" gives an empty BitSet.
                    derivedValue = new BitSet();
                    //Format: {3, 34, 53}
                    propertyValue = propertyValue.substring(1,propertyValue.length()-1);
                    StringTokenizer bitTokenizer = new StringTokenizer(propertyValue," ,");
                    while ( bitTokenizer.hasMoreTokens() )
                    {
                        ((BitSet)derivedValue).set( Integer.parseInt(bitTokenizer.nextToken()) );
                    }
                }
                
                // Update the property in the player key.
                playerKey.setProperty(propertyKey,derivedValue);
            }

            // Handle Items.
            if ( sName.equals("item") )
            {
                // Retrive variables from items attributes
                String itemID = attrs.getValue("item_id");
                String name = attrs.getValue("name");
                String itemType = attrs.getValue("item_type");
                String revision = attrs.getValue("revision");
                String allowsMedia = attrs.getValue("allows_media");
                String listViewName = attrs.getValue("list_view_name");
                String comments = attrs.getValue("comments");
                
                CoreItem item = null;
                
                // Each branch builds the subclass for its type and reads only the attributes that
                // type uses. An absent boolean attribute reads as false, because Boolean.valueOf
                // returns true only for "true" in any letter case.
                if ( itemType.equals("feature"))
                {
                    // Retrive remaining variables
                    String scoreType = attrs.getValue("score_type");
                    String allowsChildren = attrs.getValue("allows_children");
                    String weight = attrs.getValue("weight");
                    String isGroupingNode = attrs.getValue("is_grouping_node");
                    
                    // item_id and weight must be numeric; a missing or non-numeric weight makes
                    // parseDouble throw.
                    item = new CoreFeature(name, Long.parseLong(itemID), Boolean.valueOf(allowsChildren).booleanValue());
                    CoreFeature tempFeature = (CoreFeature)item;
                    tempFeature.setScoreType(CompiledKeyParser.parseScoreType(scoreType));                    
                    tempFeature.setWeight(Double.parseDouble(weight));
                    tempFeature.setIsGroupingNode(Boolean.valueOf(isGroupingNode).booleanValue());                    
                }
                else if ( itemType.equals("state"))
                {
                    // Retieve remaining variables
                    String scoreType = attrs.getValue("score_type");
                    item = new CoreState(name, Long.parseLong(itemID));
                    ((CoreState)item).setScoreType(CompiledKeyParser.parseScoreType(scoreType));
                }
                else if ( itemType.equals("entity"))
                {
                    // Retrive remaining variables.
                    String scoreType = attrs.getValue("score_type");
                    String isGroupingNode = attrs.getValue("is_grouping_node");
                    String isListViewNode = attrs.getValue("is_list_view_node");
                    String subKey = attrs.getValue("subkey");

                    item = new CoreEntity(name, Long.parseLong(itemID));
                    CoreEntity tempEntity = (CoreEntity)item;
                    tempEntity.setScoreType(CompiledKeyParser.parseScoreType(scoreType));

                    tempEntity.setIsGroupingNode(Boolean.valueOf(isGroupingNode).booleanValue());                                        
                    // Without an is_list_view_node attribute the entity
                    // is a list view node.
                    if (isListViewNode != null) 
                    {
                        tempEntity.setIsListViewNode(Boolean.valueOf(isListViewNode).booleanValue());           
                    }
                    else 
                    {
                        tempEntity.setIsListViewNode(true);
                    }
                    
                    // If the subKey is not empty set the path
                    // for the subkey.
                    if(subKey != null) 
                    {
                        // A subkey that is not a well-formed URL throws MalformedURLException and
                        // ends the parse.
                        tempEntity.setSubkey(new URL(subKey));
                    }
                }
                else if (itemType.equals("filter"))
                {
                    // Retrive remaining attributes
                    String allowsChildren = attrs.getValue("allows_children");
                    String hide = attrs.getValue("hide");
                    String filterType = attrs.getValue("filter_type");

                    item = new CoreFilter(name, Long.parseLong(itemID));
                    CoreFilter tempFilter = (CoreFilter)item;

                    tempFilter.setAllowsChildren(Boolean.valueOf(allowsChildren).booleanValue());
                    tempFilter.setHidden(Boolean.valueOf(hide).booleanValue());
                    // filter_type reuses the item type codes, so a filter_type of "feature" gives
                    // 1 and an unknown name gives 17.
                    tempFilter.setFilterType(CompiledKeyParser.parseItemType(filterType));                    
                }
                else
                {
                    // All four known type names are handled above, so every item reaching this
                    // branch becomes a plain CoreItem with item type code 17.
                    item = new CoreItem(Long.parseLong(itemID));
                    item.setName(name);
                    item.setItemType(CompiledKeyParser.parseItemType(itemType));
                }
                
                // These settings apply to every item type, after its own branch.
                item.setNeedsRevision( Boolean.valueOf(revision).booleanValue() );                
                // Setup allows media flag
                item.setAllowsMedia(Boolean.valueOf(allowsMedia).booleanValue());
                item.setListViewName(listViewName);
                item.setComments(comments);
                
                // Store the item
                itemsById.put(itemID, item);                
                // The registry takes the ID as an int, so an ID beyond the int range makes
                // parseInt throw after the item has already been added to the key.
                playerKey.addItem(item);
                playerKey.idRegistry.register( Integer.parseInt(itemID) );
            }

            // Handle Item Trees.
            if ( sName.equals("tree") ) 
            {
                // A type other than feature, entity or filter leaves currentTree unchanged, so the
                // treenodes that follow go to the previously chosen tree.
                String type = attrs.getValue("type");

                if ( type.equals("feature") ) 
                {
                    currentTree = playerKey.featureTree;
                }
                else if ( type.equals("entity") ) 
                {
                    currentTree = playerKey.entityTree;
                }
                else if ( type.equals("filter") ) 
                {
                    currentTree = playerKey.filterTree;
                }
                
            }
            // Handle Item Tree Nodes.
            if ( sName.equals("treenode") )
            {
                // Retrive node attributes
                String itemId = attrs.getValue("item_id");
                String parentId = attrs.getValue("parent_id");

                CoreFeatureNode currentNode = null;
                // A missing item_id, or one not seen in an earlier item element, gives null here.
                CoreItem item = (CoreItem)itemsById.get( itemId );
                
                if ( currentTree instanceof CoreFeatureTree )
                {

                    CoreFeatureTree tempTree = (CoreFeatureTree)currentTree;
                    // Handle the feature as a feature node.
                    if ( item instanceof CoreFeature ) 
                    {
                        currentNode = tempTree.createFeatureNode((CoreFeature)item);
                    }
                    // Handle the state as a state node.
                    else if (item instanceof CoreState)
                    {
                        currentNode = tempTree.createStateNode((CoreState)item);
                    }           
                    // The new node is attached under the node that getNode returns for parent_id
                    // in the same tree.
                    tempTree.getNode(Long.parseLong(parentId)).add(currentNode);
                }
                else if ( currentTree instanceof CoreEntityTree )
                {
                    CoreEntityTree tempTree = (CoreEntityTree)currentTree;
                    // Entity and filter trees cast the item directly, so an item of another type
                    // here makes the cast throw and ends the parse.
                    CoreEntityNode entityNode = tempTree.createEntityNode((CoreEntity)item);
                    tempTree.getNode(Long.parseLong(parentId)).add(entityNode);
                }
                else if ( currentTree instanceof CoreFilterTree )
                {
                    CoreFilterTree tempTree = (CoreFilterTree)currentTree;
                    CoreFilterNode filterNode = tempTree.createFilterNode((CoreFilter)item);
                    tempTree.getNode(Long.parseLong(parentId)).add(filterNode);
                }
            }
            // Handle Media containers.
            if ( sName.equals("media_item") )
            {
                // Retrieve media container attributes
                String mediaId = attrs.getValue("media_id");
                String path = attrs.getValue("path");
                String type = attrs.getValue("type");
                // media_id is parsed as a long for the media and again as an int for the registry
                // below.
                CoreMedia tempMedia = new CoreMedia(CompiledKeyParser.parseMediaType(type), Long.parseLong(mediaId));
                tempMedia.setPath(path);
                // Inserting at the front makes element 0 the newest media, which the media_details
                // and image_macro handlers rely on.
                mediaList.add(0,tempMedia);
                playerKey.addMedia( tempMedia );
                playerKey.idRegistry.register( Integer.parseInt(mediaId) );
            }
            // Handle Media Details.
            if ( sName.equals("media_details") )
            {
                // Retrive variables from items attributes
                String itemID = attrs.getValue("item_id");
                String caption = attrs.getValue("caption");
                String comments = attrs.getValue("comments");
                String copyright = attrs.getValue("copyright");
                String anchor = attrs.getValue("anchor");
                String isDefault = attrs.getValue("is_default");
                String isGallery = attrs.getValue("is_gallery");
                String isThumbnail = attrs.getValue("is_thumbnail");
                String publish = attrs.getValue("publish");
                String revision = attrs.getValue("revision");
                
                // Missing text attributes become empty strings, while missing flags read as false.
                if ( caption == null )
                {
                    caption = "";
                }
                
                if ( comments == null )
                {
                    comments = "";
                }

                if ( copyright == null )
                {
                    copyright = "";
                }
                
                if ( anchor == null )
                {
                    anchor = "";
                }
                
                // Details belong to the most recent media_item; if none has been read yet, get(0)
                // throws and the parse stops.
                CoreMedia tempMedia = (CoreMedia)mediaList.get(0);
                CoreItem item = (CoreItem)itemsById.get( itemID );

                CoreMediaDetails tempMediaDetails = new CoreMediaDetails(tempMedia, item);
                tempMediaDetails.setCaption( caption );
                tempMediaDetails.setComments( comments );
                tempMediaDetails.setCopyright( copyright );
                tempMediaDetails.setAnchor( anchor );
                tempMediaDetails.setIsDefault( Boolean.valueOf(isDefault).booleanValue() );
                tempMediaDetails.setIsGallery( Boolean.valueOf(isGallery).booleanValue() );
                tempMediaDetails.setIsThumbnail( Boolean.valueOf(isThumbnail).booleanValue() );
                tempMediaDetails.setPublish( Boolean.valueOf(publish).booleanValue() );
                tempMediaDetails.setNeedsRevision( Boolean.valueOf(revision).booleanValue() );
                
                playerKey.addMediaDetails( tempMediaDetails );
            }
            // Handle Image Macro.
            if ( sName.equals("image_macro") )
            {
                // Retrive variables from items attributes
                String itemID = attrs.getValue("item_id");
                String lineColour = attrs.getValue("macro_line_colour");
                String lineWeight = attrs.getValue("macro_line_weight");
                String lineData = attrs.getValue("macro_line_data");

                CoreMedia tempMedia = (CoreMedia)mediaList.get(0);
                CoreItem item = (CoreItem)itemsById.get( itemID );

                CoreImageMacro imageMacro = new CoreImageMacro(tempMedia, item);
                // The colour is a decimal packed RGB integer: 16711680 (0xFF0000) gives opaque
                // red, and Color ignores the bits above the low 24.
                imageMacro.setLineColour( new Color(Integer.parseInt(lineColour)) );
                imageMacro.setLineWeight( Integer.parseInt(lineWeight) );
                imageMacro.setStringMouseMotion(lineData);
                
                playerKey.addImageMacro( imageMacro );
                
            }
        }
        catch (Exception e) 
        {
            // The cause is logged first, then the SAXException stops the parser and parse turns it
            // into a CBITException.
            ErrorManager.logException(e);
            throw new SAXException(e);
        }
    }

    public void endElement(String namespaceURI, String sName, String qName) throws SAXException 
    {

        try
        {
            // Each completed section advances the metrics.
            if( sName.equals("properties") ) 
            {
                // Each of these four closing tags completes one of the four steps set in
                // startDocument; other end tags do nothing.
                metrics.completeStep();
            }
            else if( sName.equals("items") ) 
            {
                metrics.completeStep();
            }
            else if( sName.equals("trees") ) 
            {
                metrics.completeStep();       
            }
            else if( sName.equals("media") ) 
            {
                metrics.completeStep();       
            }
        }
        catch (Exception e) 
        {
        }

    }

}
