package com.ixberex.lucid.builder.core;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.core.util.Common;
import com.ixberex.core.util.Io;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreEntityNode;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreFeatureNode;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterNode;
import com.ixberex.lucid.core.CoreImageMacro;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.CoreMedia;
import com.ixberex.lucid.core.CoreMediaDetails;
import com.ixberex.lucid.core.CoreScoreableItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.DependencyScoreEngine;
import com.ixberex.lucid.core.score.FilterScoreEngine;
import com.ixberex.lucid.core.score.ScoreEngine;
import com.ixberex.lucid.player.core.CompiledKeyParser;
import com.ixberex.lucid.player.core.PlayerKey;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * This class is used to hide all the implementation of the opening and saving
 * of a key.
 */
public class KeyDataIOManager {
	/**
	 * The CoreKey of which we will store data.
	 */
	private CoreKey coreKey;

	/**
	 * HashMap of an entity ID and a link to an ArrayList of all its children.
	 */
	private HashMap entityChildren;

	/**
	 * HashMap of a feature/state (or filter) ID and a link to an ArrayList of
	 * all its children.
	 */
	private HashMap featureChildren;

	/**
	 * Resource bundle to get localized strings.
	 */
	private ResourceBundle messages;

	/**
	 * The name of the key we are working with.
	 */
	private String keyName;

	/** Driver class for JDBC driver we're using. */
	private final String jdbcDriverClass = "org.hsqldb.jdbcDriver";

	/**
	 * All of the file extensions that we need to clean out.
	 */
	private static final String[] fileExtensions = { ".data", ".backup", ".script", ".properties", ".sco", ".fil", ".dep" };

	/**
	 * The classes that the serialised score engines of a key are made of; a score file naming any
	 * other class is refused while it is read.
	 */
	private static final ObjectInputFilter SCORE_ENGINE_FILTER =
		ObjectInputFilter.Config.createFilter("com.ixberex.**;java.lang.*;java.util.*;java.math.*;!*");

	/**
	 * The connection that we are using to our current DB. The same Connection
	 * object is used for the whole DB session.
	 */
	private Connection connection;

	/**
	 * The File object that refers to the current DB file to which we are
	 * currently connected (this is also the base name for all the files).
	 */
	private File dbFile;

	/**
	 * The directory in which all the builder only files will be saved.
	 */
	private File builderOnlyDir;

	/**
	 * Directory where media files are found.
	 */
	private File mediaDir;

	/**
	 * The File object that refers to the File object for the main key file.
	 */
	private File keyFile;

	/**
	 * Flag set to 1 if the db needs to be compacted when it is closed.
	 */
	private int needsCompact = 0;

	/**
	 * The backup archive file for the data.
	 */
	private File backupFile;

	/**
	 * The script file from which we load the data.
	 */
	private File scriptFile;

	/**
	 * The current working directory.
	 */
	private File workingDir;

	/**
	 * The properties file for the db.
	 */
	private File propertiesFile;

	/** The statement we use to delete an item from the DB. */
	private PreparedStatement deleteItemStatement;

	/** The statement used to delete a property from the DB. */
	private PreparedStatement deletePropStatement;

	/**
	 * The statement we use to delete media details from the DB.
	 */
	private PreparedStatement deleteMediaDetailsStatement;

	/**
	 * The statement we use to delete media from the DB.
	 */
	private PreparedStatement deleteMediaStatement;

	/** The PreparedStatement we use to insert an Entity into the DB. */
	private PreparedStatement insertEntityStatement;

	/** The PreparedStatement we use to insert a feature into the DB. */
	private PreparedStatement insertFeatureStatement;

	/** The PreparedStatement we use to insert a Filter into the DB. */
	private PreparedStatement insertFilterStatement;

	/** The statement we use to insert an item into the DB. */
	private PreparedStatement insertItemStatement;

	/** The PreparedStatement we use to insert a property into the DB. */
	private PreparedStatement insertPropStatement;

	/**
	 * The PreparedStatement we use to insert new media into the DB.
	 */
	private PreparedStatement insertMediaStatement;

	/**
	 * The PreparedStatement we use to insert media details into the DB.
	 */
	private PreparedStatement insertMediaDetailsStatement;

	/** The statement we use to insert a TABLE_COUNT value into the DB. */
	private PreparedStatement insertTableCountStatement;

	/** The statement we use to select all entity tree rows from the DB. */
	private PreparedStatement selectEntityTreeStatement;

	/** The statement we use to select all the feature tree rows from the DB. */
	private PreparedStatement selectFeatureTreeStatement;

	/** The statement we use to select all the filter tree rows from the DB. */
	private PreparedStatement selectFilterTreeStatement;

	/**
	 * The PreparedStatement we use to select all media details for a particular
	 * media item from the DB.
	 */
	private PreparedStatement selectMediaDetailsByMediaStatement;

	/** The statement we use to select an entity from the DB. */
	private PreparedStatement selectEntityStatement;

	/** The statement we use to selecte a feature from the DB. */
	private PreparedStatement selectFeatureStatement;

	/** The statement we use to select a filter from the DB. */
	private PreparedStatement selectFilterStatement;

	/** The statement we use to selecte a generic item from the DB */
	private PreparedStatement selectItemStatement;

	/** The statement we use to select all the items from the DB */
	private PreparedStatement selectAllItemsStatement;

	/** The statement we use to select all the properties from the DB */
	private PreparedStatement selectAllPropStatement;

	/** The statement we use to select a property from the DB */
	private PreparedStatement selectPropStatement;

	/**
	 * The PreparedStatement we use to select the media details rows for a
	 * media item from the DB.
	 */
	private PreparedStatement selectMediaDetailsForMediaStatement;

	/**
	 * The PreparedStatement we use to select a single media details row from
	 * the DB.
	 */
	private PreparedStatement selectMediaDetailsStatement;

	/**
	 * The PreparedStatement we use to select media details from the DB by the
	 * item for which it is valid.
	 */
	private PreparedStatement selectMediaDetailsByItemStatement;

	/**
	 * The PreparedStatement we use to select if a media details exists, given a
	 * coreItem and media item.
	 */
	private PreparedStatement selectMediaDetailsExistStatement;

	/**
	 * The PreparedStatement we use to select all the media from the DB.
	 */
	private PreparedStatement selectAllMediaStatement;

	/**
	 * The PreparedStatement to select a media item by its id.
	 */
	private PreparedStatement selectMediaByIdStatement;

	/**
	 * The PreparedStatement to select a media item by its path.
	 */
	private PreparedStatement selectMediaByPathStatement;

	/**
	 * The PreparedStatement we use to select a table count from the DB.
	 */
	private PreparedStatement selectTableCountStatement;

	/** The statement we use to update an entity to the DB. */
	private PreparedStatement updateEntityStatement;

	/** The statement we use to update an feature to the DB. */
	private PreparedStatement updateFeatureStatement;

	/** The statement we use to update a filter from the DB. */
	private PreparedStatement updateFilterStatement;

	/**
	 * The PreparedStatement we use to update a media details row in the DB.
	 */
	private PreparedStatement updateMediaDetailsStatement;

	/**
	 * The PreparedStatement we use to update a media row in the DB.
	 */
	private PreparedStatement updateMediaStatement;

	/** The statement we use to update an item in the DB. */
	private PreparedStatement updateItemStatement;

	/**
	 * The PreparedStatement we use to insert a macro into the DB.
	 */
	private PreparedStatement insertImageMacroStatement;

	/**
	 * The PreparedStatement we use to select an image macro.
	 */
	private PreparedStatement selectImageMacroStatement;

	/**
	 * The PreparedStatement we use to update an image macro.
	 */
	private PreparedStatement updateImageMacroStatement;

	/**
	 * The PreparedStatement we use to select a set of image macros.
	 */
	private PreparedStatement selectImageMacrosByMediaStatement;

	/**
	 * The PreparedStatement we use to count how many media details we have for
	 * a given type (and item).
	 */
	private PreparedStatement countMediaDetailsStatement;

	/**
	 * The PreparedStatement we use to select the media details rows for a
	 * particular item for a certain type of media.
	 */
	private PreparedStatement selectMediaDetailsByTypeStatement;

	/** The statement we use to insert a row into the FEATURE_TREE_TBL. */
	private PreparedStatement insertFeatureTreeStatement;

	/** The statement we use to select a link from the FEATURE_TREE_TBL. */
	private PreparedStatement selectFeatureTreeLinkStatement;

	/** The statement we use to delete a link from the FEATURE_TREE_TBL. */
	private PreparedStatement deleteFeatureTreeLinkStatement;

	/** The statement we use to update the index on a link in the FEATURE_TREE_TBL. */
	private PreparedStatement updateFeatureTreeIndexStatement;

	/** The statement we use to insert a row into the ENTITY_TREE_TBL. */
	private PreparedStatement insertEntityTreeStatement;

	/** The statement we use to select a link from the ENTITY_TREE_TBL. */
	private PreparedStatement selectEntityTreeLinkStatement;

	/** The statement we use to delete a link from the ENTITY_TREE_TBL. */
	private PreparedStatement deleteEntityTreeLinkStatement;

	/** The statement we use to update the index on a link in the ENTITY_TREE_TBL. */
	private PreparedStatement updateEntityTreeIndexStatement;

	/** The statement we use to insert a row into the FILTER_TREE_TBL. */
	private PreparedStatement insertFilterTreeStatement;

	/** The statement we use to select a link from the FILTER_TREE_TBL. */
	private PreparedStatement selectFilterTreeLinkStatement;

	/** The statement we use to delete a link from the FILTER_TREE_TBL. */
	private PreparedStatement deleteFilterTreeLinkStatement;

	/** The statement we use to update the index of the FILTER_TREE_TBL. */
	private PreparedStatement updateFilterTreeIndexStatement;

	/**
	 * This constructor accepts a key and the name of that key.
	 * 
	 * @param key
	 *            The key to open.
	 * @param keyName
	 *            The name of the key.
	 * @param messages
	 *            The resource bundle used to get string for this class.
	 * 
	 * @exception CBITException
	 *                thrown if the key is null or there is a problem loading the
	 *                HSQL driver.
	 */
	public KeyDataIOManager(CoreKey key, String keyName, ResourceBundle messages)
		throws CBITException {
		try {
			try {
				if (key == null) {
					throw new IllegalArgumentException("Cannot create an instance of CoreKeyDBManager with a null key.");
				}

				// Load the HSQL driver
				Class.forName(jdbcDriverClass);
				this.keyName = keyName;
				coreKey = key;
				this.messages = messages;
				workingDir = null;
				scriptFile = null;
				propertiesFile = null;
				backupFile = null;
				connection = null;
				dbFile = null;
				builderOnlyDir = null;
				mediaDir = null;
				keyFile = null;
			}
			catch (ClassNotFoundException e) {
				throw new CBITException("Database driver: " + 
								jdbcDriverClass + " not found.", e);
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured creating " + getClass().getName() + 
							" object.", e);
		}
	}

