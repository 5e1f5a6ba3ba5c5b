/*
 * The data of an open key as its readers fill it: the feature, entity and filter trees (ids are
 * unique across all items), the four score engines, the key properties, the media with their
 * details and image macros, and the folders the key was read from.
 */
package com.ixberex.lucid.core;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.media.CoreImageMacro;
import com.ixberex.lucid.core.media.MediaContainer;
import com.ixberex.lucid.core.property.KeyProperties;
import com.ixberex.lucid.core.score.DependencyScoreEngine;
import com.ixberex.lucid.core.score.FilterScoreEngine;
import com.ixberex.lucid.core.score.NormalScoreEngine;
import com.ixberex.lucid.core.score.NumericScoreEngine;
import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreFilterTree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CoreKey {

	public CoreFeatureTree featureTree = new CoreFeatureTree("featureTree");
	public CoreEntityTree entityTree = new CoreEntityTree("entityTree");
	public CoreFilterTree filterTree = new CoreFilterTree("filterTree");

	public NormalScoreEngine normalScores = new NormalScoreEngine();
	public NumericScoreEngine numericScores = new NumericScoreEngine();
	public DependencyScoreEngine dependencyScores = new DependencyScoreEngine();
	public FilterScoreEngine filterScores = new FilterScoreEngine();

	public KeyProperties properties = new KeyProperties();
	public MediaContainer mediaManager = new MediaContainer();
	public List imageMacros = new ArrayList();
	/** The ids of all items and media read. */
	public Set usedIds = new HashSet();

	protected File dataDirectory = null;
	protected File mediaDirectory = null;
	protected File resourceDirectory = null;
	/** Data kept from an earlier read of the key; dropped when a key is opened. */
	protected Object cachedData = null;

	private boolean keyOpen = false;

	protected CoreKey() {
	}

	/** Clears the state of a session with the key; the key's data stays. Subclasses add theirs. */
	public void reset() {
	}

	/** Drops all data of the key, and the session state with it. */
	public void clearKeyData() {
		keyOpen = false;
		featureTree.clear();
		entityTree.clear();
		filterTree.clear();
		try {
			normalScores.clear();
			numericScores.clear();
			dependencyScores.clear();
			filterScores.clear();
		}
		catch (CBITException e) {
			throw new IllegalStateException("Cannot clear the scores", e);
		}
		properties.clear();
		mediaManager.removeAll();
		imageMacros.clear();
		usedIds.clear();
		reset();
	}

	/** Marks that all data files of the key have been read. */
	protected void setKeyOpen() {
		keyOpen = true;
	}

	public boolean isKeyOpen() {
		return keyOpen;
	}

	/** The image macro of the item on the media, or null when it has none. */
	public CoreImageMacro getImageMacro(Long itemId, Long mediaId) {
		for (int i = 0; i < imageMacros.size(); i++) {
			CoreImageMacro macro = (CoreImageMacro) imageMacros.get(i);
			if (macro.getItemId().equals(itemId) && macro.getMediaId().equals(mediaId)) {
				return macro;
			}
		}
		return null;
	}
}
