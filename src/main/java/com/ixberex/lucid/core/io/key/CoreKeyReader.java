package com.ixberex.lucid.core.io.key;

import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterType;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.io.DataEvent;
import com.ixberex.lucid.core.io.DataException;
import com.ixberex.lucid.core.io.DataHandler;
import com.ixberex.lucid.core.io.DataReader;
import com.ixberex.lucid.core.media.CoreImageMacro;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaPathType;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreEntityTreeNode;
import com.ixberex.lucid.core.tree.CoreFeatureTreeNode;
import com.ixberex.lucid.core.tree.CoreFilterTreeNode;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class reads data from XML and writes it into a CoreKey object.
 *
 */
public class CoreKeyReader extends DataReader {

	/** 
	 * The logger object for this class.
	 */
	protected static Logger log = Logger.getLogger(CoreKeyReader.class);
	
	/**
	 * The key object to read the data into.
	 */
	private CoreKey key;
	
	/** 
	 * Constructs a new CoreKeyReader for the specified key.
	 * @param key the key for this reader to read into
	 */
	public CoreKeyReader(CoreKey key) {
		this.key = key;
	}
	
	/** 
	 * Reads key data from the specified stream into the key.
	 * @param input the InputStream containing the data
	 */	
	public void readData(InputStream input) throws DataException {
		try {
			fireDataEvent(new DataEvent(0));
			DataHandler handler = new DataHandler(this) {
				// the loaded items: id -> item
				private HashMap items;
				
				// the stack of ids of the trees and items currently being read
				private Stack idStack;
				
				// the loaded tree nodes: item id -> tree node
				private HashMap treeNodes = new HashMap();
				
				// the loaded parent-child relationships: parent id -> list of child ids
				private HashMap childIds = new HashMap();
				
				private CoreMedia currentMedia;
				private CoreMediaDetails currentDetails;
				private boolean mediaValid;
				private boolean detailsValid;
				 
				public void startElement(String uri, String localName,
						String qName, Attributes attrs) throws SAXException {
					// Some SAX parsers do not support namespaces, so to make
					// them happy try to use qName if localName is not available.
					String name = localName.trim().equals("") ? qName : localName;

					if(name.equals("feature_tree")) {
						CoreItemTreeNode root = key.featureTree.getRootNode();
						idStack.push(root.getId());
						// register the root node and its list of children
						treeNodes.put(root.getId(), root);
						childIds.put(root.getId(), new ArrayList());
					}
					else if(name.equals("feature_item")) {
						// grab item data
						String id = attrs.getValue("item_id");
						String itemName = attrs.getValue("item_name");
						String comments = attrs.getValue("comments");
						String listViewName = attrs.getValue("list_view_name");
						String needsRevision = attrs.getValue("needs_revision");

						String scoreType = attrs.getValue("score_type");
						String scoreWeight = attrs.getValue("score_weight");
						String naturalLangName = attrs.getValue("natural_lang_name");
						String baseUnit = attrs.getValue("base_unit");
						String scoreUnitPrefix = attrs.getValue("unit_prefix");
						String otherUnit = attrs.getValue("other_unit");
						log.debug("startElement(): feature_item item_id: " + id);
						// convert item data into the correct format and
						// give defaults for missing values
						CoreFeature f = new CoreFeature(itemName, Long.parseLong(id));
						if (StringUtils.isNotBlank(comments))
							f.setComments(comments);
						if (StringUtils.isNotBlank(listViewName))
							f.setListViewName(listViewName);
						if (StringUtils.isNotBlank(needsRevision))
							f.setNeedsRevision(parseBoolean(needsRevision));
						if (StringUtils.isNotBlank(scoreType))
							f.setScoreType(ScoreType.parse(scoreType));
						if (StringUtils.isNotBlank(scoreWeight))
							f.setScoreWeight(Double.parseDouble(scoreWeight));
						if (StringUtils.isNotBlank(naturalLangName))
							f.setNaturalLangName(naturalLangName);
						if (StringUtils.isNotBlank(baseUnit)) 
							f.setBaseUnit(ScoreUnit.parse(baseUnit));	
						if (StringUtils.isNotBlank(scoreUnitPrefix)) 
							f.setUnitPrefix(ScoreUnitPrefix.parse(scoreUnitPrefix));
						if (StringUtils.isNotBlank(otherUnit))
							f.setOtherUnit(otherUnit);

						key.usedIds.add(f.getId());
						// put into items
						items.put(f.getId(), f);
						idStack.push(f.getId());
						// add corresponding tree node
						CoreFeatureTreeNode node = key.featureTree.addFeature(f);
						treeNodes.put(f.getId(), node);	
					}
					else if(name.equals("state_item")) {
						// grab item data
						String id = attrs.getValue("item_id");
						String itemName = attrs.getValue("item_name");
						String comments = attrs.getValue("comments");
						String listViewName = attrs.getValue("list_view_name");
						String needsRevision = attrs.getValue("needs_revision");

					    String naturalLangName = attrs.getValue("natural_lang_name");
						log.debug("startElement(): state_item item_id: " + id);
						// convert item data into the correct format and
						// give defaults for missing values
						CoreState s = new CoreState(itemName, Long.parseLong(id));
						if (StringUtils.isNotBlank(comments))
							s.setComments(comments);
						if (StringUtils.isNotBlank(listViewName))
							s.setListViewName(listViewName);
						if (StringUtils.isNotBlank(needsRevision))
							s.setNeedsRevision(parseBoolean(needsRevision));
						if (StringUtils.isNotBlank(naturalLangName))
                            s.setNaturalLangName(naturalLangName);
						key.usedIds.add(s.getId());

						// put into items
						items.put(s.getId(), s);
						idStack.push(s.getId());
						// add corresponding tree node
						CoreFeatureTreeNode node = key.featureTree.addState(s);
						treeNodes.put(s.getId(), node);	
					}
					else if(name.equals("entity_tree")) {
						CoreItemTreeNode root = key.entityTree.getRootNode();
						idStack.push(root.getId());
						// register the root node and its list of children
						treeNodes.put(root.getId(), root);
						childIds.put(root.getId(), new ArrayList());
					}
					else if(name.equals("entity_item")) {
						// grab item data
						String id = attrs.getValue("item_id");
						String itemName = attrs.getValue("item_name");
						String comments = attrs.getValue("comments");
						String listViewName = attrs.getValue("list_view_name");
						String needsRevision = attrs.getValue("needs_revision");
						String listViewNodeState = attrs.getValue("list_view_node");
					    log.debug("startElement(): entity_item item_id: " + id);
						// convert item data into the correct format and
						// give defaults for missing values
						CoreEntity e = new CoreEntity(itemName, Long.parseLong(id));
						if (StringUtils.isNotBlank(comments))
							e.setComments(comments);
						if (StringUtils.isNotBlank(listViewName))
							e.setListViewName(listViewName);
						if (StringUtils.isNotBlank(needsRevision))
							e.setNeedsRevision(parseBoolean(needsRevision));
						if (StringUtils.isNotBlank(listViewNodeState))
							e.setListViewNode(parseBoolean(listViewNodeState));															

						key.usedIds.add(e.getId());
						// put into items
						items.put(e.getId(), e);
						idStack.push(e.getId());
						// add corresponding tree node
						CoreEntityTreeNode node = key.entityTree.addEntity(e);
						treeNodes.put(e.getId(), node);	
					}
					else if(name.equals("filter_tree")) {
						CoreItemTreeNode root = key.filterTree.getRootNode();
						idStack.push(root.getId());
						// register the root node and its list of children
						treeNodes.put(root.getId(), root);
						childIds.put(root.getId(), new ArrayList());
					}
					else if(name.equals("filter_item")) {
						// grab item data
						String id = attrs.getValue("item_id");
						String itemName = attrs.getValue("item_name");
						String comments = attrs.getValue("comments");
						String listViewName = attrs.getValue("list_view_name");
						String needsRevision = attrs.getValue("needs_revision");
						String filterType = attrs.getValue("filter_type");
						String defaultFilter = attrs.getValue("default_filter");
					    log.debug("startElement(): filter_item item_id: " + id);
						// convert item data into the correct format and
						// give defaults for missing values
						CoreFilter f = new CoreFilter(itemName, Long.parseLong(id));
						if (StringUtils.isNotBlank(comments))
							f.setComments(comments);
						if (StringUtils.isNotBlank(listViewName))
							f.setListViewName(listViewName);
						if (StringUtils.isNotBlank(needsRevision))
							f.setNeedsRevision(parseBoolean(needsRevision));
						if (StringUtils.isNotBlank(filterType))
							f.setFilterType(CoreFilterType.parse(filterType));
						if (StringUtils.isNotBlank(defaultFilter))
							f.setDefaultFilter(parseBoolean(defaultFilter));

						key.usedIds.add(f.getId());
						// put into items
						items.put(f.getId(), f);
						idStack.push(f.getId());
						// add corresponding tree node
						CoreFilterTreeNode node = key.filterTree.addFilter(f);
						treeNodes.put(f.getId(), node);	
					}
					else if(name.equals("nodes")) {
						// start of a node list: create new list to hold
						// the ids of the child nodes
						Long parentId = (Long)idStack.peek();
						childIds.put(parentId, new ArrayList());
					}
					else if(name.equals("media_data")) {
						// container element only, nothing to read
					}
					else if(name.equals("media_item")) {
						// grab item data
						String mediaId = attrs.getValue("media_id");
						String path = attrs.getValue("media_path");
						String pathType = attrs.getValue("media_path_type");
						String mediaType = attrs.getValue("media_type");
						String thumbPath = attrs.getValue("media_thumb_path");
						log.debug("startElement(): media_item media_id: " + mediaId);

						// validate data, if failed return without creating a media object
						if (key.mediaManager.getMedia(Long.valueOf(mediaId)) != null) {
							// ignore duplicates
							String msg = "media_item contains duplicate media_id: "+mediaId;
							CoreKeyReader.this.reportError(msg);
							mediaValid = false;
							return;
						}
						else if (!StringUtils.isNotBlank(path)) {
							// ignore invalid paths
							String msg = "media_item contains invalid media_path: "+path;
							CoreKeyReader.this.reportError(msg);
							mediaValid = false;
							return;
						}
						
						// replace backslashes with forward slashes 
						if (path != null) {
							for (int i = path.indexOf('\\'); i != -1;
								i = path.indexOf('\\', i+1)) {
								path = path.replace('\\', '/');
							}
						}
						
						// replace backslashes with forward slashes 
						if (thumbPath != null) {
							for (int i = thumbPath.indexOf('\\'); i != -1;
							i = thumbPath.indexOf('\\', i+1)) {
								thumbPath = thumbPath.replace('\\', '/');	
							}
						}

						CoreMedia m = new CoreMedia(path, Long.valueOf(mediaId));
						m.setPathType(MediaPathType.parse(pathType));
						m.setMediaType(MediaType.parse(mediaType));
						m.setThumbPath(thumbPath);
						key.usedIds.add(m.getId());
						key.mediaManager.addMedia(m);
						currentMedia = m;
						mediaValid = true;
					}
					else if(name.equals("media_details")) {
						if (!mediaValid) return;
						String itemId = attrs.getValue("item_id");
						String pathArg = attrs.getValue("path_arg");
						String mediaIndex = attrs.getValue("media_index");
						String caption = attrs.getValue("caption");
						String comments = attrs.getValue("comments");
						String copyright = attrs.getValue("copyright");
						String anchor = attrs.getValue("anchor");
						String isDefault = attrs.getValue("is_default");
						String needsRevision = attrs.getValue("needs_revision");
						String publish = attrs.getValue("publish");
						String publishCD = attrs.getValue("publish_cd");
						String publishInternet = attrs.getValue("publish_internet");
						log.debug("startElement(): media_details item_id: " + itemId);

						// validate data, if failed return without creating
						// details object
						CoreItem item = (CoreItem)items.get(Long.valueOf(itemId));
						if (item == null) {
							// invalid item id, ignore
							String msg = "media_details references invalid item_id: "+itemId;
							CoreKeyReader.this.reportError(msg);
							detailsValid = false;
							return;
						}

						CoreMediaDetails details = new CoreMediaDetails(
								currentMedia.getId(), item.getId());
						if (StringUtils.isNotBlank(pathArg)) details.setPathArg(pathArg);
						if (StringUtils.isNotBlank(mediaIndex)) {
							try {
								details.setMediaIndex(Integer.parseInt(mediaIndex));
							}
							catch (NumberFormatException nfe) {
								// ignore invalid media indexes
								String msg = "media_details contains invalid media_index: " +
									mediaIndex;
								CoreKeyReader.this.reportError(msg);
								details.setMediaIndex(-1);
							}
						}
						if (StringUtils.isNotBlank(caption)) details.setCaption(caption);
						if (StringUtils.isNotBlank(comments)) details.setComments(
								unescapeNewlines(comments));
						if (StringUtils.isNotBlank(copyright)) details.setCopyright(copyright);
						if (StringUtils.isNotBlank(needsRevision)) details.setNeedsRevision(
								parseBoolean(needsRevision));
						if (StringUtils.isNotBlank(publish)) {
							details.setPublishCd(parseBoolean(publish));
							details.setPublishInternet(parseBoolean(publish));
						}
						if (StringUtils.isNotBlank(publishCD)) details.setPublishCd(
								parseBoolean(publishCD));
						if (StringUtils.isNotBlank(publishInternet)) details.setPublishInternet(
								parseBoolean(publishInternet));

						key.mediaManager.addMediaDetails(details);
						currentDetails = details;
						detailsValid = true;
					}
					else if(name.equals("image_macro")) {
						if (!mediaValid || !detailsValid) return;
						String lineColour = attrs.getValue("line_colour");
						String lineWeight = attrs.getValue("line_weight");
						String mouseMotion = attrs.getValue("mouse_motion");
						log.debug("startElement(): image_macro");

						CoreImageMacro m = new CoreImageMacro(
								currentDetails.getMediaId(),
								currentDetails.getItemId());
						Color color;
                        try {
						   	color = Color.decode(String.valueOf(lineColour));
						   	m.setLineColour(color);
						}
						catch (NumberFormatException nfe) {
							String msg = "image_macro contains invalid line_colour: "
								+ lineColour;
							CoreKeyReader.this.reportError(msg);
						}
						try {
							m.setLineWeight(Integer.parseInt(lineWeight));
						}
						catch (NumberFormatException nfe) {
							String msg = "image_macro contains invalid line_weight: "
								+ lineWeight;
							CoreKeyReader.this.reportError(msg);
						}
						m.setStringMouseMotion(mouseMotion);
						
						key.imageMacros.add(m);
					}
					else if(name.equals("property_data")) {
						// container element only, nothing to read
					}
					else if(name.equals("property")) {
						String pKey = attrs.getValue("key");
						String pType = attrs.getValue("type");
						String pValue = attrs.getValue("value");
						log.debug("startElement(): property key: " + pKey);

						// validate property
						if (pKey == null) {
							// invalid key, ignore
							String msg = "property contains invalid key: "+pKey;
							CoreKeyReader.this.reportError(msg);				
							return;
						}
						// ignore deprecated property 
						else if (pKey.equals("USED_IDS")) {
                            log.debug("startElement(): discarding deprecated property, key: "
                                    + pKey);
                            return;
                        }

						Object value = null;
						if (pType.equals("java.lang.String")) {
							value = pValue;
						}
						else if (pType.equals("java.lang.Boolean")) {
							value = new Boolean(pValue);
						}
						else if (pType.equals("java.lang.Byte")) {
							value = new Byte(pValue);
						}
						else if (pType.equals("java.lang.Double")) {
							value = new Double(pValue);
						}
						else if (pType.equals("java.lang.Float")) {
							value = new Float(pValue);
						}
						else if (pType.equals("java.lang.Integer")) {
							value = new Integer(pValue);
						}
						else if (pType.equals("java.lang.Long")) {
							value = new Long(pValue);
						}
						else if (pType.equals("java.util.BitSet")) {
							value = new BitSet();
							// pValue may be of the following forms: {} or {1} or {2, 3, 4}
							// so take out the braces then tokenize
							pValue = pValue.substring(1, pValue.length()-1);
							StringTokenizer st = new StringTokenizer(pValue, ", ");
							while (st.hasMoreTokens()) {
								((BitSet)value).set(Integer.parseInt(st.nextToken()));
							}
						}
						else {
							// unknown value type ignore
							String msg = "property contains invalid type: "+pType;
							CoreKeyReader.this.reportError(msg);
							return;
						}
						key.properties.setProperty(pKey, value);
					}
				}
			
				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					// Some SAX parsers do not support namespaces, so to make
					// them happy try to use qName if localName is not available.
					String name = localName.trim().equals("") ? qName : localName;	

					if(name.equals("nodes")) {
						// end of nodes encountered, child ids are now populated get the
						// the corresponding tree nodes and add as children
						Long parentId = (Long)idStack.peek();
						CoreItemTreeNode parentNode =
							(CoreItemTreeNode)treeNodes.get(parentId);
						ArrayList childIdList = (ArrayList)childIds.get(
								parentId);	
						for (int i = 0; i < childIdList.size(); i++) {
							Long child = (Long)childIdList.get(i);
							parentNode.addChild(
								(CoreItemTreeNode)treeNodes.get(child));
						}
					}
					else if(name.equals("feature_node")
							|| name.equals("entity_node")
							|| name.equals("filter_node")) {
						// end of node encountered, add to list of children of
						// parent
						Long childId = (Long)idStack.pop();
						CoreItemTreeNode childNode =
							(CoreItemTreeNode)treeNodes.get(childId);
						Long parentId = (Long)idStack.peek();
						ArrayList list = (ArrayList)childIds.get(parentId);
						if (list != null) list.add(childId);
					}
					else if(name.equals("feature_tree")
							|| name.equals("entity_tree")
							|| name.equals("filter_tree")) {
						// end of tree encountered, child ids are now populated
						// get the the corresponding tree nodes and add as
						// children
						Long rootId = (Long)idStack.pop();
						CoreItemTreeNode rootNode =
							(CoreItemTreeNode)treeNodes.get(rootId);
						ArrayList childIdList = (ArrayList)childIds.get(
								rootId);	
						for (int i = 0; i < childIdList.size(); i++) {
							Long child = (Long)childIdList.get(i);
							rootNode.addChild(
								(CoreItemTreeNode)treeNodes.get(child));
						}
					}
				}

				public void startDocument() {
					// create structures to hold loaded data
					items = new HashMap();
					idStack = new Stack();
					treeNodes = new HashMap();
					childIds = new HashMap();
					currentMedia = null;
					currentDetails = null;
				}
				
				public void endDocument() {
					// clear any resources
					items.clear();
					idStack.clear();
					treeNodes.clear();
					childIds.clear();
					currentMedia = null;
					currentDetails = null;
				}
				
				private boolean parseBoolean(String s) {
					return Boolean.valueOf(s).booleanValue();
				}
				};
		
			// parse the xml stream
			SAXParserFactory factory = SAXParserFactory.newInstance();			
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();			
			parser.parse(input, handler);	
		}
		catch(Exception e) {
			log.error("readData(): Exception: " + e.toString());
			throw new DataException("Error occured reading CoreKey data: "
					+ e);
		}
		finally {
			fireDataEvent(new DataEvent(1));
		}
	}
	
	private String unescapeNewlines(String text) {
		// check if there are any escaped newlines
		if (text.indexOf("\\n") == -1) return text;
		
		StringBuffer sb = new StringBuffer();
		int prev = 0;		
		for (int next = text.indexOf("\\n", prev);
			next != -1; next = text.indexOf(
				"\\n", prev)) {
			sb.append(text.substring(prev, next));
			sb.append("\n");
			prev = next + 2;
		}
		// make sure to catch things at the end		
		sb.append(text.substring(prev));
		
		return sb.toString();
	}

    
}