	/**
	 * This method is used to clear the working directories.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error cleaning up the directories.
	 */
	public void clearWorkingDirectories()
		throws CBITException {
		try {
			if (workingDir != null) {
				Io.clearDirectory(workingDir);
				Io.deleteDirectory(workingDir);
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured clearing the working directories", e);
		}
	}

	/**
	 * This method is used to close the connection to the currently open HSQL DB
	 * for this instance of this class. After this method de-references all of the
	 * members, as we have effectively destroyed all the current open information
	 * of the previous DB. Any exceptions caught here are sent to the
	 * ErrorManager.
	 */
	public void close() {
		try {
			if ((connection != null) && (!connection.isClosed())) {
				if (needsCompact == 1) {
					// compact the DB
					connection.commit();
					Statement compactStatement = connection.createStatement();
					compactStatement.executeUpdate("SHUTDOWN COMPACT");
					compactStatement.close();
				}
				connection.close();
			}
		}
		catch (Exception e) {
			ErrorManager.logException(new CBITException("Error occured closing current DB connection: " + e));
		}
		finally {
			connection = null;
			dbFile = null;
			builderOnlyDir = null;
			mediaDir = null;
			keyFile = null;
		}

		try {
			clearWorkingDirectories();
		}
		catch (Exception e) {
			ErrorManager.logException(new CBITException("Error occured clearing current working directories: " + e));
		}
	}

	/**
	 * Release any directories created by this manager.
	 */
	public void finalize()
		throws Throwable {
		Io.deleteDirectory(workingDir);
	}

	/**
	 * Method to get the keyFile.
	 * 
	 * @return The File object for the main body of the key.
	 */
	public File getKeyFile() {
		return keyFile;
	}

	/**
	 * Method to get the current media dir.
	 * 
	 * @return The File for the current media dir.
	 */
	public File getMediaDir() {
		return mediaDir;
	}

	/**
	 * This method can be used to get an instance of a macro given a CoreItem and
	 * a CoreMedia. If there is no CoreMacro for this combination, this method
	 * will return null.
	 * 
	 * @param media
	 *            The CoreMedia for which we're trying to find a CoreMacro.
	 * @param item
	 *            The CoreItem for which we're trying to find a CoreMacro.
	 * @return The CoreImageMacro which matches the combination given.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem executing the query or reading
	 *                in the macro.
	 */
	public CoreImageMacro getImageMacro(CoreMedia media, CoreItem item)
		throws CBITException {
		if (item == null) {
			throw new IllegalArgumentException("Cannot get image macro for a null core item.");
		}

		if (media == null) {
			throw new IllegalArgumentException("Cannot get image macro for a null media item.");
		}

		try {
			selectImageMacroStatement.setLong(1, media.getId());
			selectImageMacroStatement.setLong(2, item.getId());

			ResultSet rs = selectImageMacroStatement.executeQuery();

			// we expect to have 0 or 1 result.
			CoreImageMacro result = null;

			while (rs.next()) {
				result = new CoreImageMacro(media, item);
				result.setLineColour(new Color(rs.getInt(3)));
				result.setLineWeight(rs.getInt(4));
				result.setStringMouseMotion(rs.getString(5));
			}

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading image macro for media: " + media + " and item: " + item + ".", e);
		}
	}

	/**
	 * The path of the media item for which we want to search.
	 * 
	 * @param path
	 *            The original path of the file, independant of platform. If there
	 *            are any \'s in the path they will be turned into /'s for searching.
	 * @return The media item we've found, or null if it doesn't exist.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem searching.
	 */
	public CoreMedia findMedia(String path)
		throws CBITException {
		if (path == null) {
			throw new IllegalArgumentException("Can\'t search for a media item with path: " + path + ".");
		}

		// Change all slashes here to '/'
		path = CoreMedia.convertPath(path);

		try {
			CoreMedia result = null;
			selectMediaByPathStatement.setString(1, path);

			ResultSet rs = selectMediaByPathStatement.executeQuery();

			if (rs.next()) {
				// we found a media, get its id.
				long id = rs.getLong(1);
				result = new CoreMedia(path, id);
			}

			return result;
		}
		catch (SQLException e) {
			throw new CBITException("Error occured checking if media item: " + path + " exists.", e);
		}
	}

	/**
	 * This method is used to get how many media details rows exist for a given
	 * item and media type.
	 * 
	 * @param coreItem
	 *            The item for which we need to count the media details for the
	 *            given type.
	 * @param type
	 *            The type of media we need to count, as specified by CoreMedia.
	 * @return The count of the media details for the given item and type.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the media details from
	 *                the db.
	 */
	public int countMediaDetails(CoreItem coreItem, int type)
		throws CBITException {
		try {
			// stays 0 if no row is returned.
			int count = 0;

			countMediaDetailsStatement.setLong(1, coreItem.getId());
			countMediaDetailsStatement.setInt(2, type);

			// now execute the prepared statement.
			ResultSet rs = countMediaDetailsStatement.executeQuery();

			while (rs.next()) {
				// get the count value we selected.
				count = rs.getInt(1);
			}

			return count;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading media details count for media type: " + type + " coreItem: " + 
							coreItem + ".", e);
		}
	}

	/**
	 * Method used to get all of the media details for an item.
	 * 
	 * @param item
	 *            The item for which we want the media details.
	 * @return The ArrayList of CoreMediaDetails for the given item.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading in all of the media
	 *                details.
	 */
	public ArrayList getMediaDetails(CoreItem item)
		throws CBITException {
		if (item == null) {
			throw new IllegalArgumentException("Cannot get media for a null item.");
		}

		try {
			ArrayList result = new ArrayList();

			// We need to get all the media details ids for this item first.
			selectMediaDetailsByItemStatement.setLong(1, item.getId());

			// Now execute the select statement to get all the media details ids.
			ResultSet rs = selectMediaDetailsByItemStatement.executeQuery();

			while (rs.next()) {
				// get the media id
				long id = rs.getLong(1);
				result.add(readMediaDetails(id, item));
			}

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading media for item: " + item + ".", e);
		}
	}

	/**
	 * This method can be used to get all of the media details for a particular
	 * item for a particular type of media. For a list of ways to specify media
	 * types, please look at the CoreMedia class.
	 * 
	 * @param coreItem
	 *            The item for which we need to get the ArrayList of
	 *            CoreMediaDetails for the given type.
	 * @param type
	 *            The media type.
	 * @return The ArrayList of CoreMediaDetails for the given item and media
	 *         type.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the media details from
	 *                the DB.
	 */
	public ArrayList getMediaDetailsByType(CoreItem coreItem, int type)
		throws CBITException {
		try {
			ArrayList result = new ArrayList();

			// set the appropriate values in the prepared statement.
			selectMediaDetailsByTypeStatement.setLong(1, coreItem.getId());
			selectMediaDetailsByTypeStatement.setInt(2, type);

			// Now get all of the rows from the resultset and add the
			// CoreMediaDetails to the result ArrayList.
			ResultSet rs = selectMediaDetailsByTypeStatement.executeQuery();

			while (rs.next()) {
				long mediaId = rs.getLong(1);

				rs.getLong(2);

				String caption = rs.getString(3);
				String comments = rs.getString(4);
				String copyright = rs.getString(5);
				String anchor = rs.getString(6);
				boolean isDefault = rs.getBoolean(7);
				boolean isGallery = rs.getBoolean(8);
				boolean isThumbnail = rs.getBoolean(9);
				boolean publish = rs.getBoolean(10);
				boolean needsRevision = rs.getBoolean(11);

				CoreMedia media = readMedia(mediaId);
				CoreMediaDetails coreMediaDetails = new CoreMediaDetails(media, coreItem);
				coreMediaDetails.setCaption(caption);
				coreMediaDetails.setComments(comments);
				coreMediaDetails.setCopyright(copyright);
				coreMediaDetails.setAnchor(anchor);
				coreMediaDetails.setIsDefault(isDefault);
				coreMediaDetails.setIsGallery(isGallery);
				coreMediaDetails.setIsThumbnail(isThumbnail);
				coreMediaDetails.setPublish(publish);
				coreMediaDetails.setNeedsRevision(needsRevision);

				// add it to the result ArrayList.
				result.add(coreMediaDetails);
			}

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading media details for media type: " + type + " coreItem: " + 
							coreItem + ".", e);
		}
	}

	/**
	 * Method to get a list of items currently in the db.
	 * 
	 * @return The ArrayList of CoreItems, one for each known item in the DB.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading in all of the items.
	 */
	public ArrayList getAllItems()
		throws CBITException {
		try {
			ArrayList theItems = new ArrayList();

			// Now get all the items from the db.
			ResultSet rs = selectAllItemsStatement.executeQuery();

			while (rs.next()) {
				// create the CoreItem.
				long id = rs.getLong("ITEM_ID");
				String name = rs.getString("NAME");
				byte type = rs.getByte("ITEM_TYPE");
				boolean needsRevision = rs.getBoolean("REVISION");
				boolean allowsMedia = rs.getBoolean("ALLOWSMEDIA");
				String listViewName = rs.getString("LISTVIEWNAME");
				String comments = rs.getString("COMMENTS");
				CoreItem item = null;

				switch (type) {
					case 0:
						// Get all of the entity information.
						item = new CoreEntity(name, id);
						selectEntityStatement.setLong(1, id);

						ResultSet entityRS = selectEntityStatement.executeQuery();
						if (entityRS.next()) {
							// we expect only one result here.
							((CoreEntity)item).setIsGroupingNode(entityRS.getBoolean("IS_GROUPING_NODE"));
							((CoreEntity)item).setIsListViewNode(entityRS.getBoolean("IS_LIST_VIEW_NODE"));

							if (entityRS.getString("SUBKEY") != null) {
								((CoreEntity)item).setSubkey(new URL(entityRS.getString("SUBKEY")));
							}

							((CoreScoreableItem)item).setScoreType((byte) 5);
						}

						break;

					case 1:
					case 16:
						if (type == 1) {
							item = new CoreFeature(name, id);
						}
						else {
							item = new CoreState(name, id);
						}

						// we must get all of the information from the feature table.
						selectFeatureStatement.setLong(1, id);

						ResultSet featureRS = selectFeatureStatement.executeQuery();
						if (featureRS.next()) {
							// we expect only one result here.
							if (type == 1) {
								((CoreFeature)item).setAllowsChildren(featureRS.getBoolean("ALLOWS_CHILDREN"));
								((CoreFeature)item).setWeight(featureRS.getDouble("WEIGHT"));
								((CoreFeature)item).setIsGroupingNode(featureRS.getBoolean("IS_GROUPING_NODE"));
							}

							((CoreScoreableItem)item).setScoreType(featureRS.getByte("SCORE_TYPE"));
						}

						break;

					case 2:
						// we must get all of the information from the filter table.
						item = new CoreFilter(name, id);
						selectFilterStatement.setLong(1, id);

						ResultSet filterRS = selectFilterStatement.executeQuery();
						if (filterRS.next()) {
							// we expect only one result here.
							((CoreFilter)item).setAllowsChildren(filterRS.getBoolean("ALLOWS_CHILDREN"));
							((CoreFilter)item).setFilterType(filterRS.getByte("TYPE"));
							((CoreFilter)item).setHidden(filterRS.getBoolean("HIDE"));
						}

						break;

					default:
						// unknown item type, so just make it a plain item.
						item = new CoreItem(id);
						item.setName(name);
						break;
				}

				// set the fields that are in the items table and then
				// add the item to our items list.
				item.setItemType(type);
				item.setNeedsRevision(needsRevision);
				item.setAllowsMedia(allowsMedia);
				item.setListViewName(listViewName);
				item.setComments(comments);
				theItems.add(item);
			}

			return theItems;
		}
		catch (Exception e) {
			throw new CBITException("Error occured while retrieving item list: " + e.getMessage());
		}
	}

	/**
	 * The method used to get all of the media loaded into this db.
	 * 
	 * @return The ArrayList of CoreMedia loaded into this db.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error reading in the db.
	 */
	public ArrayList getAllMedia()
		throws CBITException {
		try {
			ArrayList result = new ArrayList();

			// Now execute the select statement to get all the media ids.
			ResultSet rs = selectAllMediaStatement.executeQuery();

			while (rs.next()) {
				// get the media id
				long mediaId = rs.getLong("MEDIA_ID");
				String path = rs.getString("PATH");

				byte type = rs.getByte("TYPE");
				CoreMedia media = new CoreMedia(type, mediaId);
				media.setPath(path);
				result.add(media);
			}

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured while retrieving media list: " + e.getMessage());
		}
	}

	/**
	 * this method retrieves the value for the given key. If the key does not
	 * exist, this method returns null.<b>
	 * <br>
	 * 
	 * @param key
	 *            - the key we want to retrieve the value for. This key cannot be
	 *            null.
	 * @return Object - the value for the given key
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem executing the query.
	 */
	public Object getProperty(String key)
		throws CBITException {
		if (key == null) {
			throw new IllegalArgumentException("Cannot get value for a null key property.");
		}

		try {
			// Set the key value in the SELECT.
			selectPropStatement.setString(1, key);

			// Execute the query.
			ResultSet rs = selectPropStatement.executeQuery();

			// If there is 1 value for this key, then we are done, get the
			// value.
			if (rs.next()) {
				// Get the value in column 3
				Object result = rs.getObject(3);

				if (result instanceof char[]) {
					// strings are stored as char[], so turn it back into a
					// string object.
					result = new String((char[])result);
				}

				return result;
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured getting value for key: " + key, e);
		}

		// if we're here then we didn't find the key we wanted.
		// so, in that case we just return null.
		return null;
	}

	/**
	 * This method is used to insert a MacroImage into the DB.
	 * 
	 * @param macro
	 *            The CoreMacroImage to insert.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error inserting the item.
	 */
	public void insertImageMacro(CoreImageMacro macro)
		throws CBITException {
		if (macro == null) {
			throw new IllegalArgumentException("Cannot insert a null image macro.");
		}

		// make sure the macro doesn't already exist
		if (imageMacroExists(macro)) {
			throw new IllegalArgumentException("Cannot insert image macro: " + macro + 
							" as it already exists in the data store.");
		}

		// make sure the item exists
		if (!itemExists(macro.getCoreItem())) {
			throw new IllegalArgumentException("Cannot insert image macro: " + macro + 
							" as its item: " + macro.getCoreItem() + " does not exist in the data store.");
		}

		// make sure the media exists
		if (!mediaExists(macro.getCoreMedia())) {
			throw new IllegalArgumentException("Cannot insert image macro: " + macro + 
							" as its media item: " + macro.getCoreMedia() + " does not exist in the data store.");
		}

		try {
			insertImageMacroStatement.setLong(1, macro.getCoreMedia().getId());
			insertImageMacroStatement.setLong(2, macro.getCoreItem().getId());
			insertImageMacroStatement.setInt(3, macro.getLineColour().getRGB());
			insertImageMacroStatement.setInt(4, macro.getLineWeight());
			insertImageMacroStatement.setString(5, macro.getStringMouseMotion());

			insertImageMacroStatement.executeUpdate();

			// Commit the changes
			connection.commit();
		}
		catch (Exception e) {
			throw new CBITException("Error occured inserting image macro: " + macro + " into the data store.", e);
		}
	}

	/**
	 * The method is used to insert an item into the DB.
	 * 
	 * @param coreItem
	 *            The item to insert.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error inserting the item.
	 */
	public void insertItem(CoreItem coreItem)
		throws CBITException {
		if (coreItem == null) {
			throw new IllegalArgumentException("Cannot insert a null item into the DS.");
		}

		try {
			// Now insert into the appropriate table.
			if (coreItem instanceof CoreEntity) {
				insertEntity((CoreEntity)coreItem);
			}
			else if (coreItem instanceof CoreFeature) {
				insertFeature((CoreFeature)coreItem);
			}
			else if (coreItem instanceof CoreState) {
				insertState((CoreState)coreItem);
			}
			else if (coreItem instanceof CoreFilter) {
				insertFilter((CoreFilter)coreItem);
			}
			else {
				throw new CBITException("Unrecognised item: " + coreItem + " to store in db");
			}

			// Commit the changes
			connection.commit();
		}
		catch (Exception e) {
			throw new CBITException("Error occured storing item: " + coreItem + " in db.", e);
		}
	}

	/**
	 * Method to insert new media details into the database.
	 * 
	 * must have a valid itemId inside the db.
	 * 
	 * @param mediaDetails
	 *            The CoreMediaDetails object to insert into our data store.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem inserting the media details.
	 */
	public void insertMediaDetails(CoreMediaDetails mediaDetails)
		throws CBITException {
		if (mediaDetails == null) {
			throw new IllegalArgumentException("Cannot insert a null media details to the data store.");
		}

		// Make sure this media does not already exist
		if (mediaDetailsExist(mediaDetails)) {
			throw new IllegalArgumentException("Cannot insert media details: " + mediaDetails + 
							" as it already exists in the data store.");
		}

		// Make sure the coreItem exists before we insert it.
		if (!itemExists(mediaDetails.getItem())) {
			throw new IllegalArgumentException("Cannot insert media details: " + mediaDetails + 
							" as its item: " + mediaDetails.getItem() + " does not exist.");
		}

		// Make sure that the mediaItem exists before we insert the media details
		if (!mediaExists(mediaDetails.getMedia())) {
			throw new IllegalArgumentException("Could not insert media details: " + mediaDetails + 
							" as the media: " + mediaDetails.getMedia() + " does not exists in the data store.");
		}

		try {
			// instead of just accepting that the media details we got
			// has the correct link to a media in the DB, we will find
			// that media item here by its path and use the id of the
			// one that is already in the DB.
			CoreMedia tempMedia = findMedia(mediaDetails.getMedia().getPath());

			insertMediaDetailsStatement.setLong(1, tempMedia.getId());
			insertMediaDetailsStatement.setLong(2, mediaDetails.getItem().getId());
			insertMediaDetailsStatement.setString(3, mediaDetails.getCaption());
			insertMediaDetailsStatement.setString(4, mediaDetails.getComments());
			insertMediaDetailsStatement.setString(5, mediaDetails.getCopyright());
			insertMediaDetailsStatement.setString(6, mediaDetails.getAnchor());
			insertMediaDetailsStatement.setBoolean(7, mediaDetails.getIsDefault());
			insertMediaDetailsStatement.setBoolean(8, mediaDetails.getIsGallery());
			insertMediaDetailsStatement.setBoolean(9, mediaDetails.getIsThumbnail());
			insertMediaDetailsStatement.setBoolean(10, mediaDetails.getPublish());
			insertMediaDetailsStatement.setBoolean(11, mediaDetails.getNeedsRevision());

			// update the DB with the new MEDIA_DETAILS_TBL row.
			insertMediaDetailsStatement.executeUpdate();
			connection.commit();
		}
		catch (Exception e) {
			throw new CBITException("Error occured inserting media details: " + mediaDetails + 
							" into the data store.", e);
		}
	}

	/**
	 * This method is used to insert new media into the DB.
	 * 
	 * @param media
	 *            The CoreMedia to be inserted into the db.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error inserting the media.
	 */
	public void insertMedia(CoreMedia media)
		throws CBITException {
		if (media == null) {
			throw new IllegalArgumentException("Cannot insert a null media item.");
		}

		// make sure the media does not already exist.
		if (mediaPathExists(media.getPath())) {
			throw new IllegalArgumentException("Cannot insert media: " + media + 
							" as a media item with the same id or path already exists.");
		}

		try {
			insertMediaStatement.setLong(1, media.getId());
			insertMediaStatement.setString(2, media.getPath());
			insertMediaStatement.setByte(3, media.getItemType());

			// now execute the update
			insertMediaStatement.executeUpdate();

			// Commit the changes
			connection.commit();
		}
		catch (Exception e) {
			throw new CBITException("Error occured inserting media: " + media + 
							" into the data store.", e);
		}
	}

	/**
	 * This method is used to check in the db if an image macro exists for a given
	 * coreItem and media.
	 * 
	 * @param macro
	 *            The CoreImageMacro to find.
	 * @return true if it exists, false if it doesn't.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem executing the query.
	 */
	public boolean imageMacroExists(CoreImageMacro macro)
		throws CBITException {
		if (macro == null) {
			throw new IllegalArgumentException("Cannot check if a null image macro exists in the data store.");
		}

		try {
			selectImageMacroStatement.setLong(1, macro.getCoreMedia().getId());
			selectImageMacroStatement.setLong(2, macro.getCoreItem().getId());

			ResultSet rs = selectImageMacroStatement.executeQuery();

			// we expect to have 0 or 1 result.
			boolean result = rs.next();

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured checking if image macro: " + macro + " exists.", e);
		}
	}

	/**
	 * This method is used to check in the db if a core item exists.
	 * 
	 * @param coreItem
	 *            The CoreItem to find.
	 * @return true if it exists, false if it doesn't.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem executing the query.
	 */
	public boolean itemExists(CoreItem coreItem)
		throws CBITException {
		if (coreItem == null) {
			throw new IllegalArgumentException("Cannot check if a null valued item  exists in the data store.");
		}

		try {
			selectItemStatement.setLong(1, coreItem.getId());

			ResultSet rs = selectItemStatement.executeQuery();

			// we should either get 0 or 1 results here.
			boolean result = rs.next();

			return result;
		}
		catch (Exception e) {
			throw new CBITException("Error occured checking if item: " + coreItem + " exists.", e);
		}
	}

	/**
	 * Method to check if a particular CoreMediaDetails exists.
	 * 
	 * @param mediaDetails
	 *            The CoreMediaDetails to find.
	 * @return true if it exists, false if it doesn't.
	 */
	public boolean mediaDetailsExist(CoreMediaDetails mediaDetails)
		throws CBITException {
		// make sure the coreItem exists before we check for it.
		if (!itemExists(mediaDetails.getItem())) {
			throw new IllegalArgumentException("Cannot check if media details exist for item: " + 
							mediaDetails.getItem() + ".");
		}

		// make sure that the mediaItem exists before we check for the media details
		if (!mediaExists(mediaDetails.getMedia())) {
			throw new IllegalArgumentException("Cannot check if media details exist for mediaItem: " + 
							mediaDetails.getMedia() + ".");
		}

		// We must find the media item that is referenced here by its path.
		try {
			CoreMedia tempMedia = findMedia(mediaDetails.getMedia().getPath());

			selectMediaDetailsExistStatement.setLong(1, tempMedia.getId());
			selectMediaDetailsExistStatement.setLong(2, mediaDetails.getItem().getId());

			// Now execute the select statement.
			ResultSet rs = selectMediaDetailsExistStatement.executeQuery();

			boolean result = rs.next();

			return result;
		}
		catch (SQLException e) {
			throw new CBITException("Error occured checking if media details: " + mediaDetails + " exists.", e);
		}
	}

	/**
	 * The method used to check if a particular media item exists. To search, we
	 * use the path since that is a one to one relationship. If there are \'s in
	 * the path passed in, they will be turned into /'s.
	 * 
	 * @param media
	 *            The CoreMedia we want to find.
	 * @return true if it exists,false if it doesn't.
	 */
	public boolean mediaExists(CoreMedia media)
		throws CBITException {
		// we're actually searching for the path, so it doesn't matter here
		// that we have a CoreMedia, just the path is good.
		return mediaPathExists(media.getPath());
	}

	/**
	 * This method is used to check whether a media item exists for the given path.
	 * 
	 * @param path
	 *            The path for which this method will search.
	 * @return True if it exists, false if it doesn't.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem searching.
	 */
	public boolean mediaPathExists(String path)
		throws CBITException {
		// Change all slashes here to '/'
		path = CoreMedia.convertPath(path);

		try {
			selectMediaByPathStatement.setString(1, path);

			ResultSet rs = selectMediaByPathStatement.executeQuery();

			return rs.next();
		}
		catch (SQLException e) {
			throw new CBITException("Error occured checking if media item: " + path + " exists.", e);
		}
	}

	/**
	 * This is the method used to open a key whose DB is kept in the BuilderOnly
	 * directory next to the key file.
	 * 
	 * @param keyFile
	 *            The File object refering to the location of the key to open.
	 * @param tm
	 *            Object that will handle the task metrics for reporting progress.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the key data.
	 * @exception InterruptedException
	 *                thrown if the thread in which this method is called was
	 *                Interrupted, cancelling the load.
	 */
	public void openKey(File keyFile, TaskMetrics tm)
		throws CBITException, InterruptedException {
		if ((keyFile == null) || (!keyFile.exists())) {
			throw new IllegalArgumentException("Cannot open key: " + keyFile + 
							" because it does not exist or it is null.");
		}

		if (tm == null) {
			throw new IllegalArgumentException("The task Metrics are null.");
		}

		try {
			String myTaskName = Common.getString(messages, "KeyDataIOManager_preparing");

			tm.startTask(myTaskName, 10);

			// Show that we don't need to be compacted.
			needsCompact = 0;

			// Set the Directory structure.
			this.keyFile = keyFile;
			mediaDir = new File(Io.getDirectoryPath(keyFile), "Media");
			builderOnlyDir = new File(Io.getDirectoryPath(keyFile), "BuilderOnly");

			// The dbFile is the base name of all of the files
			dbFile = new File(builderOnlyDir + File.separator + Io.getBaseName(keyFile));

			// Connect to the hsql db.
			connection = DriverManager.getConnection("jdbc:hsqldb:" + dbFile, "sa", "");

			// Read in the item trees
			readKeyData(connection, coreKey, tm);

			// Read in the Score Engine
			String sDBPath = dbFile + ".sco";

			readScores(new File(sDBPath), coreKey, tm);

			// Read in the Filter Score Engine
			String fDBPath = dbFile + ".fil";

			readFilterScores(new File(fDBPath), coreKey, tm);

			// Read in the Dependency Score Engine
			String dDBPath = dbFile + ".dep";

			readDependencyScores(new File(dDBPath), coreKey, tm);
		}
		catch (Exception e) {
			// There was an error, clear out all the info about the
			// current key.
			this.keyFile = null;
			mediaDir = null;
			builderOnlyDir = null;
			dbFile = null;

			throw new CBITException("Error occured opening key: " + keyFile + ".", e);
		}
	}

	/**
	 * This method is used to open a zipped key in progress. Its data is loaded
	 * into a memory only DB.
	 * 
	 * @param ipFile
	 *            The File to open.
	 * @param tm
	 *            Object that will handle the task metrics for reporting progress.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error reading the key.
	 * @exception InterruptedException
	 *                thrown if the thread running this method is Interrupted.
	 */
	public void openInProgressKey(File ipFile, TaskMetrics tm)
		throws CBITException, InterruptedException {
		if ((ipFile == null) || (!ipFile.exists())) {
			throw new IllegalArgumentException("Key File does not exist or is null: " + ipFile);
		}

		if (tm == null) {
			throw new IllegalArgumentException("The TaskMetrics are null.");
		}

		ZipFile zipFile = null;
		try {
			tm.startTask("Opening Key Data Files", 10);

			File keyDir = new File(Io.getDirectoryPath(ipFile));

			// Set the Directory structure.
			this.keyFile = ipFile;
			mediaDir = new File(Io.getDirectoryPath(this.keyFile), "Media");

			// Connect to the HSQL db. This creates a memory only db running
			// inside this jvm.
			connection = DriverManager.getConnection("jdbc:hsqldb:.", "sa", "");

			// Create the tables and prepare the statements.
			createTables(connection);
			prepareStatements(connection);

			// Get the file names for the key data and the score, filter and
			// dependency models
			String xmlPath = Io.getBaseName(this.keyFile) + ".xml";
			String scoPath = Io.getBaseName(this.keyFile) + ".sco";
			String filPath = Io.getBaseName(this.keyFile) + ".fil";
			String depPath = Io.getBaseName(this.keyFile) + ".dep";

			// Populate data in CoreKey
			tm.startTask("Reading Key Data", 30);

			File myKeyFile = new File(keyDir, xmlPath);

			if ((myKeyFile == null) || (!myKeyFile.exists())) {
				throw new CBITException("Cannot open Key: " + ipFile + 
								" because the expected Key Data file does not exist.");
			}

			zipFile = new ZipFile(myKeyFile);
			InputStream xmlIS = zipFile.getInputStream(new ZipEntry(xmlPath));
			CompiledKeyParser cp = new CompiledKeyParser((PlayerKey)coreKey, tm);

			cp.parse(xmlIS);
			xmlIS.close();
			zipFile.close();

			// Populate Score Model in CoreKey
			tm.startTask("Reading Score Data", 20);
			myKeyFile = new File(keyDir, scoPath);

			if ((myKeyFile == null) || (!myKeyFile.exists())) {
				throw new CBITException("Cannot open Key: " + 
								ipFile + " because the expected Score Data file does not exist.");
			}

			zipFile = new ZipFile(myKeyFile);

			ZipEntry ze = new ZipEntry(scoPath);
			InputStream modelIS = zipFile.getInputStream(ze);
			ObjectInputStream ois = new ObjectInputStream(modelIS);
			ois.setObjectInputFilter(SCORE_ENGINE_FILTER);

			coreKey.scoreEngine = (ScoreEngine)ois.readObject();

			modelIS.close();
			zipFile.close();

			// Populate Filter Model in CoreKey
			tm.startTask("Reading Filter Score Data", 20);
			myKeyFile = new File(keyDir, filPath);

			if ((myKeyFile == null) || (!myKeyFile.exists())) {
				throw new CBITException("Cannot open Key: " + ipFile + 
								" because the expected Filter Score Data file does not exist.");
			}

			zipFile = new ZipFile(myKeyFile);

			ze = new ZipEntry(filPath);
			modelIS = zipFile.getInputStream(ze);
			ois = new ObjectInputStream(modelIS);
			ois.setObjectInputFilter(SCORE_ENGINE_FILTER);
			coreKey.filterScoreEngine = (FilterScoreEngine)ois.readObject();
			modelIS.close();
			zipFile.close();

			// Get the Dependency Model from the zip file and set it in CoreKey.
			tm.startTask("Reading Dependency Score Data", 20);
			myKeyFile = new File(keyDir, depPath);
			if ((myKeyFile == null) || (!myKeyFile.exists())) {
				throw new CBITException("Cannot open Key: " + ipFile + 
								" because the expected Dependency Score Data file does not exist.");
			}
			zipFile = new ZipFile(myKeyFile);
			ze = new ZipEntry(depPath);
			modelIS = zipFile.getInputStream(ze);
			ois = new ObjectInputStream(modelIS);
			ois.setObjectInputFilter(SCORE_ENGINE_FILTER);

			coreKey.dependencyScoreEngine = (DependencyScoreEngine)ois.readObject();
			modelIS.close();
			zipFile.close();
		}
		catch (Exception e) {
			// There was an error, clear out all the info about the
			// current key.
			this.keyFile = null;
			mediaDir = null;

			throw new CBITException("Error occured opening key: " + ipFile + ":", e);
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				}
				catch (Exception ce) {
					// nothing more can be done here
				}
			}
		}
	}

	/**
	 * this method sets the value for the given key. If the key already exists, it
	 * assumed that the user want to replaces the value. If the key does not exist,
	 * it is added with the given value. The same key can be passed into this
	 * method more that once with a different value ( may be <code>null</code>).
	 * <b> <br>
	 * 
	 * @param key
	 *            - the key we want to set the value for. cannot be null.
	 * @param value
	 *            - the value for the given key. can be null.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem updating the row in the db.
	 */
	public void setProperty(String key, Object value)
		throws CBITException {
		if (key == null) {
			throw new IllegalArgumentException("Cannot set value for a null key property.");
		}

		if ((value != null) && (value instanceof String)) {
			value = ((String)value).toCharArray();
		}

		try {
			// remove the key if it already exists and then insert it.
			deletePropStatement.setString(1, key);
			deletePropStatement.executeUpdate();

			insertPropStatement.setString(1, key);

			if (value != null) {
				if (value instanceof char[]) {
					insertPropStatement.setString(2, "char[]");
				}
				else {
					insertPropStatement.setString(2, value.getClass().getName());
				}
			}
			else {
				insertPropStatement.setString(2, null);
			}

			insertPropStatement.setObject(3, value);

			insertPropStatement.executeUpdate();
		}
		catch (Exception e) {
			throw new CBITException("Error occured set value for key: " + key, e);
		}
	}

	/**
	 * This method is used to pull the table count for a given tableName.
	 * 
	 * @param tableName
	 *            The name of the table for which the row count is required.
	 * @return The row count of the table.
	 * 
	 * @exception Exception
	 *                thrown if there is a problem reading the row count from the
	 *                table.
	 */
	private int getTableCount(String tableName)
		throws Exception {
		try {
			selectTableCountStatement.setString(1, tableName);

			// now execute the query.
			ResultSet rs = selectTableCountStatement.executeQuery();

			// we should expect only one result here, so the next will
			// contain the info we want.
			rs.next();

			return rs.getInt(2);
		}
		catch (Exception e) {
			throw new CBITException("Error occured getting table count for table: " + tableName, e);
		}
	}

	/**
	 * This method is used to create all of the tables we will be using for this
	 * database.
	 * 
	 * @param dbConnection
	 *            The connection to our DB.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem creating the tables.
	 */
	private void createTables(Connection dbConnection)
		throws CBITException {
		try {
			// Create the tables for the local DB.
			String[] sqlStatements = { "CREATE TABLE ITEM_TBL (ITEM_ID INT IDENTITY, NAME LONGVARCHAR NOT NULL, ITEM_TYPE TINYINT NOT NULL, REVISION BIT NOT NULL, ALLOWSMEDIA BIT NOT NULL, LISTVIEWNAME LONGVARCHAR, COMMENTS LONGVARCHAR)",

			"CREATE TABLE ENTITY_TBL (ITEM_ID INT IDENTITY, IS_GROUPING_NODE BIT NOT NULL, IS_LIST_VIEW_NODE BIT NOT NULL, SUBKEY LONGVARCHAR, FOREIGN KEY(ITEM_ID) REFERENCES ITEM_TBL ON DELETE CASCADE)",

			"CREATE TABLE FEATURE_TBL (ITEM_ID INT IDENTITY, SCORE_TYPE TINYINT NOT NULL, ALLOWS_CHILDREN BIT NOT NULL, WEIGHT DOUBLE NOT NULL, IS_GROUPING_NODE BIT NOT NULL, FOREIGN KEY(ITEM_ID) REFERENCES ITEM_TBL (ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE FEATURE_TREE_TBL (PARENT_ID INT NOT NULL, CHILD_ID INT NOT NULL, CHILD_INDEX INT, FOREIGN KEY(PARENT_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE, FOREIGN KEY(CHILD_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE ENTITY_TREE_TBL (PARENT_ID INT NOT NULL, CHILD_ID INT NOT NULL, CHILD_INDEX INT, FOREIGN KEY(PARENT_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE, FOREIGN KEY(CHILD_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE FILTER_TBL (FILTER_ID INT IDENTITY, ALLOWS_CHILDREN BIT NOT NULL, HIDE BIT NOT NULL, TYPE TINYINT NOT NULL, FOREIGN KEY(FILTER_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE FILTER_TREE_TBL (PARENT_ID INT NOT NULL, CHILD_ID INT NOT NULL, CHILD_INDEX INT, FOREIGN KEY(PARENT_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE, FOREIGN KEY(CHILD_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE SCORE_TBL (FSITEM_ID INT NOT NULL, ENTITY_ID INT NOT NULL, SCORE_TYPE TINYINT NOT NULL, COMMENTS LONGVARCHAR, PUBLISH BIT NOT NULL, REVISION BIT NOT NULL, VALUE TINYINT, PRIMARY KEY(FSITEM_ID, ENTITY_ID))",

			"CREATE TABLE NUMERIC_SCORE_TBL (FSITEM_ID INT NOT NULL, ENTITY_ID INT NOT NULL, O_MIN DOUBLE NOT NULL, N_MIN DOUBLE NOT NULL, N_MAX DOUBLE NOT NULL, O_MAX DOUBLE NOT NULL, UNITS VARCHAR NOT NULL)",

			"CREATE TABLE FILTER_SCORE_TBL (FILTER_ID INT NOT NULL, ITEM_ID INT NOT NULL, VALUE TINYINT, COMMENTS LONGVARCHAR, PUBLISH BIT NOT NULL, REVISION BIT NOT NULL, PRIMARY KEY(FILTER_ID, ITEM_ID))",

			"CREATE TABLE TABLE_COUNT_TBL (TABLE_NAME LONGVARCHAR NOT NULL, ITEM_COUNT INT NOT NULL, PRIMARY KEY(TABLE_NAME))",

			"CREATE TABLE MEDIA_TBL (MEDIA_ID INT IDENTITY, PATH VARCHAR NOT NULL, TYPE TINYINT NOT NULL, UNIQUE(PATH))",

			"CREATE TABLE MEDIA_DETAILS_TBL (MEDIA_ID INT NOT NULL, ITEM_ID INT NOT NULL, CAPTION LONGVARCHAR NOT NULL, COMMENTS LONGVARCHAR NOT NULL, COPYRIGHT LONGVARCHAR NOT NULL, ANCHOR LONGVARCHAR NOT NULL, IS_DEFAULT BIT NOT NULL, IS_GALLERY BIT NOT NULL, IS_THUMBNAIL BIT NOT NULL, PUBLISH BIT NOT NULL, REVISION BIT NOT NULL, PRIMARY KEY(MEDIA_ID, ITEM_ID), FOREIGN KEY(MEDIA_ID) REFERENCES MEDIA_TBL(MEDIA_ID) ON DELETE CASCADE, FOREIGN KEY(ITEM_ID) REFERENCES ITEM_TBL(ITEM_ID) ON DELETE CASCADE)",

			"CREATE TABLE KEY_PROP_TBL (KEY LONGVARCHAR NOT NULL, TYPE VARCHAR, VALUE OBJECT, PRIMARY KEY(KEY))",

			"CREATE TABLE IMAGE_MACRO_TBL (MEDIA_ID INT NOT NULL, ITEM_ID INT NOT NULL, MACRO_LINE_COLOUR INT NOT NULL, MACRO_LINE_WEIGHT INT NOT NULL, MACRO_LINE_DATA LONGVARCHAR NOT NULL, PRIMARY KEY(MEDIA_ID, ITEM_ID), FOREIGN KEY(MEDIA_ID, ITEM_ID) REFERENCES MEDIA_DETAILS_TBL(MEDIA_ID, ITEM_ID) ON DELETE CASCADE)" };

			Statement sqlStatement = dbConnection.createStatement();

			for (int i = 0; i < sqlStatements.length; i++) {
				sqlStatement.execute(sqlStatements[i]);
			}

			sqlStatement.close();
		}
		catch (SQLException e) {
			throw new CBITException("Error occured creating new tables.", e);
		}

	}

	/**
	 * This is the method used to read the entity, feature and filter trees from
	 * the DB into the key.
	 * 
	 * @param dbConnection
	 *            The DB from which to read.
	 * @param coreKey
	 *            The CoreKey in which to insert the data.
	 * @param tm      
	 *            Object that will handle the task metrics for reporting progress.
	 * 
	 * @exception CBITException
	 *                thrown if there is any error reading in the key.
	 * @exception InterruptedException
	 *                thrown if the call was Interrupted.
	 */
	private void readKeyData(Connection dbConnection, CoreKey coreKey, TaskMetrics tm)
		throws CBITException, InterruptedException {
		try {
			prepareStatements(this.connection);

			String myTaskName = Common.getString(messages, "KeyDataIOManager_loading_entities");

			tm.startTaskWithCount(myTaskName, 20, getTableCount("ENTITY_TBL"));

			readEntities(coreKey, tm);

			myTaskName = Common.getString(messages, "KeyDataIOManager_loading_features");
			tm.startTaskWithCount(myTaskName, 20, getTableCount("FEATURE_TBL"));
			readFeatures(coreKey, tm);

			myTaskName = Common.getString(messages, "KeyDataIOManager_loading_filters");
			tm.startTaskWithCount(myTaskName, 20, getTableCount("FILTER_TBL"));
			readFilters(coreKey, tm);

			if (needsCompact == 1) {
				ArrayList allItems = getAllItems();
				CoreItem tempItem = null;
				for (int i = 0; i < allItems.size(); i++) {
					tempItem = (CoreItem)allItems.get(i);

					// tell the Id Manager here that we've used this id
					this.coreKey.idManager.reserveId(tempItem.getIdInt());
				}

				ArrayList allMedia = getAllMedia();
				CoreMedia tempMedia = null;

				for (int i = 0; i < allMedia.size(); i++) {
					tempMedia = (CoreMedia)allMedia.get(i);

					// tell the Id Manager here that we've used this id
					this.coreKey.idManager.reserveId(tempMedia.getIdInt());
				}
			}
		}
		catch (InterruptedException e) {
			throw e;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading key: " + e);
		}
	}

	/**
	 * This method is used to read in the dependency information from the
	 * dependency file. Internally, it wraps the InputStream in a zip format and
	 * then calls the general score reading method.
	 * 
	 * @param dependencyFile
	 *            The file containing the dependency scores.
	 * @param coreKey
	 *            The CoreKey to set with the dependency scores.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error reading the dependency scores.
	 */
	private void readDependencyScores(File dependencyFile, CoreKey coreKey, TaskMetrics tm)
		throws CBITException {
		FileInputStream fis = null;
		try {
			String fileName = Io.getBaseName(keyFile) + ".dep";
			fis = new FileInputStream(dependencyFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;

			ze = new ZipEntry(fileName);
			ze = zis.getNextEntry();
			readDependencyModel(zis, coreKey, tm);

			fis.close();
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading dependency scores from: " + dependencyFile, e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception ce) {
					// nothing more can be done here
				}
			}
		}
	}

	/**
	 * This method is used to read in an Object stream we assume will contain the
	 * dependency score model for this key. The model will be set inside the
	 * given coreKey passed in.<b> <br>
	 * 
	 * @param inputStream
	 *            The InputStream from which we will read the serialized dependency
	 *            model.
	 * @param coreKey
	 *            The CoreKey in which to put the dependency model.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading from the given
	 *                inputStream.
	 */
	private void readDependencyModel(InputStream inputStream, CoreKey coreKey, TaskMetrics tm)
		throws Exception {
		String myTaskName = Common.getString(messages, "KeyDataIOManager_loading_dependency_scores");
		tm.startTaskWithCount(myTaskName, 20, getTableCount("DEPENDENCY_SCORE_TBL"));
		ObjectInputStream ois = new ObjectInputStream(inputStream);
		ois.setObjectInputFilter(SCORE_ENGINE_FILTER);

		coreKey.dependencyScoreEngine = (DependencyScoreEngine)ois.readObject();
		ois.close();
	}

	/**
	 * This method is used to read in the filter information from the filter score
	 * file. Internally, it wraps the InputStream in a zip format and then calls
	 * the general score reading method.
	 * 
	 * @param filterFile
	 *            The file containing the filter scores.
	 * @param coreKey
	 *            The CoreKey to set with the filter scores.
	 * @param tm
	 *            TaskMetrics Object to report load progress.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error reading the filter scores.
	 */
	private void readFilterScores(File filterFile, CoreKey coreKey, TaskMetrics tm)
		throws CBITException {
		FileInputStream fis = null;
		try {
			String fileName = Io.getBaseName(keyFile) + ".fil";
			fis = new FileInputStream(filterFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;

			ze = new ZipEntry(fileName);
			ze = zis.getNextEntry();
			readFilterModel(zis, coreKey, tm);

			fis.close();
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading filter scores from: " + filterFile, e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception ce) {
					// nothing more can be done here
				}
			}
		}
	}

	/**
	 * This method is used to read in an Object stream we assume will contain the
	 * filter score model for this key. The model will be set inside the given
	 * coreKey passed in.<b> <br>
	 * 
	 * @param inputStream
	 *            The InputStream from which we will read the serialized filter
	 *            model.
	 * @param coreKey
	 *            The CoreKey in which to put the filter model.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading from the given
	 *                inputStream.
	 */
	private void readFilterModel(InputStream inputStream, CoreKey coreKey, TaskMetrics tm)
		throws Exception {
		String myTaskName = Common.getString(messages, "KeyDataIOManager_loading_filter_scores");
		tm.startTaskWithCount(myTaskName, 20, getTableCount("FILTER_SCORE_TBL"));
		ObjectInputStream ois = new ObjectInputStream(inputStream);
		ois.setObjectInputFilter(SCORE_ENGINE_FILTER);

		coreKey.filterScoreEngine = (FilterScoreEngine)ois.readObject();
		ois.close();
	}

	/**
	 * This method is used to read in the scoring information from the score file.
	 * Internally, it wraps the InputStream in a zip format and then calls the
	 * general score reading method.
	 * 
	 * @param scoreFile
	 *            The file containing the scores.
	 * @param coreKey
	 *            The CoreKey to set with the scores.
	 * @param tm
	 *            The TaskMetrics to report load progress.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error reading the scores.
	 */
	private void readScores(File scoreFile, CoreKey coreKey, TaskMetrics tm)
		throws CBITException {
		FileInputStream fis = null;
		try {
			String fileName = Io.getBaseName(keyFile) + ".sco";
			fis = new FileInputStream(scoreFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;

			ze = new ZipEntry(fileName);
			ze = zis.getNextEntry();
			readScoreModel(zis, coreKey, tm);

			fis.close();
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading scores from: " + scoreFile, e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception ce) {
					// nothing more can be done here
				}
			}
		}
	}

	/**
	 * This method is used to read in an Object stream we assume will contain the
	 * score model for this key. The model will be set inside the given coreKey
	 * passed in.<b> <br>
	 * 
	 * @param inputStream
	 *            The InputStream from which we will read the serialized model.
	 * @param coreKey
	 *            The CoreKey in which to put the model.
	 * @param tm
	 *            The TaskMetrics to report load progress.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading from the given
	 *                inputStream.
	 */
	private void readScoreModel(InputStream inputStream, CoreKey coreKey, TaskMetrics tm)
		throws Exception {
		String myTaskName = Common.getString(messages, "KeyDataIOManager_loading_scores");
		tm.startTaskWithCount(myTaskName, 20, getTableCount("SCORE_TBL"));
		ObjectInputStream ois = new ObjectInputStream(inputStream);
		ois.setObjectInputFilter(SCORE_ENGINE_FILTER);

		coreKey.scoreEngine = (ScoreEngine)ois.readObject();

		ois.close();
	}

	/**
	 * This method is used to compile the PreparedStatements we use in this class.
	 * This way, we compile the queries only once and use them many times, rather
	 * than compile/parse the query every time.
	 * 
	 * @param dbConnection
	 *            The connection to our HSQL DB.
	 * 
	 * @exception SQLException
	 *                thrown if there is a problem creating a prepared statement.
	 */
	private void prepareStatements(Connection dbConnection)
		throws SQLException {
		// INSERT AND DELETE STATEMENTS
		insertPropStatement = connection.prepareStatement("INSERT INTO KEY_PROP_TBL VALUES(?, ?, ?)");
		deletePropStatement = connection.prepareStatement("DELETE FROM KEY_PROP_TBL WHERE KEY=?");
		insertItemStatement = connection.prepareStatement("INSERT INTO ITEM_TBL VALUES(?, ?, ?, ?, ?, ?, ?)");
		insertEntityStatement = connection.prepareStatement("INSERT INTO ENTITY_TBL VALUES(?, ?, ?, ?)");
		insertFeatureStatement = connection.prepareStatement("INSERT INTO FEATURE_TBL VALUES(?, ?, ?, ?, ?)");
		insertFilterStatement = connection.prepareStatement("INSERT INTO FILTER_TBL VALUES(?, ?, ?, ?)");
		deleteItemStatement = connection.prepareStatement("DELETE FROM ITEM_TBL WHERE ITEM_ID=?");
		insertMediaDetailsStatement = connection.prepareStatement("INSERT INTO MEDIA_DETAILS_TBL VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		deleteMediaDetailsStatement = connection.prepareStatement("DELETE FROM MEDIA_DETAILS_TBL WHERE MEDIA_ID=? AND ITEM_ID=?");
		deleteMediaStatement = connection.prepareStatement("DELETE FROM MEDIA_TBL WHERE MEDIA_ID=?");
		insertMediaStatement = connection.prepareStatement("INSERT INTO MEDIA_TBL VALUES(?, ?, ?)");
		insertTableCountStatement = connection.prepareStatement("INSERT INTO TABLE_COUNT_TBL VALUES(?,?)");

		// SELECT STATEMENTS
		// select the entities for adding to the tree.
		selectEntityStatement = connection.prepareStatement("SELECT * FROM ENTITY_TBL WHERE ITEM_ID=?");

		// select the features for adding to the tree.
		selectFeatureStatement = connection.prepareStatement("SELECT * FROM FEATURE_TBL WHERE ITEM_ID=?");

		// select the filter for adding to the tree.
		selectFilterStatement = connection.prepareStatement("SELECT * FROM FILTER_TBL WHERE FILTER_ID=?");

		// select all of the entity tree rows
		selectEntityTreeStatement = connection.prepareStatement("SELECT * from ENTITY_TREE_TBL");

		// select all of the feature tree rows
		selectFeatureTreeStatement = connection.prepareStatement("SELECT * FROM FEATURE_TREE_TBL");

		// select all of the filter tree rows
		selectFilterTreeStatement = connection.prepareStatement("SELECT * FROM FILTER_TREE_TBL");

		// select all the media details for a given media item.
		selectMediaDetailsByMediaStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL WHERE MEDIA_ID=?");

		// select an item to confirm it exists in the DB.
		selectItemStatement = connection.prepareStatement("SELECT * FROM ITEM_TBL WHERE ITEM_ID=?");

		// select a property from the DB
		selectPropStatement = connection.prepareStatement("SELECT * FROM KEY_PROP_TBL WHERE KEY=?");

		// select a media details row from the DB.
		selectMediaDetailsStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL WHERE MEDIA_ID=? AND ITEM_ID=?");

		// select media by its path from the DB.
		selectMediaByPathStatement = connection.prepareStatement("SELECT * FROM MEDIA_TBL WHERE PATH=?");

		// select media by its id
		selectMediaByIdStatement = connection.prepareStatement("SELECT * FROM MEDIA_TBL WHERE MEDIA_ID=?");

		// select media details for a coreItem and media item
		selectMediaDetailsExistStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL WHERE MEDIA_ID=? and ITEM_ID=?");

		// select the media details rows for an itemId
		selectMediaDetailsByItemStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL WHERE ITEM_ID=?");

		// used for getting the value of a table count
		selectTableCountStatement = connection.prepareStatement("SELECT * from TABLE_COUNT_TBL WHERE TABLE_NAME=?");

		// UPDATE STATEMENTS
		// update an entity node.
		updateEntityStatement = connection.prepareStatement("UPDATE ENTITY_TBL SET IS_GROUPING_NODE=?, IS_LIST_VIEW_NODE=?, SUBKEY=? WHERE ITEM_ID=?");

		// update a feature node.
		updateFeatureStatement = connection.prepareStatement("UPDATE FEATURE_TBL SET SCORE_TYPE=?, ALLOWS_CHILDREN=?, WEIGHT=?, IS_GROUPING_NODE=? WHERE ITEM_ID=?");

		// update a filter node.
		updateFilterStatement = connection.prepareStatement("UPDATE FILTER_TBL SET FILTER_ID=?, ALLOWS_CHILDREN=?, HIDE=?, TYPE=? WHERE FILTER_ID=?");

		// Update a row for media details inside the DB.
		updateMediaDetailsStatement = connection.prepareStatement("UPDATE MEDIA_DETAILS_TBL SET CAPTION=?, COMMENTS=?, COPYRIGHT=?, ANCHOR=?, IS_DEFAULT=?, IS_GALLERY=?, IS_THUMBNAIL=?, PUBLISH=?, REVISION=? WHERE MEDIA_ID=? AND ITEM_ID=?");

		// Update a row for media in the db
		updateMediaStatement = connection.prepareStatement("UPDATE MEDIA_TBL SET TYPE=?, PATH=? WHERE MEDIA_ID=?");

		updateItemStatement = connection.prepareStatement("UPDATE ITEM_TBL SET NAME=?, ITEM_TYPE=?, REVISION=?, ALLOWSMEDIA=?, LISTVIEWNAME=?, COMMENTS=? WHERE ITEM_ID=?");

		// item 0 is left out of the list of items.
		selectAllItemsStatement = connection.prepareStatement("SELECT * FROM ITEM_TBL WHERE ITEM_ID > 0 ORDER BY ITEM_ID");

		// select all the properties
		selectAllPropStatement = connection.prepareStatement("SELECT * FROM KEY_PROP_TBL ORDER BY KEY");

		// Use this when we are going to fill up the list of media.
		selectAllMediaStatement = connection.prepareStatement("SELECT * FROM MEDIA_TBL ORDER BY MEDIA_ID");

		// select the media details for a media item.
		selectMediaDetailsForMediaStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL WHERE MEDIA_ID=?");

		// use this when we want to insert a macro into the DB.
		insertImageMacroStatement = connection.prepareStatement("INSERT INTO IMAGE_MACRO_TBL VALUES(?, ?, ?, ?, ?)");

		// Use this when we go to select an image macro
		selectImageMacroStatement = connection.prepareStatement("SELECT * FROM IMAGE_MACRO_TBL WHERE MEDIA_ID=? AND ITEM_ID=?");

		// Use this when we update an image macro
		updateImageMacroStatement = connection.prepareStatement("UPDATE IMAGE_MACRO_TBL SET MACRO_LINE_COLOUR=?, MACRO_LINE_WEIGHT=?, MACRO_LINE_DATA=? WHERE MEDIA_ID=? AND ITEM_ID=?");

		// Use this when we go to select the image macros of a media item
		selectImageMacrosByMediaStatement = connection.prepareStatement("SELECT * FROM IMAGE_MACRO_TBL WHERE MEDIA_ID=?");

		// used to count how many rows of CoreMediaDetails we have for a given item and media type.
		countMediaDetailsStatement = connection.prepareStatement("SELECT COUNT(*) FROM MEDIA_DETAILS_TBL INNER JOIN MEDIA_TBL ON MEDIA_DETAILS_TBL.MEDIA_ID = MEDIA_TBL.MEDIA_ID WHERE ITEM_ID=? AND TYPE=?");

		// used to get all of the media details for a given type
		selectMediaDetailsByTypeStatement = connection.prepareStatement("SELECT * FROM MEDIA_DETAILS_TBL INNER JOIN MEDIA_TBL ON MEDIA_DETAILS_TBL.MEDIA_ID = MEDIA_TBL.MEDIA_ID WHERE ITEM_ID=? AND TYPE=?");

		// Must use this to insert a row into the FEATURE_TREE
		insertFeatureTreeStatement = connection.prepareStatement("INSERT INTO FEATURE_TREE_TBL VALUES(?, ?, ?)");

		// used to get a feature tree link
		selectFeatureTreeLinkStatement = connection.prepareStatement("SELECT * FROM FEATURE_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to delete a feature tree link
		deleteFeatureTreeLinkStatement = connection.prepareStatement("DELETE FROM FEATURE_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to help the feature tree maintain order
		updateFeatureTreeIndexStatement = connection.prepareStatement("UPDATE FEATURE_TREE_TBL SET CHILD_INDEX=? WHERE PARENT_ID=? AND CHILD_ID=?");

		// Must use this to insert a row into the ENTITY_TREE_TBL
		insertEntityTreeStatement = connection.prepareStatement("INSERT INTO ENTITY_TREE_TBL VALUES(?, ?, ?)");

		// used to get a entity tree link
		selectEntityTreeLinkStatement = connection.prepareStatement("SELECT * FROM ENTITY_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to delete a entity tree link
		deleteEntityTreeLinkStatement = connection.prepareStatement("DELETE FROM ENTITY_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to help the entity tree maintain order
		updateEntityTreeIndexStatement = connection.prepareStatement("UPDATE ENTITY_TREE_TBL SET CHILD_INDEX=? WHERE PARENT_ID=? AND CHILD_ID=?");

		// Must use this to insert a row into the FILTER_TREE
		insertFilterTreeStatement = connection.prepareStatement("INSERT INTO FILTER_TREE_TBL VALUES(?, ?, ?)");

		// used to get a filter tree link
		selectFilterTreeLinkStatement = connection.prepareStatement("SELECT * FROM FILTER_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to delete a filter tree link
		deleteFilterTreeLinkStatement = connection.prepareStatement("DELETE FROM FILTER_TREE_TBL WHERE PARENT_ID=? AND CHILD_ID=?");

		// used to help the filter tree maintain order
		updateFilterTreeIndexStatement = connection.prepareStatement("UPDATE FILTER_TREE_TBL SET CHILD_INDEX=? WHERE PARENT_ID=? AND CHILD_ID=?");
	}

	/**
	 * This method is used to read in the Entities and the Entity Tree.
	 * 
	 * All the parent/child links are read into a map first, then the tree is
	 * built recursively from the root.
	 * 
	 * @param coreKey
	 *            The key in which to insert the knowledge Tree.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading in the Tree.
	 * @exception InterruptedException
	 *                thrown if the thread that was running this method was
	 *                interrupted.
	 */
	private void readEntities(CoreKey coreKey, TaskMetrics tm)
		throws Exception, InterruptedException {
		// get the root node into which we will insert all the entities.
		CoreEntityNode rootNode = (CoreEntityNode)coreKey.entityTree.getRoot();

		ResultSet rs = selectEntityTreeStatement.executeQuery();

		// fill the info for the child ids map.
		entityChildren = new HashMap();

		while (rs.next()) {
			// check if we've been interrupted before doing this.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException("Interrupted reading entities.");
			}

			// columns one is the parent, column two is the child.
			Long parentId = new Long(rs.getLong(1));
			Long childId = new Long(rs.getLong(2));

			ArrayList children = (ArrayList)entityChildren.get(parentId);
			if (children == null) {
				children = new ArrayList();
			}

			children.add(childId);

			// re-insert the children back into the map.
			entityChildren.put(parentId, children);
		}

		ArrayList parents = (ArrayList)entityChildren.get(rootNode.getItemID());

		// now start the recursive descent to fill in the children of the root.
		if (parents != null) {
			for (int i = 0; i < parents.size(); i++) {
				// check if we've been interrupted before doing this.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("Interrupted reading entities.");
				}

				long id = ((Long)parents.get(i)).longValue();
				CoreEntityNode tempNode = readEntityNode(id, coreKey, tm);
				rootNode.add(tempNode);
			}
		}
	}

	/**
	 * Method used to get an entity and all of its children.
	 * 
	 * @param id
	 *            The ID of the entity we are interested.
	 * @return The CoreEntityNode for the root of the subtree.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the children of the
	 *                given specified entity or a simple error reading the entity
	 *                from the DB.
	 * @exception InterruptedException
	 *                thrown if the thread running this method is Interrupted while
	 *                reading the entities from the DB.
	 */
	private CoreEntityNode readEntityNode(long id, CoreKey coreKey, TaskMetrics tm)
		throws Exception, InterruptedException {
		try {
			selectEntityStatement.setLong(1, id);

			// make sure the entity is in the entity table
			ResultSet rs = selectEntityStatement.executeQuery();

			if (!rs.next()) {
				throw new CBITException("Entity with ID: " + id + " not found in table.");
			}

			// now create the entity and get an entity node for it.
			CoreEntity entity = (CoreEntity)readItem(id);

			CoreEntityNode entityNode = coreKey.entityTree.createEntityNode(entity);

			// now, get the children for this node.
			ArrayList children = (ArrayList)entityChildren.get(entityNode.getItemID());

			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					// get the entity with the child id and add it to our node.
					// check if we've been interrupted before doing this.
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Interrupted reading entity node ID: " + id + ".");
					}

					CoreEntityNode tempNode = readEntityNode(((Long)children.get(i)).longValue(), coreKey, tm);

					// add the child to the root.
					entityNode.add(tempNode);
				}
			}

			// Report that we have loaded an entity.
			tm.incrementProgress();

			return entityNode;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading entity node with ID: " + id + ".", e);
		}
	}

	/**
	 * This method is used to read in a feature node and all its children.
	 * 
	 * @param itemId
	 *            The id of the feature we're looking for.
	 * 
	 * @return The CoreFeatureNode for the root of the subtree.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the children of the
	 *                given specified Feature or a simple error reading the Feature
	 *                from the DB.
	 * @exception InterruptedException
	 *                thrown if interrupted while reading the node from the DB.
	 */
	private CoreFeatureNode readFeatureNode(long itemId, CoreKey coreKey, TaskMetrics tm)
		throws CBITException, InterruptedException {
		try {
			selectFeatureStatement.setLong(1, itemId);

			// Use the query to create the feature and add it to the tree
			ResultSet rs = selectFeatureStatement.executeQuery();

			if (rs.next()) {
				byte scoreType = rs.getByte(2);
				boolean allowsChildren = rs.getBoolean(3);
				double weight = rs.getDouble(4);
				boolean isGroup = rs.getBoolean(5);
				CoreItem tempItem = readItem(itemId);

				((CoreScoreableItem)tempItem).setScoreType(scoreType);

				CoreFeatureNode featureNode = null;

				// Determine what type of CoreFeatureNode we have here.
				if (tempItem instanceof CoreFeature) {
					featureNode = coreKey.featureTree.createFeatureNode((CoreFeature)tempItem);

					((CoreFeature)tempItem).setAllowsChildren(allowsChildren);
					((CoreFeature)tempItem).setWeight(weight);
					((CoreFeature)tempItem).setIsGroupingNode(isGroup);
				}
				else if (tempItem instanceof CoreState) {
					featureNode = coreKey.featureTree.createStateNode((CoreState)tempItem);
				}
				else {
					throw new CBITException("Cannot create CoreFeatureNode with a " + tempItem.getItemType() + " item.");
				}

				// now, get the children for this node.
				ArrayList children = (ArrayList)featureChildren.get(featureNode.getItemID());

				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						// check if we've been interrupted before doing this.
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException("Interrupted reading feature node with ID: " + itemId + ".");
						}

						long id = ((Long)children.get(i)).longValue();
						CoreFeatureNode tempNode = readFeatureNode(id, coreKey, tm);
						featureNode.add(tempNode);
					}
				}

				// report that we've loaded a Feature
				tm.incrementProgress();

				return featureNode;
			}
			else {
				throw new CBITException("Feature/State with ID: " + itemId + " not found in table.");
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading feature node with ID: " + itemId + ".", e);
		}
	}

	/**
	 * This method is used to read in the Features and the Feature Tree.
	 * 
	 * All the parent/child links are read into a map first, then the tree is
	 * built recursively from the root.
	 * 
	 * @param coreKey
	 *            The key in which to insert the knowledge Tree.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading in the Tree.
	 * @exception InterruptedException
	 *                Thrown if the thread running this method is Interrupted while
	 *                reading the features from the DB.
	 */
	private void readFeatures(CoreKey coreKey, TaskMetrics tm)
		throws Exception, InterruptedException {
		// get the root node into which we will insert all the features.
		CoreFeatureNode rootNode = (CoreFeatureNode)coreKey.featureTree.getRoot();

		ResultSet rs = selectFeatureTreeStatement.executeQuery();

		// fill the info for the child ids map.
		featureChildren = new HashMap();
		while (rs.next()) {
			// check if we've been interrupted before doing this.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException("Interrupted reading features.");
			}

			// columns one is the parent, column two is the child.
			Long parentId = new Long(rs.getLong(1));
			Long childId = new Long(rs.getLong(2));

			ArrayList children = (ArrayList)featureChildren.get(parentId);
			if (children == null) {
				children = new ArrayList();
			}

			children.add(childId);

			// re-insert the children back into the map.
			featureChildren.put(parentId, children);
		}

		ArrayList parents = (ArrayList)featureChildren.get(rootNode.getItem().getId());

		// now start the recursive descent to fill in the children of the root.
		if (parents != null) {
			for (int i = 0; i < parents.size(); i++) {
				// check if we've been interrupted before doing this.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("Interrupted reading features.");
				}

				// Use the query to create the CoreFeatureNode and add
				// it to the tree
				long id = ((Long)parents.get(i)).longValue();
				CoreFeatureNode tempNode = readFeatureNode(id, coreKey, tm);
				rootNode.add(tempNode);
			}
		}
	}

	/**
	 * This method is used to read in a filter node and all its children.
	 * 
	 * @param id
	 *            The ID of the filter to read.
	 * @return The CoreFilterNode for the root of the subtree, or null if the
	 *         filter is not in the filter table.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the children of the
	 *                given specified filter or a simple error reading the filter
	 *                from the DB.
	 * @exception InterruptedException
	 *                thrown if interrupted while reading the nodes from the DB.
	 */
	private CoreFilterNode readFilterNode(long id, CoreKey coreKey, TaskMetrics tm)
		throws CBITException, InterruptedException {
		try {
			selectFilterStatement.setLong(1, id);

			// Use the query to create the filter and add it to the tree
			ResultSet rs = selectFilterStatement.executeQuery();

			if (rs.next()) {
				boolean allowsChildren = rs.getBoolean(2);
				boolean isHidden = rs.getBoolean(3);
				byte type = rs.getByte(4);
				CoreFilter tempItem = (CoreFilter)readItem(id);
				CoreFilterNode filterNode = null;

				filterNode = coreKey.filterTree.createFilterNode(tempItem);
				tempItem.setAllowsChildren(allowsChildren);
				tempItem.setHidden(isHidden);
				tempItem.setFilterType(type);

				// now, get the children for this node.
				ArrayList children = (ArrayList)featureChildren.get(filterNode.getItemID());

				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						// check if we've been interrupted before doing this.
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException("Interrupted reading filter node with ID: " + id + ".");
						}

						CoreFilterNode tempNode = readFilterNode(((Long)children.get(i)).longValue(), coreKey, tm);
						filterNode.add(tempNode);
					}
				}

				// report that we've loaded a filter
				tm.incrementProgress();

				return filterNode;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading feature node with ID: " + id + ".", e);
		}
	}

	/**
	 * This method is used to read in the Filters and the Filter Tree.
	 * 
	 * All the parent/child links are read into a map first, then the tree is
	 * built recursively from the root.
	 * 
	 * @param coreKey
	 *            The key in which to insert the knowledge Tree.
	 * 
	 * @exception Exception
	 *                thrown if there is an error reading in the Tree.
	 * @exception InterruptedException
	 *                thrown if interrupted while reading the nodes from the DB.
	 */
	private void readFilters(CoreKey coreKey, TaskMetrics tm)
		throws Exception, InterruptedException {
		// get the root node into which we will insert all the filters.
		CoreFilterNode rootNode = (CoreFilterNode)coreKey.filterTree.getRoot();

		ResultSet rs = selectFilterTreeStatement.executeQuery();

		// fill the info for the child ids map.
		featureChildren = new HashMap();
		while (rs.next()) {
			// check if we've been interrupted before doing this.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException("Interrupted reading filters.");
			}

			// columns one is the parent, column two is the child.
			Long parentId = new Long(rs.getLong(1));
			Long childId = new Long(rs.getLong(2));

			ArrayList children = (ArrayList)featureChildren.get(parentId);
			if (children == null) {
				children = new ArrayList();
			}

			children.add(childId);

			// re-insert the children back into the map.
			featureChildren.put(parentId, children);
		}

		ArrayList parents = (ArrayList)featureChildren.get(rootNode.getItem().getId());

		// now start the recursive descent to fill in the children of the root.
		if (parents != null) {
			for (int i = 0; i < parents.size(); i++) {
				// check if we've been interrupted before doing this.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("Interrupted reading filters.");
				}

				// Use the query to create the filter and add it to the tree
				long id = ((Long)parents.get(i)).longValue();
				CoreFilterNode tempNode = readFilterNode(id, coreKey, tm);

				rootNode.add(tempNode);
			}
		}
	}

	/**
	 * Method used to create the proper CoreItem given an id.
	 * 
	 * @param itemId
	 *            The ID of the item to read from the DB.
	 * @return The CoreItem we have read from the DB.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the item from the DB.
	 */
	private CoreItem readItem(long itemId)
		throws CBITException {
		try {
			byte type = 0;

			selectItemStatement.setLong(1, itemId);

			ResultSet rs = selectItemStatement.executeQuery();

			if (rs.next()) {
				// column 1 is the id, 2 is the name, 3 is the type
				String name = rs.getString(2);
				type = rs.getByte(3);

				boolean needsRevision = rs.getBoolean(4);
				boolean allowsMedia = rs.getBoolean(5);
				String listViewName = rs.getString(6);
				String comments = rs.getString(7);
				CoreItem tempItem = null;

				// Create the proper item.
				if ((type == 0) || (type == 1) || (type == 16)) {
					if (type == 0) {
						selectEntityStatement.setLong(1, itemId);

						// get all of the info in the entity table.
						ResultSet entityRS = selectEntityStatement.executeQuery();

						if (entityRS.next()) {
							// We expect only one result here, so there is no need to
							// re-execute this.
							tempItem = new CoreEntity(name, new Long(itemId));
							((CoreEntity)tempItem).setIsGroupingNode(entityRS.getBoolean(2));
							((CoreEntity)tempItem).setIsListViewNode(entityRS.getBoolean(3));

							if (entityRS.getString(4) != null) {
								((CoreEntity)tempItem).setSubkey(new URL(entityRS.getString(4)));
							}

							((CoreScoreableItem)tempItem).setScoreType((byte) 5);
						}
						else {
							throw new CBITException("Unable to find entity with ID: " + itemId + " in ENTITY_TBL table.");
						}
					}
					else {
						// feature or state
						// These always have the same fields
						selectFeatureStatement.setLong(1, itemId);

						// Get all of the info in the feature table.
						ResultSet featureRS = selectFeatureStatement.executeQuery();

						if (featureRS.next()) {
							// if it's a feature, set the weight, allows
							// children and grouping flag.
							if (type == 1) {
								tempItem = new CoreFeature(name, itemId);
								((CoreFeature)tempItem).setAllowsChildren(featureRS.getBoolean(3));
								((CoreFeature)tempItem).setWeight(featureRS.getDouble(4));
								((CoreFeature)tempItem).setIsGroupingNode(featureRS.getBoolean(5));
							}
							else {
								// must be a state...
								tempItem = new CoreState(name, itemId);
							}

							((CoreScoreableItem)tempItem).setScoreType(featureRS.getByte(2));
						}
						else {
							throw new CBITException("Unable to find feature with ID: " + itemId + " in FEATURE_TBL table.");
						}
					}
				}
				else if (type == 2) {
					tempItem = new CoreFilter(name, itemId);
					selectFilterStatement.setLong(1, itemId);

					ResultSet filterRS = selectFilterStatement.executeQuery();

					if (filterRS.next()) {
						// we expect only one result here.
						((CoreFilter)tempItem).setAllowsChildren(filterRS.getBoolean(2));
						((CoreFilter)tempItem).setHidden(filterRS.getBoolean(3));
						((CoreFilter)tempItem).setFilterType(filterRS.getByte(4));
					}
				}

				tempItem.setNeedsRevision(needsRevision);
				tempItem.setAllowsMedia(allowsMedia);
				tempItem.setListViewName(listViewName);
				tempItem.setComments(comments);

				return tempItem;
			}
			else {
				throw new CBITException("Unable to find item with ID: " + itemId + " in " + "ITEM_TBL table.");
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading item with ID: " + itemId + ".", e);
		}
	}

	/**
	 * Method used to get back a CoreMedia from the media table for a given id.
	 * 
	 * @param mediaId
	 *            The id of the media to find.
	 * @return The media with the given id.
	 * 
	 * @exception CBITException
	 *                thrown if there is an error getting the media for the given
	 *                id.
	 * 
	 */
	private CoreMedia readMedia(long mediaId)
		throws CBITException {
		try {
			// Get the row from the MEDIA table.
			selectMediaByIdStatement.setLong(1, mediaId);

			ResultSet mediaResult = selectMediaByIdStatement.executeQuery();

			// there should only be 1 result here.
			if (mediaResult.next()) {
				// the second index will hold the path
				String path = mediaResult.getString(2);

				// the third will hold the type
				byte type = mediaResult.getByte(3);

				// create the CoreMedia to return.
				CoreMedia result = new CoreMedia(type, mediaId);
				result.setPath(path);

				return result;
			}
			else {
				throw new CBITException("No media item found with id: " + mediaId + ".");
			}
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading media with id: " + mediaId + ".", e);
		}
	}

	/**
	 * Method used to read in the media details for a given item and media.
	 * 
	 * @param mediaId
	 *            The id of the media for which we want the item's media details.
	 * @param item
	 *            The item for which we want the CoreMediaDetails.
	 * @return The CoreMediaDetails for the given item and given media.
	 * 
	 * @exception CBITException
	 *                thrown if there is a problem reading the media details.
	 */
	private CoreMediaDetails readMediaDetails(long mediaId, CoreItem item)
		throws CBITException {
		try {
			CoreMedia media = readMedia(mediaId);
			CoreMediaDetails mediaDetails = null;

			selectMediaDetailsStatement.setLong(1, mediaId);
			selectMediaDetailsStatement.setLong(2, item.getId());

			ResultSet mediaDetailsRS = selectMediaDetailsStatement.executeQuery();

			if (mediaDetailsRS.next()) {
				mediaDetails = new CoreMediaDetails(media, item);

				mediaDetails.setCaption(mediaDetailsRS.getString(3));
				mediaDetails.setComments(mediaDetailsRS.getString(4));
				mediaDetails.setCopyright(mediaDetailsRS.getString(5));
				mediaDetails.setAnchor(mediaDetailsRS.getString(6));
				mediaDetails.setIsDefault(mediaDetailsRS.getBoolean(7));
				mediaDetails.setIsGallery(mediaDetailsRS.getBoolean(8));
				mediaDetails.setIsThumbnail(mediaDetailsRS.getBoolean(9));
				mediaDetails.setPublish(mediaDetailsRS.getBoolean(10));
				mediaDetails.setNeedsRevision(mediaDetailsRS.getBoolean(11));
			}
			else {
				throw new CBITException("No media details found for mediaID: " + mediaId + " and itemID: " + item.getId() + 
								".");
			}

			return mediaDetails;
		}
		catch (Exception e) {
			throw new CBITException("Error occured reading media details for mediaID: " + mediaId + " and itemID: " + 
							item.getId() + ".", e);
		}
	}

	/**
	 * This method is used to insert a CoreEntity into the DB.
	 * 
	 * @param entity
	 *            The entity to insert.
	 * 
	 * @exception SQLException
	 *                declared for a problem storing the entity.
	 * @exception CBITException
	 *                declared for a problem storing the entity.
	 */
	private void insertEntity(CoreEntity entity)
		throws SQLException, CBITException {
		try {
			insertItemRow(entity);

			insertEntityStatement.setLong(1, entity.getId());
			insertEntityStatement.setBoolean(2, entity.getIsGroupingNode());
			insertEntityStatement.setBoolean(3, entity.getIsListViewNode());

			if (entity.getSubkey() != null) {
				insertEntityStatement.setString(4, entity.getSubkey().toString());
			}
			else {
				insertEntityStatement.setString(4, null);
			}

			insertEntityStatement.executeUpdate();

			// Commit the changes
			connection.commit();
		}
		catch (Exception ex) {
			throw new CBITException("Error occured storing entity: " + entity + ".", ex);
		}
	}

	/**
	 * This method is used to insert a CoreFeature into the DB.
	 * 
	 * @param feature
	 *            The feature to insert.
	 * 
	 * @exception SQLException
	 *                thrown if there is a problem storing the feature.
	 * @exception CBITException
	 *                thrown if there is a problem storing the feature.
	 */
	private void insertFeature(CoreFeature feature)
		throws SQLException, CBITException {
		insertItemRow(feature);

		insertFeatureStatement.setLong(1, feature.getId());
		insertFeatureStatement.setByte(2, feature.getScoreType());
		insertFeatureStatement.setBoolean(3, feature.getAllowsChildren());
		insertFeatureStatement.setDouble(4, feature.getWeight());
		insertFeatureStatement.setBoolean(5, feature.getIsGroupingNode());

		insertFeatureStatement.executeUpdate();

		// Commit the changes
		connection.commit();
	}

	/**
	 * This method is used to insert a CoreFilter into the DB.
	 * 
	 * @param filter
	 *            The filter to insert.
	 * 
	 * @exception SQLException
	 *                thrown if there is a problem storing the filter.
	 * @exception CBITException
	 *                thrown if there is a problem storing the filter.
	 */
	private void insertFilter(CoreFilter filter)
		throws SQLException, CBITException {
		insertItemRow(filter);

		insertFilterStatement.setLong(1, filter.getId());
		insertFilterStatement.setBoolean(2, filter.getAllowsChildren());
		insertFilterStatement.setBoolean(3, filter.isHidden());
		insertFilterStatement.setByte(4, filter.getFilterType());

		insertFilterStatement.executeUpdate();

		// Commit the changes
		connection.commit();
	}

	/**
	 * This method is used to insert the ITEM_TBL row of an item.
	 * 
	 * @param ci
	 *            The item to insert.
	 * 
	 * @exception SQLException
	 *                thrown if there is a problem inserting the item.
	 * @exception CBITException
	 *                thrown if there is a problem inserting the item.
	 */
	private void insertItemRow(CoreItem ci)
		throws SQLException, CBITException {
		try {
			insertItemStatement.setLong(1, ci.getId());
			insertItemStatement.setString(2, ci.getName());
			insertItemStatement.setByte(3, ci.getItemType());

			insertItemStatement.setBoolean(4, ci.getNeedsRevision());
			insertItemStatement.setBoolean(5, ci.getAllowsMedia());
			insertItemStatement.setString(6, ci.getListViewName());
			insertItemStatement.setString(7, ci.getComments());

			insertItemStatement.executeUpdate();
		}
		catch (SQLException e) {
			throw new CBITException("Error occured storing item: " + ci + ".", e);
		}
	}

	/**
	 * This method is used to insert a CoreState into the DB.
	 * 
	 * @param state
	 *            The state to insert.
	 * 
	 * @exception SQLException
	 *                thrown if there is a problem storing the state.
	 * @exception CBITException
	 *                thrown if there is a problem storing the state.
	 */
	private void insertState(CoreState state)
		throws SQLException, CBITException {
		insertItemRow(state);

		insertFeatureStatement.setLong(1, state.getId());
		insertFeatureStatement.setByte(2, state.getScoreType());
		insertFeatureStatement.setBoolean(3, false);
		insertFeatureStatement.setFloat(4, 100.0F); //weight NOT NULL
		insertFeatureStatement.setBoolean(5, false); //is_grouping_node NOT NULL
		insertFeatureStatement.executeUpdate();

		// Commit the changes
		connection.commit();
	}
}
