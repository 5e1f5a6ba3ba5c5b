/*
 * Runs an interactive identification session over the master feature, state and entity trees and
 * score tables inherited from CoreKey. Choosing a state or a numeric value updates per-entity
 * match counters, and those counters decide which entities remain and which are discarded. After
 * each choice the code applies state dependencies, rebuilds the remaining and discarded entity
 * trees, and takes out of the available tree any feature that some remaining entity has no
 * applicable score for. Depending on the flags, it then prunes features that cannot split the
 * remaining entities and recomputes ranking values for the features still shown. The displayed
 * trees are partial copies of the master trees, kept in master order through addNodeToTree and the
 * removal helpers, which fire model events so tree or list views follow. Entity and feature
 * filters narrow what these steps look at, and restart rebuilds everything from the master trees
 * before re-selecting a stored list of states.
 */
package com.ixberex.lucid.player.core;

import com.ixberex.CBITException;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.core.util.Common;
import com.ixberex.core.util.Matrix;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterType;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.CoreScoreableItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.DependencyScore;
import com.ixberex.lucid.core.score.NormalScore;
import com.ixberex.lucid.core.score.NumericScore;
import com.ixberex.lucid.core.score.NumericScoreData;
import com.ixberex.lucid.core.score.NumericScoreDataRow;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.Score;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreEntityTreeNode;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreFeatureTreeNode;
import com.ixberex.lucid.core.tree.CoreItemTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.tree.CoreScoreableItemTreeNode;
import com.ixberex.lucid.core.util.BitSetUtils;
import com.ixberex.lucid.core.util.ScoreUtils;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.core.tree.EntityItemListModel;
import com.ixberex.lucid.player.core.tree.EntityItemTreeModel;
import com.ixberex.lucid.player.core.tree.FeatureItemTreeModel;
import com.ixberex.lucid.player.core.tree.FeatureListModel;
import com.ixberex.lucid.player.core.tree.FeatureTreeModel;

import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Subclasses supply loading through openKey and the media locations; all session state lives here.
 * The selection methods read sets that refreshFilterSets and restart fill, such as allEntityIds,
 * the position maps and the rows of entityCounts; until those run, these sets are empty.
 */
public abstract class PlayerKey extends CoreKey {
  
  private static Logger logger = Logger.getLogger(PlayerKey.class);
  
  /* Tree of available (selectable) features. */
  public CoreFeatureTree availableFeatureTree;
  /**
   * Features and states the user has chosen, held as copies of master-tree nodes; filled by
   * selectState and selectNumericFeature and emptied by the unselect methods.
   */
  public CoreFeatureTree chosenFeatureTree;
  /**
   * Entities still consistent with every choice. updateMatchedSelections moves entity nodes
   * between this tree and discardedEntityTree after each change.
   */
  public CoreEntityTree remainingEntityTree;
  /**
   * Entities that failed some choice or were deselected by the user; countDiscardedEntities counts
   * the leaf entities found here.
   */
  public CoreEntityTree discardedEntityTree;
  
  /* Tree models. */
  public FeatureTreeModel availableFeatureTreeModel;
  /**
   * Four trees have both a tree model and a list model over the same tree object. getTreeModel
   * uses featureModelMode or entityModelMode to pick which of the two receives the insert and
   * remove events.
   */
  public FeatureTreeModel chosenFeatureTreeModel;
  public EntityItemTreeModel remainingEntityTreeModel;
  public EntityItemTreeModel discardedEntityTreeModel;
  
  /* List models. */
  public FeatureListModel availableFeatureListModel;
  public FeatureListModel chosenFeatureListModel;
  public EntityItemListModel remainingEntityListModel;
  public EntityItemListModel discardedEntityListModel;
  
  // Tree of features and states discarded by state dependencies.
  private CoreFeatureTree discardedFeatureTree;
  /**
   * Receives the events for discardedFeatureTree, which holds the states hidden by dependencies;
   * the constructor builds it as a FeatureTreeModel.
   */
  private FeatureItemTreeModel discardedFeatureTreeModel;
  
  /* Tree of shortcut features and states. */
  public CoreFeatureTree shortcutFeatureTree;
  /**
   * The shortcut tree is cleared and refilled on each computeShortcutTree call, so its model sees
   * a full set of remove and insert events each time.
   */
  public FeatureTreeModel shortcutFeatureTreeModel;
  
  /**
   * Indexed by feature id. A bit is set for a selected numeric feature, or as soon as one of the
   * feature's states is selected, and it is cleared when the feature's last selected state is
   * unselected.
   */
  private BitSet selectedFeatureIds;
  private BitSet selectedStateIds;
  /**
   * Maps a numeric feature id to its NumericScoreInputHolder. getMatchType reads the input from
   * this map, so an entry must stay until the feature's match counts have been taken off.
   */
  private Map selectedNumericInputs;
  /**
   * Kept as counters, not counted from the bit sets. updateSelections compares them with each
   * entity's counters: selectedFeatureCount counts selected features, and selectedItemCount counts
   * selected states plus selected numeric features.
   */
  private int selectedFeatureCount;
  private int selectedItemCount;
  
  /**
   * Rebuilt by each updateSelections. Included entities meet every choice and excluded ones fail
   * some choice; an entity in deselectedEntityIds is in neither set.
   */
  private BitSet excludedEntityIds;
  private BitSet includedEntityIds;
  /**
   * scoredFeatureIds and leafEntityIds are filled by refreshFilterSets. The first holds numeric
   * features and features whose children are all of type 2; the second holds entities with no
   * children or marked terminal.
   */
  private BitSet scoredFeatureIds;
  private BitSet leafEntityIds;
  private BitSet deselectedEntityIds;
  
  /* State dependency counters per (state id, dependency type). */
  private Matrix stateDependencyCounts;
  
  // Scoping flags per (feature id, entity id). 
  private Matrix entityFeatureMatches;

  // Entity counters per (entity id, counter id).
  private Matrix entityCounts;
  
  // Entity match sums per (entity id, sum id).
  private Matrix entityScoreSums;
  
  // Match counts per (entity id, feature id).
  private Matrix entityItemCounts;

  /* Include unknown values flag. */
  private boolean includeUnknownValues = true;

  /* Include missing values flag. */
  private boolean includeMissingValues = true;
  
  /**
   * When true, restart keeps the current filter sets instead of deriving them again from the
   * filters' default selections through initFilters.
   */
  private boolean filtersUnset = false;
  
  /* Re-compute needed marker. */
  private boolean pendingRecompute;

  /* Is the score list production enabled? */
  private boolean scoreListEnabled;
  
  /* Is feature tree pruning active? */
  private boolean pruningActive;
  /**
   * Gates pruning after each selection. enablePruning runs a pruning pass regardless of this flag,
   * and the unselect paths restore pruned nodes whenever pruningActive is set.
   */
  private boolean pruneNormalEnabled;
  
  /* Feature model mode (tree or list). */
  private int featureModelMode = 0;
  
  /* Entity model mode (tree or list). */
  private int entityModelMode = 0;
  
  /* Find-best mode, auto best mode and entity refresh mode. */
  private int bestMode = 0;
  /**
   * autoBestMode is only stored and returned in this class.
   */
  private boolean autoBestMode = false;
  /**
   * entityRefreshMode has no setter here and is never read by the selection code, so it stays 0.
   */
  private int entityRefreshMode = 0;
  
  /* Feature sort mode. */
  private int featureSortMode;
  
  /* Entity sort mode. */
  private int entitySortMode;
  
  /* State limit per feature, or 0 for no limit. */
  private int stateLimit;
  
  /**
   * bestValueIds holds numeric features and features with state children, in master preorder;
   * matchValueIds holds every entity id in preorder. restart fills both lists.
   */
  private List bestValueIds;
  private List matchValueIds;
  /**
   * Results keyed by id: bestValues and differenceValues hold a Double per feature id, and
   * scoreMap holds a Double per entity id. These have package visibility, so the rest of the
   * package can read them without the getters.
   */
  Map bestValues;
  Map scoreMap;
  Map differenceValues;
  /**
   * Maps each node id to its index among its siblings in the master tree. findInsertIndex uses
   * these positions to keep copies in master order. They stay null until restart builds them.
   */
  private Map entityPositions;
  private Map featurePositions;
  
  /**
   * Ids taken out of the available tree by pruning. They are remembered so that disablePruning or
   * an unselect can put them back, and so that performScoping does not restore a pruned feature.
   */
  private BitSet prunedFeatureIds;
  private BitSet prunedStateIds;
  
  /**
   * A true flag means that filter imposes no limit. Most scans consult filteredEntityIds or
   * filteredItemIds only when the flag is false. performScoping always reads filteredEntityIds,
   * which holds every entity while the flag is true.
   */
  private boolean entityFilterActive;
  private boolean featureFilterActive;
  /**
   * Every id of the master entity, feature and filter trees, filled by refreshFilterSets. restart
   * adds allEntityIds back into includedEntityIds.
   */
  private BitSet allEntityIds;
  private BitSet allItemIds;
  /**
   * allFilterIds being non-empty is what hasFilters reports.
   */
  private BitSet allFilterIds;
  /**
   * The filter ids last passed to computeFilterSets; refreshFilterSets sets it to every filter.
   */
  private BitSet activeFilterIds;
  private BitSet filteredEntityIds;
  private BitSet filteredItemIds;

  /**
   * Column keys of entityCounts. keyTotalCount counts chosen features with at least one matching
   * chosen item, keyStateCount counts matching chosen items, and keyMatchedCount counts matches of
   * type 2.
   */
  private static Long keyTotalCount = new Long(1);
  private static Long keyStateCount = new Long(2);
  private static Long keyMatchedCount = new Long(3);
  
  /**
   * Column keys of stateDependencyCounts. A discarded state goes back to the available tree only
   * while its negative count is 0 and either its required count is 0 or its positive count is
   * above 0.
   */
  private static Long keyNegativeDependency = new Long(1);
  private static Long keyPositiveDependency = new Long(2);
  private static Long keyRequiredDependency = new Long(3);
  
  /* Key item for storing the first sum value. */
  private static Long keySumFirst = new Long(1);
  
  /* Key item for storing the second sum value. */
  private static Long keySumSecond = new Long(2);
  
  /**
   * State ids that restart re-selects after rebuilding. Callers fill the live list returned by
   * getRestartStateIds, and reset clears it.
   */
  private List restartStateIds;

  /**
   * keyUrl is the base for resolvePath, keyDirectory is the parent of the Media and Resource
   * folders, and keyFile is appended to the title. None is assigned in this class, so each stays
   * null until set.
   */
  protected URL keyUrl = null;
  protected File keyFile = null;
  protected File keyDirectory = null;
  protected File keyBaseFile = null;
  
  /**
   * Filled from key properties by readLocaleSettings and readFontSettings; each stays null when
   * its property is absent or cannot be used.
   */
  protected Locale locale = null;
  protected Font font = null;
  
  /**
   * Only creates empty display trees, their models, the counter matrices and the id sets; no
   * master data is read here. The display trees stay empty until restart copies the master trees
   * into them.
   */
  public PlayerKey() {
    super();
    
    availableFeatureTree = new CoreFeatureTree("featuresAvailableTree");
    chosenFeatureTree = new CoreFeatureTree("featuresChosenTree");
    remainingEntityTree = new CoreEntityTree("entitiesRemainingTree");
    discardedEntityTree = new CoreEntityTree("entitiesDiscardedTree");
    discardedFeatureTree = new CoreFeatureTree("featuresDiscardedTree");
    shortcutFeatureTree = new CoreFeatureTree("shortcutFeaturesTree");
    
    availableFeatureTreeModel = new FeatureTreeModel(this, availableFeatureTree);
    chosenFeatureTreeModel = new FeatureTreeModel(this, chosenFeatureTree);
    remainingEntityTreeModel = new EntityItemTreeModel(this, remainingEntityTree);
    discardedEntityTreeModel = new EntityItemTreeModel(this, discardedEntityTree);
    
    availableFeatureListModel = new FeatureListModel(this, availableFeatureTree);
    chosenFeatureListModel = new FeatureListModel(this, chosenFeatureTree);
    remainingEntityListModel = new EntityItemListModel(this, remainingEntityTree);
    discardedEntityListModel = new EntityItemListModel(this, discardedEntityTree);
    discardedFeatureTreeModel = new FeatureTreeModel(this, discardedFeatureTree);
    shortcutFeatureTreeModel = new FeatureTreeModel(this, shortcutFeatureTree);

    stateDependencyCounts = new Matrix();
    entityFeatureMatches = new Matrix();
    entityItemCounts = new Matrix();
    entityCounts = new Matrix();
    entityScoreSums = new Matrix();
    
    selectedFeatureIds = new BitSet();
    selectedStateIds = new BitSet();
    selectedNumericInputs = new HashMap();
    selectedFeatureCount = 0;
    selectedItemCount = 0;

    excludedEntityIds = new BitSet();
    includedEntityIds = new BitSet();
    scoredFeatureIds = new BitSet();
    leafEntityIds = new BitSet();
    deselectedEntityIds = new BitSet();
    
    prunedFeatureIds = new BitSet();
    prunedStateIds = new BitSet();
    
    filtersUnset = false;
    includeUnknownValues = true;
    includeMissingValues = true;
    pendingRecompute = false;
    scoreListEnabled = false;
    pruningActive = false;
    pruneNormalEnabled = false;
    
    featureSortMode = 0;
    entitySortMode = 0;
    
    /* Map of best values. */
    bestValues = new HashMap();
    /* Map of scores. */
    scoreMap = new HashMap();
    /* Map of difference values. */
    differenceValues = new HashMap();
    
    bestValueIds = new ArrayList();
    matchValueIds = new ArrayList();
    
    entityFilterActive = true;
    featureFilterActive = true;

    allEntityIds = new BitSet();
    allItemIds = new BitSet();
    allFilterIds = new BitSet();
    filteredEntityIds = new BitSet();
    filteredItemIds = new BitSet();
    activeFilterIds = new BitSet();
    restartStateIds = new ArrayList();
  }
  
  /**
   * Include Unknown values flag. 
   * 
   * @return true if Include Unknown values enabled, false otherwise. 
   */
  public final boolean isIncludeUnknownValues() {
    return includeUnknownValues;
  }

  /**
   * Returns a state limit per feature, or 0 for no limit. 
   * 
   * @return a state limit per feature, or 0 for no limit.
   */
  public final int getStateLimit() {
    return stateLimit;
  }
  
  /**
   * Get feature sort mode.
   * 
   * @return feature sort mode
   */
  public final int getFeatureSortMode() {
    return featureSortMode;
  }
  
  /**
   * Get entity sort mode.
   * 
   * @return entity sort mode
   */
  public final int getEntitySortMode() {
    return entitySortMode;
  }
  
  /**
   * Are there calculations pending. 
   * 
   * @return true if there are calculations pending, false otherwise. 
   */
  public final boolean isPendingRecompute() {
    return pendingRecompute;
  }

  /**
   * Is the score list production enabled.
   * 
   * @return true if the score list production is enabled
   */
  public final boolean isScoreListEnabled() {
    return scoreListEnabled;
  }
  
  /**
   * Get match value ids list sorted.
   * 
   * @return match value ids, sorted in score mode
   */
  public final List getMatchValueIds() {
    
    // Returns a fresh list, so a caller can sort or change it without touching matchValueIds.
    List sortedIds = new ArrayList();
    if (matchValueIds != null) {
      sortedIds.addAll(matchValueIds);
      // When featureSortMode or entityModelMode is 1, entities are ordered by their scoreMap
      // value, highest first. Otherwise they keep entity-tree preorder.
      if (featureSortMode == 1) {
        Collections.sort(sortedIds, new MatchValueComparator());
      }
      else if (entityModelMode == 1) {
        Collections.sort(sortedIds, new MatchValueComparator());
      }
    }
    return sortedIds;
  }
  
  /**
   * Get a copy of the best value ids list.
   * 
   * @return best value ids
   */
  public final List getBestValueIds() {
    
    // The copy keeps the stored list's current order, which sortBestValueIds changes in place.
    List sortedIds = new ArrayList();
    if (bestValueIds != null) {
      sortedIds.addAll(bestValueIds);
    }
    return sortedIds; 
  }
  
  /**
   * Sort the best value ids list.
   */
  public final void sortBestValueIds() {
    
    if (bestValueIds != null) {
      // Sorts the stored list itself, using whatever bestValues holds now, so later
      // getBestValueIds copies come out in ascending best-value order.
      Collections.sort(bestValueIds, new BestValueComparator());
    }
  }
  
  /**
   * Compute best values.
   * 
   */
  public final void computeBestValues() {
    
    // Starts from an empty map, so a feature that is no longer visited drops out of the results
    // instead of keeping a stale value.
    bestValues.clear();
    
    // Cloned so that and() narrows a local copy and includedEntityIds is left unchanged.
    BitSet filteredEntities = (BitSet) includedEntityIds.clone();
    if (!entityFilterActive) {
      filteredEntities.and(filteredEntityIds);
    }
    
    Iterator itemIter = availableFeatureTree.getRootNode().preorderIterator();
    // Skips the root node, which holds no item.
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      // While the feature filter limits, features outside filteredItemIds get no entry at all,
      // rather than NaN.
      if (!featureFilterActive && !filteredItemIds.get(itemTreeNode.getId().intValue())) {
        continue;
      }
      // Only type 1 nodes are scored; state nodes fall outside the switch and are skipped.
      switch (itemTreeNode.getType()) {
      case 1:
        CoreFeature feature = (CoreFeature) itemTreeNode.getItem();
        // Only numeric features and features whose children are all of type 2 are ranked.
        if ((feature.getScoreType() != ScoreType.NUMERIC) && 
            (itemTreeNode.getUniformChildType() != 2)) {
          continue;
        }
        CoreFeature matchFeature = (CoreFeature) itemTreeNode.getItem();
        double bestValue = 0;
        // A feature already answered gets NaN, which Double.compare in BestValueComparator places
        // after every number.
        if (selectedFeatureIds.get(itemTreeNode.getId().intValue())) {
          bestValues.put(itemTreeNode.getId(), new Double(Double.NaN));
        }
        else {
          // A disabled feature also gets NaN and is ranked last.
          if (!matchFeature.isEnabled()) {
            bestValues.put(itemTreeNode.getId(), new Double(Double.NaN));
            continue;
          }
          if (matchFeature.getScoreType() == ScoreType.NUMERIC) {
            // Numeric features are scored by how the entities' value ranges overlap, through
            // computeNumericFeatureScore over the same entity set.
            bestValue = computeNumericFeatureScore(itemTreeNode, filteredEntities);
            bestValues.put(itemTreeNode.getId(), new Double(bestValue));
            continue;
          }
          if (itemTreeNode.getUniformChildType() == 2) {
            int stateCount = itemTreeNode.getChildCount();
            if (stateCount > 0) {
              bestValue = computeFeatureScore(itemTreeNode, filteredEntities);
            }
            else {
              // A feature marked as having state children but with none gets NaN instead of a
              // score.
              bestValue = Double.NaN;
            }
            bestValues.put(itemTreeNode.getId(), new Double(bestValue));
          }
        }
        break;
      }
    }
  }
  
  /**
   * Compute shortcut tree. Shortcuts are deemed as 5% or lower, satisfying at least 1 sample. 
   * 
   */
  public final CoreFeatureTree computeShortcutTree() {
    
    // Clearing removes the old shortcuts; each kept item is then copied in with notify set, so the
    // shortcut model receives insert events.
    shortcutFeatureTree.clear();
    
    // Same entity set as computeBestValues: included entities, narrowed by the entity filter when
    // it limits.
    BitSet filteredEntities = (BitSet) includedEntityIds.clone();
    if (!entityFilterActive) {
      filteredEntities.and(filteredEntityIds);
    }
    
    int numEntities = Common.cardinality(filteredEntities);
    // Integer division: 30 entities give 150/100 = 1, and 250 entities give 1250/100 = 12.
    int maxSupport = (numEntities * 5)/100;
    // Below 20 entities the division gives 0, so the floor of 1 still lets an item matched by a
    // single entity count as a shortcut.
    if (maxSupport < 1) {
      maxSupport = 1;
    }
    
    int supportCount = 0;
    Iterator itemIter = availableFeatureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      // Only numeric features and states are tested; a continue inside the switch moves straight
      // to the next tree node.
      switch (itemTreeNode.getType()) {
      case 1:
        CoreFeature shortcutFeature = (CoreFeature) itemTreeNode.getItem();
        if (shortcutFeature.getScoreType() != ScoreType.NUMERIC) {
          continue;
        }
        break;
      case 2:
        break;
      default:
        continue;
      }
      if (!featureFilterActive && !filteredItemIds.get(itemTreeNode.getId().intValue())) {
        continue;
      }
      
      // Support is counted per item over every filtered entity, including parent entities, unlike
      // the pruning scans, which look only at leaf or terminal entities.
      supportCount = 0;
      int entityIndex = filteredEntities.nextSetBit(0);
      while (entityIndex != -1) {
        Long entityId = new Long(entityIndex);
        CoreItemTreeNode entityItemNode = entityTree.getNode(entityId);
        CoreEntity entity = (CoreEntity) entityItemNode.getItem();
        // A state is matched through isStateMatching; a numeric feature is matched through
        // isFeatureMatching.
        if (itemTreeNode.getType() == 2) {
          CoreState state = (CoreState) itemTreeNode.getItem();
          if (isStateMatching(state, entity)) {
            supportCount++;
          }
        }
        else if (itemTreeNode.getType() == 1) {
          CoreFeature feature = (CoreFeature) itemTreeNode.getItem();
          if (isFeatureMatching(feature, entity)) {
            supportCount++;
          }
        }
        entityIndex = filteredEntities.nextSetBit(entityIndex + 1);
      }

      // An item is kept when between 1 and maxSupport entities match it. With 250 entities, an
      // item matched by 1 to 12 of them becomes a shortcut.
      if (supportCount >= 1) {
        if (supportCount <= maxSupport) {
          if (itemTreeNode.getType() == 2) {
            // In entity sort mode 0, states of a feature that is already selected are not offered
            // as shortcuts.
            if (entitySortMode == 0) {
              Long itemId = itemTreeNode.getParent().getId();
              if (selectedFeatureIds.get(itemId.intValue())) {
                continue;
              }
            }
            // addNodeToTree also creates the state's parent feature in the shortcut tree through
            // ensureNodeInTree.
            addNodeToTree(itemTreeNode, shortcutFeatureTree, true);
          }
          else {
            addNodeToTree(itemTreeNode, shortcutFeatureTree, true);
          }
        }
      }
    }
    return shortcutFeatureTree;
  }

  /**
   * Compute difference values.
   * 
   * @param filteredEntityIds filtered entity ids
   * @return entity ids used for the computation
   */
  public final BitSet computeDifferenceValues(BitSet filteredEntityIds) {
    
    differenceValues.clear();
    
    BitSet filteredEntities;
    // Fewer than two entities cannot differ, so the computation then falls back to the included
    // entities.
    int numEntities = Common.cardinality(filteredEntityIds); 
    if (numEntities > 1) {
      filteredEntities = (BitSet) filteredEntityIds.clone();
    }
    else {
      filteredEntities = (BitSet) includedEntityIds.clone();
      if (!entityFilterActive) {
        // this.filteredEntityIds is the filter set field; the parameter of the same name is the
        // caller's choice of entities.
        filteredEntities.and(this.filteredEntityIds);
      }
    }
    
    // Walks the master featureTree, not the available copy, so features hidden from the available
    // tree still get difference values.
    Iterator itemIter = featureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      switch (itemTreeNode.getType()) {
      case 1:
        CoreFeature feature = (CoreFeature) itemTreeNode.getItem();
        if ((feature.getScoreType() != ScoreType.NUMERIC) && 
            (itemTreeNode.getUniformChildType() != 2)) {
          continue;
        }
        // While the feature filter limits, features outside it get no difference value.
        if (!featureFilterActive && !filteredItemIds.get(itemTreeNode.getId().intValue())) {
          continue;
        }
        
        /* 0: not scored, 1: scored alike by all entities, 2: scored differently. */
        int forFeature;
        Score prevScore = null;
        Score actualScore = null;
        
        scoreCheck: {
          // A feature with no children is compared by its numeric scores; a non-numeric leaf
          // feature is treated as not scored.
          if (itemTreeNode.getChildCount() == 0) {
            CoreScoreableItem scoreItem = (CoreScoreableItem) itemTreeNode.getItem();
            if (scoreItem.getScoreType() != ScoreType.NUMERIC) {
              forFeature = 0;
              break scoreCheck;
            }
            int entityIndex = filteredEntities.nextSetBit(0);
            while (entityIndex != -1) {
              CoreItemTreeNode entityItemNode = entityTree.getNode(new Long(entityIndex));
              // Scores are compared with equals. The first entity that differs from the previous
              // one ends the whole check through the labeled break.
              actualScore = numericScores.getScore(itemTreeNode.getId(), entityItemNode.getId());
              
              /* Stop as soon as an entity scores differently from the previous one. */
              if (prevScore == null) {
                prevScore = actualScore;
              }
              else if (!prevScore.equals(actualScore)) {
                forFeature = 2;
                break scoreCheck;
              }
              entityIndex = filteredEntities.nextSetBit(entityIndex + 1);
            }
            // A null prevScore means the entity set was empty, which is treated as not scored.
            forFeature = prevScore == null ? 0 : 1;
          }
          else if (itemTreeNode.getUniformChildType() != 2) {
            // A feature whose children are not all of type 2 is not compared.
            forFeature = 0;
          }
          else {
            Iterator childIter = itemTreeNode.childIterator();
            while (childIter.hasNext()) {
              CoreItemTreeNode stateTreeNode = (CoreItemTreeNode) childIter.next();
              int entityIndex = filteredEntities.nextSetBit(0);
              while (entityIndex != -1) {
                CoreItemTreeNode entityItemNode = entityTree.getNode(new Long(entityIndex));
                // For each state, every entity's normal score is compared with the first entity's.
                // Example: two entities with different scores on any one state give the feature
                // the value 2.
                actualScore = normalScores.getScore(stateTreeNode.getId(), entityItemNode.getId());

                if (prevScore == null) {
                  prevScore = actualScore;
                }
                else if (!prevScore.equals(actualScore)) {
                  forFeature = 2;
                  break scoreCheck;
                }
                entityIndex = filteredEntities.nextSetBit(entityIndex + 1);
              }
              // Reset per state, so the check compares entities on the same state and never one
              // state's scores against another state's.
              prevScore = null;
            }
            forFeature = 1;
          }
        }
        
        // Only features scored differently get a value; the rest are left out of differenceValues.
        switch (forFeature) {
        case 2:
          CoreFeature itemfeature = (CoreFeature) itemTreeNode.getItem();
          double diffValue = 0;
          if (itemfeature.getScoreType() == ScoreType.NUMERIC) {
            diffValue = computeNumericFeatureScore(itemTreeNode, filteredEntities);
          }
          else {
            diffValue = computeFeatureScore(itemTreeNode, filteredEntities);
          }
          differenceValues.put(itemTreeNode.getId(), new Double(diffValue));
          break;
        } 
        break;
      }
    }
    // Returns the entity set actually used, which may be the included set rather than the
    // caller's, so the caller can show which entities the values describe.
    return filteredEntities;
  }
  
  /**
   * Set player key to the starting state.
   * 
   */
  @Override
  public final void reset() {
    
    // Calls super.reset first, then clears the display trees (their models get new root nodes) and
    // every set and counter. Unlike restart, reset leaves includedEntityIds empty and neither
    // reads the filters nor rebuilds any tree.
    super.reset();
    resetFeatureTrees();
    resetEntityTrees();
    
    selectedFeatureIds.clear();
    selectedStateIds.clear();
    selectedNumericInputs.clear();
    selectedFeatureCount = 0;
    selectedItemCount = 0;
    
    excludedEntityIds.clear();
    includedEntityIds.clear();
    scoredFeatureIds.clear();
    leafEntityIds.clear();
    deselectedEntityIds.clear();
    entityItemCounts.clear();
    entityCounts.clear();
    entityScoreSums.clear();
    stateDependencyCounts.clear();
    entityFeatureMatches.clear();
    
    // scoreListEnabled, pruneNormalEnabled, the sort and model modes and the include flags keep
    // their values across a reset.
    pendingRecompute = false;
    pruningActive = false;
    
    bestValues.clear();
    scoreMap.clear();
    differenceValues.clear();
    
    prunedFeatureIds.clear();
    prunedStateIds.clear();
    
    featureFilterActive = true;
    entityFilterActive = true;
    allEntityIds.clear();
    allItemIds.clear();
    allFilterIds.clear();
    activeFilterIds.clear();
    filteredEntityIds.clear();
    filteredItemIds.clear();
    
    restartStateIds.clear();
  }

  /**
   * Get bestValue ids sorted.
   * 
   * @return sorted best value ids
   */
  public final List getSortedBestValueIds() {
    
    // Only features that got a value in bestValues are listed. Their order comes from
    // PlayerKeyClosure given this key, and each one is logged at info level.
    List sortedItemIds = new ArrayList();
    if (bestValues != null) {
      sortedItemIds.addAll(bestValues.keySet());
    }
    Collections.sort(sortedItemIds, new PlayerKeyClosure(this));
    logBestValues(sortedItemIds);
    return sortedItemIds;
  }
  
  private void logBestValues(List sortedItemIds) {
    
    for (Long itemId : (List<Long>) sortedItemIds) {
      // featureTree may have no feature for an id; such an id is logged as a warning and skipped,
      // but it stays in the returned list.
      CoreFeature itemFeature = featureTree.getFeature(itemId);
      if (itemFeature == null) {
        logger.warn("null feature for itemId: " + itemId);
        continue;
      }
      logger.info("itemId: " + itemId + ", itemName: " + itemFeature.getName() + ", bestValue: " + bestValues.get(itemId));
    }
  }
  
  /**
   * Get scoreMap Map. 
   * 
   * @return return scoreMap Map.
   */
  public final Map getScoreMap() {
    
    // Returns the live map, not a copy, so changes made by a caller change the key's entity
    // scores.
    if (scoreMap != null) {
      return scoreMap;
    }
    return new HashMap();
  }
  
  /**
   * Get difference value id list. 
   * 
   * @return return difference value id list.
   */
  public final List getDifferenceValueIds() {
    
    List differenceValueIds = new ArrayList();
    if (differenceValues != null) {
      Iterator keyIter = differenceValues.keySet().iterator();
      Long featureId;
      while (keyIter.hasNext()) {
        featureId = (Long) keyIter.next();
        // NaN values are dropped. The rest are sorted ascending through DifferenceValueComparator.
        if (!Double.isNaN(((Double) differenceValues.get(featureId)).doubleValue())) {
          differenceValueIds.add(featureId);
        }
      }
    }
    Collections.sort(differenceValueIds, new DifferenceValueComparator());
    return differenceValueIds;
  }
  
  /**
   * Get selected states.
   * 
   * @param itemId item id
   * @return return selected state list
   */
  public final List getSelectedStatesOf(Long itemId) {
    
    // itemId must be in featureTree, because the node is used without a null check.
    List selectedStates = new ArrayList();
    CoreItemTreeNode itemNode = featureTree.getNode(itemId);
    Iterator stateIter = itemNode.childIterator();
    while (stateIter.hasNext()) {
      CoreItemTreeNode nextNode = (CoreItemTreeNode) stateIter.next();
      // Child features (type 1) are searched recursively, so selected states of sub-features are
      // included, in tree order.
      if (nextNode.getType() == 1) {
        selectedStates.addAll(getSelectedStatesOf(nextNode.getId()));
      }
      else if ((nextNode.getType() == 2) && 
               (selectedStateIds.get(nextNode.getId().intValue()))) {
        selectedStates.add((CoreState) nextNode.getItem());
      }
    }
    return selectedStates;
  }
    
  private int getNodePosition(CoreItemTreeNode node) {
    
    // A stored position from the restart maps wins. Example: a state stored at position 2 sorts
    // after a sibling at position 1, even while the copied parent holds fewer children.
    if (node instanceof CoreFeatureTreeNode) {
      if (featurePositions != null) {  
        Integer position = (Integer) featurePositions.get(node.getId());
        if (position != null) {
          return position.intValue();
        }
      }
    }
    else if (node instanceof CoreEntityTreeNode) {
      if (entityPositions != null) {  
        Integer position = (Integer) entityPositions.get(node.getId());
        if (position != null) {
          return position.intValue();
        }
      }
    }
    // Without a stored position, the node's current index under its parent is used; a node with
    // neither gives -1.
    CoreItemTreeNode parentNode = node.getParent();
    if (parentNode != null) {
      return parentNode.indexOf(node);
    }
    return -1;
  }
  
  /**
   * Get the find-best mode: 0 selects the single best feature, 1 shows the best features ranked.
   * 
   * @return find-best mode
   */
  public final int getBestMode() {
    
    return bestMode;
  }

  public final void setBestMode(int bestMode) {
    
    this.bestMode = bestMode;
  }

  /**
   * Is the best feature found again after every choice.
   * 
   * @return true in auto best mode
   */
  public final boolean isAutoBestMode() {
    
    return autoBestMode;
  }

  public final void setAutoBestMode(boolean autoBestMode) {
    
    this.autoBestMode = autoBestMode;
  }

  /**
   * Get the entity refresh mode: 0 refreshes the entity views after every choice, 1 after the
   * choices of a bulk change.
   * 
   * @return entity refresh mode
   */
  public final int getEntityRefreshMode() {
    
    return entityRefreshMode;
  }

  /**
   * Resolve a path given in the key, such as a home page named by a key property, against the key
   * file's location; an absolute URL stays as it is.
   * 
   * @param path path relative to the key file
   * @return the URL of the file as a string
   */
  public final String resolvePath(String path) {
    
    try {
      // Backslashes become slashes before resolving. With keyUrl file:/keys/k.xml, the path
      // pages\home.html resolves to file:/keys/pages/home.html.
      return new URL(keyUrl, path.replace('\\', '/')).toString();
    }
    catch (java.net.MalformedURLException e) {
      // A relative path with a null keyUrl, or any other malformed input, is logged and returned
      // unchanged.
      logger.error("resolvePath(): invalid path: " + path);
      return path;
    }
  }

  /**
   * Get the URL of the key's media folder, as a string.
   * 
   * @return media folder URL
   */
  public abstract String getMediaPath();

  /**
   * Get the URL of a media file named relative to the key's media folder; an absolute http URL
   * stays as it is.
   * 
   * @param fileName media path
   * @return media URL
   */
  public abstract String getMediaTruePath(String fileName);

  /**
   * Get URL.
   * 
   * @return URL 
   */
  public final URL getUrl() {
    
    return keyUrl;
  }
  
  /**
   * Get locale.
   * 
   * @return locale 
   */
  public final Locale getLocale() {
    
    return locale;
  }
  
  /**
   * Get key font.
   * 
   * @return keyFont 
   */
  public final Font getFont() {
    
    return font;
  }

  /**
   * Get key base file.
   * 
   * @return file 
   */
  public final File getBaseFile() {
    
    return keyBaseFile;
  }

  /**
   * Get media directory.
   * 
   * @return mediaDirectory 
   */
  public File getMediaDirectory() {
    
    // With a null keyDirectory, java.io.File treats this as the relative path Media.
    return new File(keyDirectory, "Media");
  }

  /**
   * Get resource directory.
   * 
   * @return resource directory 
   */
  public final File getResourceDirectory() {
    
    return new File(keyDirectory, "Resource");
  }
  
  /**
   * Get the title from the key properties and the key file. 
   * 
   * @return the title
   */
  public String getTitle() {
    
    // A title property of " Plants " and a key file /k/plants.lk give "Plants - /k/plants.lk".
    // With only one of the two present, no separator is added.
    StringBuffer titleBuffer = new StringBuffer();
    Object titleObject = properties.get("key_title"); 
    if (titleObject != null) {
      if (StringUtils.isNotBlank(titleObject.toString())) {
        titleBuffer.append(titleObject.toString().trim());
      }
    }
    if (keyFile != null) {
      if (StringUtils.isNotBlank(keyFile.toString())) {
        if (titleBuffer.length() > 0) {
          titleBuffer.append(" - ");
        }
        titleBuffer.append(keyFile.toString());
      }
    }
    return titleBuffer.toString();
  }
  
  /**
   * Get the number of discarded entities. 
   * 
   * @return the number of discarded entities
   */
  public final int countDiscardedEntities() {
    
    // Only leaf or terminal entities are counted, so an entity group in the discarded tree adds
    // nothing itself.
    int discardedEntityCount = 0;
    Iterator entityIter = discardedEntityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      CoreItemTreeNode entityTreeNode = (CoreItemTreeNode) entityIter.next();
      // While the entity filter limits, entities outside filteredEntityIds are not counted.
      if (!entityFilterActive && !filteredEntityIds.get(entityTreeNode.getId().intValue())) {
        continue;
      }
      // A node in the discarded tree that is neither deselected nor excluded, such as a parent
      // kept for its children, is not counted.
      if (deselectedEntityIds.get(entityTreeNode.getId().intValue()) || 
          excludedEntityIds.get(entityTreeNode.getId().intValue())) {
        if (leafEntityIds.get(entityTreeNode.getId().intValue())) {
          discardedEntityCount++;
        }
      }
    }
    return discardedEntityCount;
  }
  
  /**
   * Get remaining entity count.
   * 
   * @return remaining entity count
   */
  public final int countRemainingEntities() {
    
    // Counts leaf entities that are included and not deselected, honouring the entity filter as
    // countDiscardedEntities does.
    int remainingEntityCount = 0;
    Iterator entityIter = remainingEntityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      CoreItemTreeNode entityTreeNode = (CoreItemTreeNode) entityIter.next();
      if (!entityFilterActive && !filteredEntityIds.get(entityTreeNode.getId().intValue())) {
        continue;
      }
      if (includedEntityIds.get(entityTreeNode.getId().intValue())) {
        if (!deselectedEntityIds.get(entityTreeNode.getId().intValue())) {
          if (leafEntityIds.get(entityTreeNode.getId().intValue())) {
            remainingEntityCount++;
          }
        }
      }
    }
    return remainingEntityCount;
  }
  
  /**
   * Count Selectable features. 
   * 
   * @return number of selectable features.
   */
  public final int countSelectableFeatures() {
    
    // Walks the available tree, so pruned, scoped-out or discarded features are not counted.
    int featureCount = 0;
    Iterator itemIter = availableFeatureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      if (!featureFilterActive && !filteredItemIds.get(itemTreeNode.getId().intValue())) {
        continue;
      }
      if (itemTreeNode.getType() == 1) {
        // A feature counts if it is a numeric leaf or has children all of type 2, the same rule
        // used for bestValueIds and scoredFeatureIds.
        if (itemTreeNode.getChildCount() == 0) {
          CoreFeature feature = (CoreFeature) itemTreeNode.getItem();
          if (feature.getScoreType() == ScoreType.NUMERIC) {
            featureCount++;
          }
        }
        else {
          if (itemTreeNode.getUniformChildType() == 2) {
            featureCount++;
          }
        }
      }
    }
    return featureCount;
  }
  
  /**
   * Get selected Feature count. 
   * 
   * @return number of selected features.
   */
  public final int getSelectedFeatureCount() {
    
    // Returns the maintained counter; countSelectedFeatures counts the bits instead.
    return selectedFeatureCount;
  }
  
  /**
   * Count the selected features.
   * 
   * @return number of selected features
   */
  public final int countSelectedFeatures() {
    
    return Common.cardinality(selectedFeatureIds);
  }

  /**
   * Count the selected states. 
   * 
   * @return number of selected states
   */
  public final int countSelectedStates() {
    
    return Common.cardinality(selectedStateIds);
  }
  
  /**
   * Find the lowest of min and highest of max values of a numeric feature. The scores of entities 
   * which have been discarded are ignored.
   * 
   * @param forFeature numeric feature
   * @return the lowest and the highest found values
   */
  public final NumericScoreDataValue[] computeNumericRange(CoreFeature forFeature) {
    
    // Scans only included entities, so discarded ones do not widen the range.
    if (forFeature == null) {
      throw new IllegalArgumentException("Cannot get min and max values for a null feature");
    }
    byte minValue;
    byte maxValue;
    
    // The feature's base unit and unit prefix are passed to ScoreUtils.convertScoreValue as its
    // conversion parameters.
    minValue = forFeature.getBaseUnit();
    maxValue = forFeature.getUnitPrefix();

    // Starting at NaN lets the first row found set both ends. With no included entity scored, both
    // ends stay NaN.
    NumericScoreDataValue min = new NumericScoreDataValue(Double.NaN, 0);
    NumericScoreDataValue max = new NumericScoreDataValue(Double.NaN, 0);
    
    Map scoreMap = numericScores.getScores(forFeature.getId());

    Iterator scoreIter = scoreMap.keySet().iterator();
    while (scoreIter.hasNext()) {
      Long entityId = (Long) scoreIter.next();
      if (!includedEntityIds.get(entityId.intValue())) {
        continue;
      }
      NumericScore score = (NumericScore) scoreMap.get(entityId);
      byte precision;
      NumericScoreDataRow row;
      for (int j = 0; j < score.getScoreData().getDataRowCount(); j++) {
        row = score.getScoreData().getDataRow(j);
        precision = row.getUnitPrefix();
        // A row unit prefix of -1 falls back to the feature's unit prefix.
        if (precision == -1) {
          precision = maxValue;
        }

        NumericScoreDataValue value1 = ScoreUtils.convertScoreValue(row.outsideMin, minValue, maxValue, precision);
        NumericScoreDataValue value2 = ScoreUtils.convertScoreValue(row.outsideMax, minValue, maxValue, precision);

        // Compares each row's outsideMin and outsideMax. Example: rows [2, 7] and [1, 5] give min
        // 1 and max 7.
        if (Double.isNaN(min.getValue()) || (value1.getValue() < min.getValue())) {
          min = value1;
        }
        if (Double.isNaN(max.getValue()) || (value2.getValue() > max.getValue())) {
          max = value2;
        }
      }
    }
    return new NumericScoreDataValue[] { min, max };
  }
  
  /**
   * Get a numeric input of the selected numeric feature.
   * 
   * @param featureId the feature id of the numeric feature.
   * @return a numeric input of the selected numeric feature or an empty string if feature is 
   *         not selected. 
   */
  public final String getNumericInputText(Long featureId) {

    if (featureId == null) {
      return "";
    }
    // The selected-feature bit is checked, then the stored input's toString is returned; an
    // unselected feature gives an empty string.
    if (selectedFeatureIds.get(featureId.intValue())) {
      return ((NumericScoreInputHolder) selectedNumericInputs.get(featureId)).toString();
    }
    return "";
  }
  
  /**
   * Get a numeric input of the selected numeric feature.
   * 
   * @param featureId the feature id of the numeric feature.
   * @return a numeric input or null if feature is not selected.
   */
  public final NumericScoreInputHolder getNumericInput(Long featureId) {

    if (featureId == null) {
      return null;
    }
    // Returns the holder itself, not a copy, so changing it changes what getMatchType matches
    // against.
    if (selectedFeatureIds.get(featureId.intValue())) {
      return (NumericScoreInputHolder) selectedNumericInputs.get(featureId);
    }
    return null;
  }
  
  /**
   * An Include Missing Values Flag.
   * 
   * @return the status of Include missing values flag.
   */
  public final boolean isIncludeMissingValues() {
    
    return includeMissingValues;
  }

  /**
   * Has dependencies.
   * 
   * @param state state
   * @return has dependencies
   */
  public final boolean hasDependencies(CoreState state) {
    
    return dependencyScores.hasScores(state.getId());
  }
  
  /**
   * Determine if any filters exist.
   * 
   * @return true if any filters exist, otherwise false
   */
  public final boolean hasFilters() {
    
    // allFilterIds is filled by refreshFilterSets, so this reports false until that has run.
    if (!allFilterIds.isEmpty()) {
      return true;
    }
    return false;
  }
  
  public abstract void openKey(URL url, TaskMetrics taskMetrics) throws CBITException, InterruptedException;

  /* Restores a pruned feature node, and its pruned states, to the available tree. */
  private void pruneFeatureBranch(CoreItemTreeNode featureNode) {
    
    CoreItemTreeNode childNode = null;
    
    // Used by disablePruning. States are restored first; restoring a state also creates its
    // feature node through ensureNodeInTree.
    if (featureNode.getUniformChildType() == 2) {
      for (int i = 0; i < featureNode.getChildCount(); i++) {
        childNode = featureNode.getChild(i);
        pruneStateBranch(childNode);
      }
    }
    // A feature discarded by dependencies stays out. If it is still absent, addNodeToTree copies
    // it together with all its master children.
    if (!discardedFeatureTree.containsId(featureNode.getId())) {
      addNodeToTree(featureNode, availableFeatureTree, true);
    }
    // The pruned bit is cleared even when the node stays out because it is discarded.
    prunedFeatureIds.clear(featureNode.getId().intValue());
  }
  
  /* Restores a pruned state node to the available tree. */
  private void pruneStateBranch(CoreItemTreeNode featureNode) {
    
    if (!discardedFeatureTree.containsId(featureNode.getId())) {
      addNodeToTree(featureNode, availableFeatureTree, true);
    }
    // The bit is cleared whether or not the state could be put back.
    prunedStateIds.clear(featureNode.getId().intValue());
  }

  private void restorePrunedNodes() {
    
    CoreItemTreeNode featureNode = null;
    CoreItemTreeNode stateNode = null;
    Long itemId = null;
    
    // First pass over pruned states. The helpers clear bits while the loop runs, and nextSetBit
    // simply skips cleared bits.
    int setIndex = prunedStateIds.nextSetBit(0);
    while (setIndex != -1) {
      itemId = new Long(setIndex);
      stateNode = featureTree.getNode(itemId);
      featureNode = stateNode.getParent();
      // A state whose feature is also pruned is judged together with its siblings by
      // restorePrunedChildren; otherwise only this state is checked.
      if (prunedFeatureIds.get(featureNode.getId().intValue())) {
        restorePrunedChildren(featureNode);
      }
      else {
        restoreIfScored(stateNode);
      }
      setIndex = prunedStateIds.nextSetBit(setIndex + 1);
    }
    
    // Second pass: only pruned numeric features are reconsidered here; features with states come
    // back through their states.
    setIndex = prunedFeatureIds.nextSetBit(0);
    while (setIndex != -1) {
      itemId = new Long(setIndex);
      featureNode = featureTree.getNode(itemId);
      CoreFeature feature = (CoreFeature) featureNode.getItem();
      if (feature.getScoreType() == ScoreType.NUMERIC) {
        unpruneRedundantFeatureNode(featureNode);
      }
      setIndex = prunedFeatureIds.nextSetBit(setIndex + 1);
    }
  }
  
  private void restoreIfScored(CoreItemTreeNode stateNode) {
    
    /* Iterate through remaining entities. */
    boolean unprune = false;
    Long entityId = null;
    CoreItemTreeNode entityNode = null;
    // Any remaining leaf or terminal entity that matches the state is enough to restore it.
    int entityIndex = includedEntityIds.nextSetBit(0);
    while (entityIndex != -1) {
      entityId = new Long(entityIndex);
      entityNode = entityTree.getNode(entityId);
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      // Parent entity groups are ignored; only entities with no children or marked terminal are
      // tested.
      if (entityNode.getChildCount() == 0 || entity.isTerminal()) {
        if (isStateMatching((CoreState) stateNode.getItem(), entity)) {
          unprune = true;
          break;
        }
      }
      entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
    }
    if (unprune) {
      unpruneRedundantStateNode(stateNode);
    }
  }
  
  /**
   * Sorts each state by how many remaining leaf entities match it: all of them (full), some
   * (partial) or none. Example: 4 states with S1 matching 5 of 5, S2 matching 2 of 5 and S3, S4
   * matching none give full 1, partial 1 and not-matched 2, so the second branch restores S1 and
   * S2.
   */
  private void restorePrunedChildren(CoreItemTreeNode featureNode) {
    BitSet excludeIds = new BitSet();
    BitSet includeIds = new BitSet();
    int numNotMatched = 0;
    int numPartial = 0;
    int numFull = 0;
    int totalScored = featureNode.getChildCount();
    for (int i = 0; i < featureNode.getChildCount(); i++) {
      CoreFeatureTreeNode childStateNode = (CoreFeatureTreeNode) featureNode.getChild(i);
    
      int remainingCount = 0;
      int numMatched = 0;
      /* Iterate through unpruned entities for this state. */
      Long entityId = null;
      CoreItemTreeNode entityNode = null;
      int entityIndex = includedEntityIds.nextSetBit(0);
      while (entityIndex != -1) {
        entityId = new Long(entityIndex);
        entityNode = entityTree.getNode(entityId);
        CoreEntity entity = (CoreEntity) entityNode.getItem();
        if (entityNode.getChildCount() == 0 || entity.isTerminal()) {
          remainingCount++;
          if (isStateMatching((CoreState) childStateNode.getItem(), entity)) {
            numMatched++;
          }
        }
        entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
      }
      // A full state is only counted when at least one entity remains, so with no remaining entity
      // every state is not matched.
      if ((numMatched > 0) && (numMatched == remainingCount)) {
        includeIds.set(childStateNode.getId().intValue());
        numFull++;
      }
      else if (numMatched > 0) {
        excludeIds.set(childStateNode.getId().intValue());
        numPartial++;
      }
      else {
        numNotMatched++;
      }
    }
    // Nothing is restored unless some state splits the remaining entities.
    if (numPartial != 0) {
      // totalScored - numNotMatched == numPartial holds exactly when no state is full; every state
      // with a match is then restored.
      if (totalScored - numNotMatched == numPartial) {
        for (int i = featureNode.getChildCount(); i > 0; i--) {
          unpruneRedundantStateNode(featureNode.getChild(i - 1));
        }
      }
      else if ((numFull > 0) && (numPartial + numFull < totalScored)) {
        // Reached when some state is full and at least one state matches nothing; full and partial
        // states come back, unmatched ones stay pruned.
        for (int i = featureNode.getChildCount(); i > 0; i--) {
          CoreItemTreeNode childStateNode = featureNode.getChild(i - 1);
          if (excludeIds.get(childStateNode.getId().intValue())) {
            unpruneRedundantStateNode(childStateNode);
          }
          else {
            if (includeIds.get(childStateNode.getId().intValue())) {
              unpruneRedundantStateNode(childStateNode);
            }
          }
        }
      }
      else {
        // Reached when every state matches some entity and at least one is full; only the partial
        // states come back.
        for (int i = featureNode.getChildCount(); i > 0; i--) {
          CoreItemTreeNode childStateNode = featureNode.getChild(i - 1);
          if (excludeIds.get(childStateNode.getId().intValue())) {
            unpruneRedundantStateNode(childStateNode);
          }
        }
      }
    }
    // The feature's pruned bit is cleared only if some state actually made it back under the
    // available copy.
    CoreItemTreeNode availableNode = availableFeatureTree.getNode(featureNode.getId());
    if (availableNode != null) {
      if (availableNode.getChildCount() > 0) {
        prunedFeatureIds.clear(availableNode.getId().intValue());
      }
    }
  }
  
  private void unpruneRedundantFeatureNode(CoreItemTreeNode featureNode) {
    boolean unprune = false;

    /* Iterate through remaining entities. */
    Long entityId = null;
    CoreItemTreeNode entityNode = null;
    // One matching remaining leaf entity is enough to put a numeric feature back.
    int entityIndex = includedEntityIds.nextSetBit(0);
    while (entityIndex != -1) {
      entityId = new Long(entityIndex);
      entityNode = entityTree.getNode(entityId);
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      if (entityNode.getChildCount() == 0 || entity.isTerminal()) {
        if (isFeatureMatching((CoreFeature) featureNode.getItem(), entity)) {
          unprune = true;
          break;
        }
      }
      entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
    }
    
    if (unprune) {
      // A feature discarded by dependencies stays out, but its pruned bit is still cleared below.
      if (!discardedFeatureTree.containsId(featureNode.getId())) {
        addNodeToTree(featureNode, availableFeatureTree, true);
        logger.debug("unpruneRedundantFeatureNode(): restored: " + featureNode);
      }
      prunedFeatureIds.clear(featureNode.getId().intValue());
    }
  }
  
  private void unpruneRedundantStateNode(CoreItemTreeNode stateNode) {

    if (!discardedFeatureTree.containsId(stateNode.getId())) {
      addNodeToTree(stateNode, availableFeatureTree, true);
      logger.debug("unpruneRedundantStateNode(): restored: " + stateNode);
    }
    // Cleared even when the state stays hidden in the discarded tree.
    prunedStateIds.clear(stateNode.getId().intValue());
  }

  private void pruneNormalFeatures() {
    
    CoreItemTreeNode featureNode = null;
    Iterator itemIter = featureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      // Walks the master tree for order but acts only on ids still present in the available tree.
      if (!availableFeatureTree.containsId(itemTreeNode.getId())) {
        continue;
      }
      // While the feature filter limits, features outside filteredItemIds are not pruned.
      if (!featureFilterActive && !filteredItemIds.get(itemTreeNode.getId().intValue())) {
        continue;
      }
      if (itemTreeNode.getType() != 1) {
        continue;
      }
      
      // Works on the available copy, so child counts reflect the states still shown, not the
      // master's.
      featureNode = availableFeatureTree.getNode(itemTreeNode.getId());
      if (featureNode.getUniformChildType() == 2) {
        performPruneNormalFeature(featureNode);
      }
      else {
        CoreFeature feature = (CoreFeature) featureNode.getItem();
        // Features with state children are judged state by state; numeric features are judged as a
        // whole.
        if (feature.getScoreType() == ScoreType.NUMERIC) {
          pruneNumericFeature(featureNode);
        }
      }
    }
  }
  
  private void performPruneNormalFeature(CoreItemTreeNode featureNode) {
    
    logger.debug("performPruneNormalFeature(): featureNode: " + featureNode);
    
    // Candidates are states matched by no remaining leaf entity and neither selected nor carrying
    // dependencies; a state matched by every remaining entity is counted as numStatesScoredAll.
    BitSet nodesToPrune = new BitSet();
    int numStatesTotal = 0;
    int numStatesPruned = 0;
    int numStatesScoredAll = 0;
    
    numStatesTotal = featureNode.getChildCount();
    
    for (int i = featureNode.getChildCount(); i > 0; i--) {
      CoreItemTreeNode childStateNode = featureNode.getChild(i - 1);

      int remainingCount = 0;
      int numMatched = 0;
      /* Iterate through unpruned entities for this state. */
      Long entityId = null;
      CoreItemTreeNode entityNode = null;
      // Only leaf or terminal included entities count toward remainingCount, matching the rule
      // used when restoring.
      int entityIndex = includedEntityIds.nextSetBit(0);
      while (entityIndex != -1) {
        entityId = new Long(entityIndex);
        entityNode = entityTree.getNode(entityId);
        CoreEntity entity = (CoreEntity) entityNode.getItem();
        if (entityNode.getChildCount() == 0 || entity.isTerminal()) {
          remainingCount++;
          if (isStateMatching((CoreState) childStateNode.getItem(), entity)) {
            numMatched++;
          }
        }
        entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
      }
      // A state nobody matches is a candidate only if isUnscoredState holds, so selected states
      // and states with dependencies are kept.
      if (numMatched == 0)  {
        if (isUnscoredState(childStateNode)) {
          nodesToPrune.set(childStateNode.getId().intValue());
          numStatesPruned++;
        }
      }
      else if (numMatched == remainingCount) {
        numStatesScoredAll++;
      }
    }
    logger.debug("performPruneNormalFeature(): numStatesTotal: " + numStatesTotal);
    logger.debug("performPruneNormalFeature(): numStatesPruned: " + numStatesPruned);
    logger.debug("performPruneNormalFeature(): numStatesScoredAll: " + numStatesScoredAll);
    // Every state is either a candidate or matched by all remaining entities, so the feature
    // cannot split them. Example: 4 entities, S1 matched by all 4, S2 and S3 by none: 2 + 1 = 3
    // states, so S2, S3 and, if unscored, S1 are removed.
    if (numStatesPruned + numStatesScoredAll == numStatesTotal) {
      // Children are visited from last to first, so removing a child shifts only children already
      // visited.
      for (int i = featureNode.getChildCount(); i > 0; i--) {
        CoreItemTreeNode childStateNode = featureNode.getChild(i - 1);
        if (nodesToPrune.get(childStateNode.getId().intValue())) {
          pruneRedundantStateNode(childStateNode);
        }
        else if (isUnscoredState(childStateNode)) {
          // States matched by every entity are removed too when unscored, since they separate
          // nothing.
          pruneRedundantStateNode(childStateNode);
        }
      }
    }
    else if (!((numStatesTotal - numStatesPruned == 1) && (numStatesScoredAll == 0))) {
      // Otherwise candidates are removed, except when exactly one non-candidate state would remain
      // and no state matches every entity.
      if (numStatesPruned > 0) {
        for (int i = featureNode.getChildCount(); i > 0; i--) {
          CoreItemTreeNode childStateNode = featureNode.getChild(i - 1);
          if (nodesToPrune.get(childStateNode.getId().intValue())) {
            pruneRedundantStateNode(childStateNode);
          }
        }
      }
    }

    /* If there is only one child node and this state node remains unscored, then prune this state. */
    if (featureNode.getChildCount() == 1) {
      // After the removals above, a single state left that is unscored is removed as well.
      CoreItemTreeNode childStateNode = featureNode.getChild(0);
      if (isUnscoredState(childStateNode)) {
        pruneRedundantStateNode(childStateNode);
      }
    }
    // Removing the last child through removeFromTreeRecursive already takes the feature node out
    // of the available tree, so this step mainly records the feature as pruned.
    if (featureNode.getChildCount() == 0) {
      pruneRedundantFeatureNode(featureNode);
    }
  }

  private boolean isUnscoredState(CoreItemTreeNode stateNode) {
    
    boolean unscoredState = false;
    boolean selectedState = false;
    boolean dependencyState = false;
    if (selectedStateIds.get(stateNode.getId().intValue())) {
      selectedState = true;
    }
    // Dependencies in either direction make a state count as scored.
    if (dependencyScores.hasScores(stateNode.getId())) {
      dependencyState = true;
    }
    if (!selectedState && !dependencyState) {
      unscoredState = true;
    }
    return unscoredState;
  }

  private void pruneNumericFeature(CoreItemTreeNode featureNode) {
    
    logger.debug("performPruneNumericFeature(): featureNode: " + featureNode);
    boolean featureMatched = false;

    CoreFeature feature = (CoreFeature) featureNode.getItem();
    // A selected numeric feature is never pruned, even when no remaining entity matches it.
    boolean selectedFeature = selectedFeatureIds.get(feature.getId().intValue());
    
    /* Iterate through remaining entities. */
    Long entityId = null;
    CoreItemTreeNode entityNode = null;
    int entityIndex = includedEntityIds.nextSetBit(0);
    while (entityIndex != -1) {
      entityId = new Long(entityIndex);
      entityNode = entityTree.getNode(entityId);
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      // Stops at the first matching leaf or terminal remaining entity.
      if (entityNode.getChildCount() == 0 || entity.isTerminal()) {
        if (isFeatureMatching(feature, entity)) {
          featureMatched = true;
          break;
        }
      }
      entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
    }
    if (!featureMatched && !selectedFeature) {
      pruneRedundantFeatureNode(featureNode);
    }
  }

  private void pruneRedundantFeatureNode(CoreItemTreeNode featureNode) {
    
    // Removes the node with its subtree, and any ancestors left empty, when present. The pruned
    // bit is set either way.
    if (availableFeatureTree.containsId(featureNode.getId())) {
      removeFromTreeRecursive(featureNode, availableFeatureTree);
      logger.debug("pruneRedundantFeatureNode(): removed: " + featureNode);
    }
    prunedFeatureIds.set(featureNode.getId().intValue());
  }

  private void pruneRedundantStateNode(CoreItemTreeNode stateNode) {
    
    if (availableFeatureTree.containsId(stateNode.getId())) {
      removeFromTreeRecursive(stateNode, availableFeatureTree);
      logger.debug("pruneRedundantStateNode(): removed: " + stateNode);
    }
    // Records the prune even when the state was already absent, so restorePrunedNodes reconsiders
    // it later.
    prunedStateIds.set(stateNode.getId().intValue());
  }

  /**
   * Restart the key, keeping the states listed in the restart state ids selected.
   */
  public final void restart() {

    // 1. clearing state
    
    resetFeatureTrees();
    // Display trees are emptied here and rebuilt from the master trees in step 2, after the
    // position maps exist.
    resetEntityTrees();
    selectedFeatureIds.clear();
    selectedStateIds.clear();
    selectedNumericInputs.clear();
    selectedFeatureCount = 0;
    selectedItemCount = 0;
    
    excludedEntityIds.clear();
    // Or-ed with allEntityIds rather than cleared, so every entity starts included. allEntityIds
    // is filled by refreshFilterSets.
    includedEntityIds.or(allEntityIds);
    // User deselections are dropped on restart, unlike the restart state list.
    deselectedEntityIds.clear();
    entityItemCounts.clear();
    entityCounts.clear();
    entityScoreSums.clear();
    stateDependencyCounts.clear();
    
    pendingRecompute = false;
    pruningActive = false;
    prunedFeatureIds.clear();
    prunedStateIds.clear();
    bestValues.clear();
    scoreMap.clear();
    differenceValues.clear();

    // When filtersUnset is true, the filter sets from before the restart stay in force.
    if (!filtersUnset) {
      initFilters();
    }

    // 2. rebuilding positions, names and trees

    featurePositions = new HashMap(featureTree.getFeatureCount() + featureTree.getStateCount());
    // The preorder walk visits every parent, the root included, and records each child's index
    // under it; these positions drive findInsertIndex.
    Iterator nodeIter = featureTree.getRootNode().preorderIterator();
    CoreItemTreeNode currNode = null;
    CoreItemTreeNode nextNode = null;
    while (nodeIter.hasNext()) {
      currNode = (CoreItemTreeNode) nodeIter.next();
      for (int i = 0; i < currNode.getChildCount(); i++) {
        nextNode = currNode.getChild(i);
        featurePositions.put(nextNode.getId(), new Integer(i));
      }
    }
    // The position maps must exist before the trees are rebuilt, because addNodeToTree orders
    // every insert by them.
    buildEntityPositions();
    // Hierarchy names are assigned only to items that have none yet, so a second restart keeps the
    // first names.
    assignItemNames();
    collectBestFeatureIds(featureTree);
    collectEntityIds(entityTree);
    rebuildFeatureTrees();
    rebuildEntityTrees();
    // The scoping matrix must be filled before performScoping reads it in step 4.
    computeScopingMatrix();
    // Gives each entity zeroed values in entityCounts, so updateSelections, which walks
    // entityCounts row by row, also sees entities that match nothing.
    resetEntityScores();
    
    // 3. restoring state selections

    if (restartStateIds != null) {
      for (Long nextStateId : (List<Long>) restartStateIds) {
        CoreState nextState = null;
        // Ids missing from featureTree, or naming something other than a state, are skipped
        // silently.
        if (featureTree.containsId(nextStateId)) {
          CoreFeatureTreeNode stateNode = (CoreFeatureTreeNode) featureTree.getNode(nextStateId);
          if (stateNode.getItem() instanceof CoreState) {
            nextState = (CoreState) stateNode.getItem();
          }
        }
        if (nextState != null) {
          logger.debug("restart(): selecting stateId: " + nextStateId);
          // restoring is true, so each call only updates counters, the chosen tree and
          // dependencies; the entity sets are rebuilt once below.
          selectState(nextState, true, false);
        }
      }
    }
    
    // 4. rebuilding selections, dependencies and scoping
    
    updateSelections();
    // Runs after the re-selection, and discards every state that some state depends on positively,
    // adding to its required count.
    pruneInitialDependencies();
    performScoping();
    // Best values are recomputed only when a recompute is marked and the score list is enabled.
    if (pendingRecompute && scoreListEnabled) {    
      computeBestValues();
    }
  }

  /**
   * Initialize filters which have a default selection.
   */
  public final void initFilters() {

    BitSet filteredFeatureIds = new BitSet();
    BitSet filteredEntityIds = new BitSet();
    // Reads each filter's default selection. Example: one selected entity filter and no selected
    // feature filter leave the feature filter flag true (no limit) and the entity filter flag
    // false.
    Iterator filterIter = filterTree.getRootNode().preorderIterator();
    filterIter.next();
    while (filterIter.hasNext()) {
      CoreItemTreeNode filterTreeNode = (CoreItemTreeNode) filterIter.next();
      CoreFilter filter = (CoreFilter) filterTreeNode.getItem();
      if (filter.getFilterType() == CoreFilterType.FEATURE) {
        if (filter.isSelected()) {
          filteredFeatureIds.set(filter.getId().intValue());
        }
      }
      else if (filter.getFilterType() == CoreFilterType.ENTITY) {
        if (filter.isSelected()) {
          filteredEntityIds.set(filter.getId().intValue());
        }
      }
    }

    // A flag becomes false only when at least one filter of that kind is selected.
    featureFilterActive = (BitSetUtils.countSetBits(filteredFeatureIds) == 0);
    entityFilterActive = (BitSetUtils.countSetBits(filteredEntityIds) == 0);
    BitSet filterIds = new BitSet();
    filterIds.or(filteredFeatureIds);
    filterIds.or(filteredEntityIds);
    // Both kinds of selected filter ids go into one set, because computeFilterSets tells them
    // apart by type.
    computeFilterSets(filterIds);
  }
  
  /**
   * Mark an entity as deselected.
   * 
   * @param entity entity 
   */
  public final void setEntityDeselected(CoreEntity entity) {
    
    Long entityId = entity.getId();
    // Setting an already set bit changes nothing, so deselecting twice is harmless.
    if (!deselectedEntityIds.get(entityId.intValue())) {
      deselectedEntityIds.set(entityId.intValue());
    }

    /* Rebuild lists of selectable values. */
    updateSelections();
    // updateSelections moves the entity to the discarded tree, and scoping then rechecks features
    // against the entities that remain.
    performScoping();

    // Pruning after a deselection may hide more features, since fewer entities remain.
    if (pruningActive && pruneNormalEnabled) {    
      pruneNormalFeatures();
    }
    
    if (pendingRecompute && scoreListEnabled) {    
      computeBestValues();
    }
  }
  
  /**
   * Mark an entity as not deselected.
   * 
   * @param entity entity 
   */
  public final void clearEntityDeselected(CoreEntity entity) {
    
    Long entityId = entity.getId();
    if (deselectedEntityIds.get(entityId.intValue())) {
      deselectedEntityIds.clear(entityId.intValue());
    }

    /* Rebuild lists of selectable values. */
    updateSelections();
    // After clearing, the entity can return to the remaining tree if its counters still meet every
    // choice.
    performScoping();

    if (pruningActive && pruneNormalEnabled) {    
      pruneNormalFeatures();
    }
    
    if (pendingRecompute && scoreListEnabled) {    
      computeBestValues();
    }
  }
  
  /**
   * Select a numeric feature and numeric input for it. If numeric feature is already 
   * selected, the selected input is replaced.
   * 
   * @param feature numeric feature
   * @param numericInput numeric input
   */
  public final void selectNumericFeature(CoreFeature feature,
      NumericScoreInputHolder numericInput) {

    if (feature == null) {
      throw new IllegalArgumentException(
              "Cannot select a null numeric feature.");
    }
    // Only numeric features can be selected here; state features are selected through selectState.
    if (feature.getScoreType() != ScoreType.NUMERIC) {
      throw new IllegalArgumentException("Cannot select feature: " + feature
              + " as it is not numeric.");
    }
    Long featureId = feature.getId();
    // Replacing the input of an already selected feature does not raise the selection counts. The
    // old input's match counts are taken off before the new input is counted.
    if (!selectedFeatureIds.get(featureId.intValue())) {
      selectedFeatureIds.set(featureId.intValue());
      selectedFeatureCount++;
      selectedItemCount++;
    }
    else {
      // This must run before the put below, because getMatchType looks the input up in
      // selectedNumericInputs.
      decrementMatchCounts((CoreItem) feature);
    }
    selectedNumericInputs.put(featureId, numericInput);
    
    // Copies the feature under its master ancestors only the first time it is selected.
    if (!chosenFeatureTree.containsId(feature.getId())) {
      CoreItemTreeNode node = featureTree.getNode(feature.getId());
      addNodeToTree(node, chosenFeatureTree, true);
    }
    // Counts matches against the new input, which was stored just above.
    incrementMatchCounts(featureTree.getNode(feature.getId()).getItem());
    
    /* Rebuild lists of selectable values. */
    updateSelections();
    performScoping();

    if (pruningActive && pruneNormalEnabled) {    
      pruneNormalFeatures();
    }
    
    if (pendingRecompute && scoreListEnabled) {    
      computeBestValues();
    }
  }

  /**
   * Select a state.
   * 
   * @param state state
   * @param restoring true to skip the rebuild of selectable values
   * @param enableScoping true to skip pruning and best value computation
   */
  public final void selectState(CoreState state, boolean restoring, boolean enableScoping) {
    
    logger.debug("selectState(): start: " + System.currentTimeMillis());

    // Selecting an already selected state is rejected before any counter changes.
    if (selectedStateIds.get(state.getId().intValue())) {
      throw new IllegalArgumentException("Cannot select item: " + state + " as it has been already selected.");
    }
    
    CoreItem item = state;
    if (selectedStateIds.get(item.getId().intValue())) {
      throw new IllegalArgumentException("Cannot select item: " + item + " as it has been already selected.");
    }

    if (item instanceof CoreState) {
      // The state bit and selectedItemCount change together, keeping the counter equal to the
      // number of chosen items.
      selectedStateIds.set(item.getId().intValue());
      selectedItemCount++;

      // The parent feature is marked selected with the first of its states, and
      // selectedFeatureCount rises only then.
      CoreFeature selectedFeature = (CoreFeature) featureTree.getNode(item.getId()).getParent().getItem();
      if (!selectedFeatureIds.get(selectedFeature.getId().intValue())) {
        selectedFeatureIds.set(selectedFeature.getId().intValue());
        selectedFeatureCount++;
      }
    }
    // addNodeToTree copies the state under its feature in the chosen tree, creating the feature
    // node if needed.
    if (!chosenFeatureTree.containsId(item.getId())) {
      CoreItemTreeNode node = featureTree.getNode(item.getId());
      addNodeToTree(node, chosenFeatureTree, true);
    }
    
    // Counters are raised before the entity sets are rebuilt, since updateSelections reads them.
    CoreItemTreeNode node = featureTree.getNode(item.getId());
    incrementMatchCounts(node.getItem());
    
    /* Handle resulting state dependencies. */
    if (dependencyScores.hasScores(item.getId())) {
      // Negative targets are worked out across all selected sibling states, while positive targets
      // come from this state alone.
      selectNegativeDependentStates(state);
      selectPositiveDependentStates(state);
    }
    
    /* Rebuild lists of selectable values, if not restoring state. */
    if (restoring) {
      // With restoring set, the method returns here and the entity sets and trees stay as they
      // were until the caller runs updateSelections, as restart does.
      return;
    }
    updateSelections();
    performScoping();
    
    // With enableScoping set, neither pruning nor best values run after the rebuild.
    if (pruningActive && pruneNormalEnabled && !enableScoping) {    
      pruneNormalFeatures();
    }
    if (pendingRecompute && scoreListEnabled && !enableScoping) {    
      computeBestValues();
    }
    logger.debug("selectState(): end: " + System.currentTimeMillis());
  }
  
  private void selectNegativeDependentStates(CoreState state) {
    
    BitSet allStateIdSet;
    BitSet everyStateIdSet;
    BitSet anyStateIdSet;
    
    // numSelected counts the selected states of the same feature, the new one included, since its
    // bit was set before this call.
    int numSelected = 0;
    
    Long stateId = null;
    allStateIdSet = new BitSet();
    everyStateIdSet = new BitSet();
    BitSet negativeDependentIdSet = null;
    // Works on the siblings of the state under its master parent feature.
    CoreItemTreeNode parentNode = featureTree.getNode(state.getId()).getParent();
    CoreItemTreeNode childNode = null;
    for (int i = 0; i < parentNode.getChildCount(); i++) {
      childNode = parentNode.getChild(i);
      if (selectedStateIds.get(childNode.getId().intValue())) {
        numSelected++;
        negativeDependentIdSet = getNegativeDependencyIds((CoreState) childNode.getItem());
        // The first selected sibling seeds both sets; later ones widen the union and narrow the
        // intersection.
        if (numSelected == 1) {
          allStateIdSet.or(negativeDependentIdSet);
          everyStateIdSet.or(negativeDependentIdSet);
        }
        else {
          allStateIdSet.or(negativeDependentIdSet);
          everyStateIdSet.and(negativeDependentIdSet);
        }
      }
    }

    logger.debug("selectNegativeDependentState(): allStateIdSet: " + BitSetUtils.joinSetBitIndices(allStateIdSet));
    logger.debug("selectNegativeDependentState(): everyStateIdSet: " + BitSetUtils.joinSetBitIndices(everyStateIdSet));
    anyStateIdSet = (BitSet) allStateIdSet.clone();
    // Union xor intersection leaves the ids negated by some selected sibling but not all. Example:
    // S1 negates {A, B} and S2 negates {B, C}: union {A, B, C}, intersection {B}, any {A, C}.
    anyStateIdSet.xor(everyStateIdSet);
    logger.debug("selectNegativeDependentState(): anyStateIdSet: " + BitSetUtils.joinSetBitIndices(anyStateIdSet));
    
    CoreItemTreeNode stateNode = null;
    // Each state negated by every selected sibling gets its negative count raised and is moved
    // from the available tree to the discarded tree.
    int stateIndex = everyStateIdSet.nextSetBit(0);
    while (stateIndex != -1) {
      stateId = new Long(stateIndex);
      stateDependencyCounts.incValue(stateId, keyNegativeDependency);
      stateNode = featureTree.getNode(stateId);
      if (!discardedFeatureTree.containsId(stateId)) {
        addNodeToTree(stateNode, discardedFeatureTree, true);
      }
      if (availableFeatureTree.containsId(stateId)) {
        removeFromTreeRecursive(stateNode, availableFeatureTree);
        logger.debug("selectNegativeDependentState(): removed: " + stateNode);
      }
      stateIndex = everyStateIdSet.nextSetBit(stateIndex + 1);
    }
    
    // With a single selected state the union equals the intersection, so anyStateIdSet is empty
    // and this pass is skipped.
    if (numSelected > 1) {
      stateIndex = anyStateIdSet.nextSetBit(0);
      while (stateIndex != -1) {
        stateId = new Long(stateIndex);
        // The decrement never takes the count below 0.
        if (stateDependencyCounts.getValue(stateId, keyNegativeDependency) > 0) {
          stateDependencyCounts.decValue(stateId, keyNegativeDependency);
        }
        if (stateDependencyCounts.getValue(stateId, keyNegativeDependency) == 0) {
          // A state comes back only when nothing negates it and it either has no required
          // dependency or one of its requirers is selected.
          if ((stateDependencyCounts.getValue(stateId, keyRequiredDependency) == 0) ||
              (stateDependencyCounts.getValue(stateId, keyPositiveDependency) > 0)) {
            stateNode = featureTree.getNode(stateId);
            if (discardedFeatureTree.containsId(stateId)) {
              removeFromTreeRecursive(stateNode, discardedFeatureTree);
            }
            if (!availableFeatureTree.containsId(stateId)) {
              addNodeToTree(stateNode, availableFeatureTree, true);
              logger.debug("selectNegativeDependentState(): restored: " + stateNode);
            }
          }
        }
        stateIndex = anyStateIdSet.nextSetBit(stateIndex + 1);
      }
    }
  }
  
  private void selectPositiveDependentStates(CoreState state) {
    
    int stateIndex;
    Long stateId = null;

    // The positive targets of the selected state alone, that is, its dependency entries with value
    // 1.
    BitSet posIdSet = getPositiveDependencyIds(state);
    logger.debug("selectPositiveDependentState(): posIdSet: " + BitSetUtils.joinSetBitIndices(posIdSet));
    stateIndex = posIdSet.nextSetBit(0);
    while (stateIndex != -1) {
      stateId = new Long(stateIndex);
      stateDependencyCounts.incValue(stateId, keyPositiveDependency);
      // After the increment the positive count is above 0, so only a negative count can keep the
      // state hidden.
      if (stateDependencyCounts.getValue(stateId, keyNegativeDependency) == 0) {
        if ((stateDependencyCounts.getValue(stateId, keyRequiredDependency) == 0) ||
            (stateDependencyCounts.getValue(stateId, keyPositiveDependency) > 0)) {
          CoreItemTreeNode stateNode = featureTree.getNode(stateId);
          if (discardedFeatureTree.containsId(stateId)) {
            removeFromTreeRecursive(stateNode, discardedFeatureTree);
          }
          if (!availableFeatureTree.containsId(stateId)) {
            addNodeToTree(stateNode, availableFeatureTree, true);
            logger.debug("selectPositiveDependentState(): restored: " + stateNode);
          }
        }
      }
      stateIndex = posIdSet.nextSetBit(stateIndex + 1);
    }
  }
  
  private void unselectPositiveDependentStates(CoreState state) {
    
    int stateIndex;
    Long stateId = null;

    // The positive targets of the state being unselected.
    BitSet posIdSet = getPositiveDependencyIds(state);
    logger.debug("unselectPositiveDependentState(): posIdSet: " + BitSetUtils.joinSetBitIndices(posIdSet));
    stateIndex = posIdSet.nextSetBit(0);
    while (stateIndex != -1) {
      stateId = new Long(stateIndex);
      // The decrement never takes the count below 0.
      if (stateDependencyCounts.getValue(stateId, keyPositiveDependency) > 0) {
        stateDependencyCounts.decValue(stateId, keyPositiveDependency);
      }
      // When no selected state still requires it, the state is moved to the discarded tree, even
      // if it had no required dependency.
      if (stateDependencyCounts.getValue(stateId, keyPositiveDependency) == 0) {
        CoreItemTreeNode stateNode = featureTree.getNode(stateId);
        if (!discardedFeatureTree.containsId(stateId)) {
          addNodeToTree(stateNode, discardedFeatureTree, true);
        }
        if (availableFeatureTree.containsId(stateId)) {
          removeFromTreeRecursive(stateNode, availableFeatureTree);
          logger.debug("unselectPositiveDependentState(): removed: " + stateNode);
        }
      }
      stateIndex = posIdSet.nextSetBit(stateIndex + 1);
    }
  }
  
  @SuppressWarnings("unchecked")
  private BitSet getPositiveDependencyIds(CoreState state) {
    
    BitSet positiveDependentIds = new BitSet();
    Long stateId = null;
    DependencyScore score = null;
    // Keyed by target state id; entries with value 1 go here, those with value 0 to the negative
    // set, and other values to neither.
    Map stateDependencyMap = dependencyScores.getScores(state.getId());
    Iterator scoreIter = stateDependencyMap.keySet().iterator();
    while (scoreIter.hasNext()) {
      stateId = (Long) scoreIter.next();
      score = (DependencyScore) stateDependencyMap.get(stateId);
      if (score.getValue() == 1) {
        positiveDependentIds.set(stateId.intValue());
      }
    }
    return positiveDependentIds;
  }
  
  @SuppressWarnings("unchecked")
  private BitSet getNegativeDependencyIds(CoreState state) {
    
    BitSet negativeDependentIds = new BitSet();
    Long stateId = null;
    DependencyScore score = null;
    Map stateDependencyMap = dependencyScores.getScores(state.getId());
    Iterator scoreIter = stateDependencyMap.keySet().iterator();
    while (scoreIter.hasNext()) {
      stateId = (Long) scoreIter.next();
      score = (DependencyScore) stateDependencyMap.get(stateId);
      if (score.getValue() == 0) {
        negativeDependentIds.set(stateId.intValue());
      }
    }
    return negativeDependentIds;
  }

  private void removeFromTree(CoreItemTreeNode itemTreeNode, CoreItemTree itemTree) {
    
    // In the remaining tree, an emptied parent stays while it is still included; in the other
    // trees it stays while it is excluded.
    if (itemTree == remainingEntityTree) {
      removeFromTreeIfLeaf(itemTreeNode, itemTree, includedEntityIds);
    }
    else {
      removeFromTreeIfLeaf(itemTreeNode, itemTree, excludedEntityIds);
    }
  }

  private void removeFromTreeIfLeaf(CoreItemTreeNode treeNode, CoreItemTree itemTree, 
                                    BitSet activeIds) {
    
    // An id absent from this tree leaves the tree unchanged.
    if (!itemTree.containsId(treeNode.getId())) {
      return;
    }
    
    int index;
    CoreItemTreeNode treeNode3 = itemTree.getNode(treeNode.getId());
    CoreItemTreeNode treeNode2 = treeNode3.getParent();
    // A parent carrying ROOT_ID is replaced by this tree's own root node object.
    if (treeNode2.getId().longValue() == CoreItemTree.ROOT_ID.longValue()) {
      treeNode2 = itemTree.getRootNode();
    }
    // Only a leaf is removed; a node that still has children stays where it is.
    if (treeNode3.getChildCount() == 0) {
      index = treeNode2.indexOf(treeNode3);
      // The event is fired before the removal, while the index still points at the node.
      getTreeModel(itemTree).fireNodeRemoved(treeNode2, index, treeNode3);
      treeNode2.removeChild(treeNode3);
      itemTree.removeNode(treeNode3);
      
      if (treeNode2 != itemTree.getRootNode()) {
        // Climbs upward. Example: group G holds only entity E in the remaining tree; removing E
        // leaves G empty, and G goes too unless its id is in includedEntityIds.
        if ((treeNode2.getChildCount() == 0) && (!activeIds.get(treeNode2.getId().intValue()))) {
          removeFromTreeIfLeaf(treeNode2, itemTree, activeIds);
        }
      }
    }
  }
  
  private void removeFromTreeRecursive(CoreItemTreeNode treeNode, CoreItemTree itemTree) {
    
    // Removes the node with its whole subtree, with no active-set check, and absent ids are
    // ignored.
    if (itemTree.containsId(treeNode.getId())) {
      int index;
      CoreItemTreeNode treeNode3 = itemTree.getNode(treeNode.getId());
      CoreItemTreeNode treeNode2 = treeNode3.getParent();
    
      // The index is taken before removal so that listeners receive the removed node's former
      // position.
      index = treeNode2.indexOf(treeNode3);
      getTreeModel(itemTree).fireNodeRemoved(treeNode2, index, treeNode3);
      treeNode2.removeChild(treeNode3);
      itemTree.removeNode(treeNode3);
      
      if (treeNode2 != itemTree.getRootNode()) {
        // Ancestors emptied by the removal are removed as well, up to but not including the root.
        if (treeNode2.getChildCount() == 0) {
          removeFromTreeRecursive(treeNode2, itemTree);
        }
      }
    }
  }

  private CoreItemTreeModel getTreeModel(CoreItemTree itemTree) {
    
    // A mode of 1 selects the list model; any other value selects the tree model.
    if (itemTree == availableFeatureTree) {
      if (featureModelMode == 1) {
        return availableFeatureListModel;
      }
      return availableFeatureTreeModel;
    }
    else if (itemTree == chosenFeatureTree) {
      if (featureModelMode == 1) {
        return chosenFeatureListModel;
      }
      return chosenFeatureTreeModel;
    }
    else if (itemTree == discardedFeatureTree) {
      // The discarded-feature and shortcut trees have only one model each, whatever the mode.
      return discardedFeatureTreeModel;
    }
    else if (itemTree == shortcutFeatureTree) {
      return shortcutFeatureTreeModel;
    }
    else if (itemTree == remainingEntityTree) {
      if (entityModelMode == 1) {
        return remainingEntityListModel;
      }
      return remainingEntityTreeModel;
    }
    else if (itemTree == discardedEntityTree) {
      if (entityModelMode == 1) {
        return discardedEntityListModel;
      }
      return discardedEntityTreeModel;
    }
    // An unknown tree is logged and null is returned, so the caller's event call would fail.
    logger.error("getTreeModel(): unknown tree, itemTree: " + itemTree);
    return null;
  }
  
  /**
   * Set include Unknown values.
   * 
   * @param enabled the status of Include unknown values.
   */
  public final void setIncludeUnknownValues(boolean enabled) {
    
    // The off-pass must run while the old flag is still set, because getMatchType reads it;
    // otherwise the decrement could take off matches that were never counted.
    recountSelections(false);
    includeUnknownValues = enabled;
    recountSelections(true);
  }

  /*
   * The matches of the chosen items are counted as they are chosen, under the options then set:
   * they are taken off before an option changes and counted again, and the entities sorted again,
   * after it.
   */
  private void recountSelections(boolean count) {
    
    // Selected states plus selected numeric features; both kinds of id are looked up in
    // featureTree.
    BitSet itemIds = (BitSet) selectedStateIds.clone();
    for (Long featureId : (Set<Long>) selectedNumericInputs.keySet()) {
      itemIds.set(featureId.intValue());
    }
    // With nothing selected, the method returns before the entity sets are rebuilt.
    if (itemIds.isEmpty()) {
      return;
    }
    for (int id = itemIds.nextSetBit(0); id != -1; id = itemIds.nextSetBit(id + 1)) {
      CoreItem item = featureTree.getNode(new Long(id)).getItem();
      if (count) {
        incrementMatchCounts(item);
      }
      else {
        decrementMatchCounts(item);
      }
    }
    // Only the counting pass rebuilds the entity sets, so the removal pass leaves them for the
    // second call to finish.
    if (count) {
      updateSelections();
      performScoping();
    }
  }
  
  private void resetEntityScores() {
    
    // Visits every entity of the master tree, groups included.
    Iterator entityIter = entityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      CoreItemTreeNode entityItemNode = (CoreItemTreeNode) entityIter.next();
      Long entityId = entityItemNode.getId();
      // Setting all three counters to 0 gives each entity a row in entityCounts, which
      // updateSelections walks.
      entityCounts.setValue(entityId, keyTotalCount, 0);
      entityCounts.setValue(entityId, keyStateCount, 0);
      entityCounts.setValue(entityId, keyMatchedCount, 0);
    }
  }
  
  /**
   * Assign hierarchical item names to features and entities.
   */
  private void assignItemNames() {

    CoreItemTreeNode currNode = null;
    CoreItemTreeNode nextNode = null;
    // Each top-level feature and each top-level entity starts a name path with an empty prefix.
    currNode = featureTree.getRootNode();

    for (int i = 0; i < currNode.getChildCount(); i++) {
      nextNode = currNode.getChild(i);
      assignHierarchicalNames(nextNode, "");
    }

    currNode = entityTree.getRootNode();
    for (int i = 0; i < currNode.getChildCount(); i++) {
      nextNode = currNode.getChild(i);
      assignHierarchicalNames(nextNode, "");
    }
  }
  
  private void collectBestFeatureIds(CoreFeatureTree featureTree) {
    
    CoreFeatureTreeNode nextNode;
    bestValueIds.clear();
    Iterator nodeIterator = featureTree.getRootNode().preorderIterator();
    nodeIterator.next();
    while (nodeIterator.hasNext()) {
      nextNode = (CoreFeatureTreeNode) nodeIterator.next();
      // State items are skipped; any other item is cast to CoreFeature.
      if (nextNode.getItem().getItemType() != 2) {
        // Keeps numeric features and features whose children are all of type 2, in preorder.
        if (((CoreFeature) nextNode.getItem()).getScoreType() == ScoreType.NUMERIC) {
          bestValueIds.add(nextNode.getId());
        }
        else if (nextNode.getUniformChildType() == 2) {
          bestValueIds.add(nextNode.getId());
        }
      }
    }
  }
  
  private void collectEntityIds(CoreEntityTree entityTree) {
    
    // Every entity of the master tree, groups included, in preorder.
    matchValueIds.clear();
    Iterator nodeIterator = entityTree.getRootNode().preorderIterator();
    nodeIterator.next();
    while (nodeIterator.hasNext()) {
      CoreItemTreeNode nextEntityNode = (CoreItemTreeNode) nodeIterator.next();
      matchValueIds.add(nextEntityNode.getId());
    }
  }
  
  private void assignHierarchicalNames(CoreItemTreeNode currNode, String hierarchyName) {
    
    CoreItem item;
    CoreItemTreeNode nextNode = null;
    item = currNode.getItem();
    String itemName = item.getName();
    String hierName = "";
    // Names are joined with colons. Example: "Leaf" under "Plant" becomes "Plant:Leaf", and
    // "Shape" under it becomes "Plant:Leaf:Shape".
    if (StringUtils.isNotBlank(hierarchyName)) {
      hierName = hierarchyName + ":" + itemName.trim();
    }
    else {
      hierName = itemName.trim();
    }
    
    // An item's existing hierarchy name is kept, but its children are still named from the path
    // built here.
    if (!StringUtils.isNotBlank(item.getHierarchyName())) {
      item.setHierarchyName(hierName); 
    }
    for (int i = 0; i < currNode.getChildCount(); i++) {
      nextNode = currNode.getChild(i);
      assignHierarchicalNames(nextNode, hierName);
    }
  }
  
  /**
   * Set state limit per feature, or 0 for no limit. 
   * 
   * @param stateLimit limit per feature, or 0 for no limit.
   */
  public final void setStateLimit(int stateLimit) {
    
    // Only stored; none of the methods here reads stateLimit.
    this.stateLimit = stateLimit;
  }

  /**
   * Get feature model mode (tree or list).
   * 
   * @return feature model mode (tree or list)
   */
  public final int getFeatureModelMode() {
    
    return featureModelMode;
  }

  /**
   * Set feature model mode (tree or list).
   * 
   * @param modelMode feature model mode (tree or list)
   */
  public final void setFeatureModelMode(int modelMode) {
    
    // Takes effect for later events through getTreeModel; the models' contents are not changed
    // here.
    this.featureModelMode = modelMode;
  }

  /**
   * Get entity model mode (tree or list).
   * 
   * @return entity model mode (tree or list)
   */
  public final int getEntityModelMode() {
    
    return entityModelMode;
  }

  /**
   * Set entity model mode (tree or list).
   * 
   * @param modelMode entity model mode (tree or list)
   */
  public final void setEntityModelMode(int modelMode) {
    
    this.entityModelMode = modelMode;
  }

  /**
   * Set feature sort mode.
   * 
   * @param featureSortMode feature sort mode
   */
  public final void setFeatureSortMode(int featureSortMode) {
    
    int oldSortMode = this.featureSortMode;
    this.featureSortMode = featureSortMode;
    
    // Nothing is rebuilt when the mode does not change.
    if (oldSortMode != featureSortMode) {
      // The entity trees are emptied, and updateSelections fills them again in the new mode.
      resetEntityTrees();
      updateSelections();
    }
  }

  /**
   * Set entity sort mode.
   * 
   * @param entitySortMode entity sort mode
   */
  public final void setEntitySortMode(int entitySortMode) {
    
    int oldSortMode = this.entitySortMode;
    this.entitySortMode = entitySortMode;
    
    if (oldSortMode != entitySortMode) {
      resetEntityTrees();
      // Here the full entity tree is copied into the remaining tree first, and updateSelections
      // then moves entities out.
      rebuildEntityTrees();
      updateSelections();
    }
  }

  /**
   * Mark that a re-computation is needed.
   * 
   * @param updateScores not used
   */
  public final void markRecomputeNeeded(boolean updateScores) {
    
    // Once set, pendingRecompute stays true until reset or restart clears it, so best values are
    // recomputed after each later selection.
    pendingRecompute = true;
  }

  /**
   * Set the score list production flag, whether to enable the calculation of scores or not.
   * 
   * @param enabled true if the score list production is enabled
   */
  public final void setScoreListEnabled(boolean enabled) {
    
    scoreListEnabled = enabled;
  }

  /**
   * Set the normal feature pruning flag, whether to prune normal features or not.
   * 
   * @param enabled boolean flag value
   */
  public final void setPruneNormalEnabled(boolean enabled) {
    
    pruneNormalEnabled = enabled;
  }

  /**
   * Enable Pruning.
   * 
   */
  public final void enablePruning() {
    
    pruningActive = true;
    // Prunes at once, without checking pruneNormalEnabled.
    pruneNormalFeatures();
  }
  
  /**
   * Disable Pruning and restore all pruned nodes.
   * 
   */
  public final void disablePruning() {
    
    pruningActive = false;
    
    // Pruned states come back first; a state whose feature is also pruned brings back the whole
    // feature branch.
    int setIndex = prunedStateIds.nextSetBit(0);
    while (setIndex != -1) {
      CoreItemTreeNode stateNode = featureTree.getNode(new Long(setIndex));
      CoreItemTreeNode featureNode = stateNode.getParent();
      if (prunedFeatureIds.get(featureNode.getId().intValue())) {
        pruneFeatureBranch(featureNode);
      }
      else {
        pruneStateBranch(stateNode);
      }
      setIndex = prunedStateIds.nextSetBit(setIndex + 1);
    }
    
    setIndex = prunedFeatureIds.nextSetBit(0);
    while (setIndex != -1) {
      CoreItemTreeNode featureNode = featureTree.getNode(new Long(setIndex));
      // Only numeric features are handled in this pass; pruned features with states come back
      // through their states.
      if (((CoreFeature) featureNode.getItem()).getScoreType() == ScoreType.NUMERIC) {
        pruneFeatureBranch(featureNode);
      }
      setIndex = prunedFeatureIds.nextSetBit(setIndex + 1);
    }
  }

  /* Flags, per feature and entity, whether the feature applies to the entity. */
  private void computeScopingMatrix() {
    
    // Holds one flag per (feature, entity) pair, so this costs features × entities score lookups.
    entityFeatureMatches.clear();
    Iterator featureIter = featureTree.getRootNode().preorderIterator();
    featureIter.next();
    while (featureIter.hasNext()) {
      CoreItemTreeNode featureNode = (CoreItemTreeNode) featureIter.next();
      // Only items of type 1 are scoped.
      if (featureNode.getItem().getItemType() != 1) {
        continue;
      }
      Iterator entityIter = entityTree.getRootNode().preorderIterator();
      entityIter.next();
      while (entityIter.hasNext()) {
        CoreItemTreeNode entityNode = (CoreItemTreeNode) entityIter.next();
        CoreFeature feature = (CoreFeature) featureNode.getItem();
        CoreEntity entity = (CoreEntity) entityNode.getItem();
        if (feature.getScoreType() == ScoreType.NUMERIC) {
          NumericScore score = numericScores.getScore(feature.getId(), entity.getId());
          // A numeric feature is flagged unless its first data row has score type 6; a score with
          // no rows counts as applicable.
          if (score.getScoreData().getDataRowCount() != 0 && score.getScoreData().getDataRow(0).getScoreType() == 6) {
            continue;
          }
          // numericScores.getScore is expected to return a score for every feature and entity
          // pair, since it is used without a null check.
          entityFeatureMatches.setValue(feature.getId(), entity.getId(), 1);
          continue;
        }
        if (featureNode.getUniformChildType() == 2) {
          // A feature with states is left unflagged only when every one of its states has normal
          // score value 6 for the entity.
          boolean allInapplicable = true;
          for (int i = 0; i < featureNode.getChildCount(); i++) {
            CoreItemTreeNode stateNode = featureNode.getChild(i);
            NormalScore score = normalScores.getScore(stateNode.getId(), entity.getId());
            if (score.getValue() != 6) {
              allInapplicable = false;
              break;
            }
          }
          if (!allInapplicable) {
            entityFeatureMatches.setValue(feature.getId(), entity.getId(), 1);
          }
          continue;
        }
        // Any other feature, such as one without state children, applies to every entity.
        entityFeatureMatches.setValue(feature.getId(), entity.getId(), 1);
      }
    }
  }

  private void performScoping() {
    
    Iterator featureIter = featureTree.getRootNode().preorderIterator();
    featureIter.next();
    while (featureIter.hasNext()) {
      CoreItemTreeNode featureNode = (CoreItemTreeNode) featureIter.next();
      if (featureNode.getItem().getItemType() != 1) {
        continue;
      }
      // A feature stays in scope unless some counted entity lacks its flag; a single such entity
      // is enough to hide it.
      boolean inScope = true;
      int entityIndex = includedEntityIds.nextSetBit(0);
      while (entityIndex != -1) {
        // Entities no longer in the remaining tree are ignored, even if their included bit is
        // still set.
        if (remainingEntityTree.containsId(entityIndex)) {
          Long entityId = (long) entityIndex;
          // Entity id 0 is always checked; any other entity is checked only if it is in
          // filteredEntityIds.
          if (entityId.longValue() == 0L || filteredEntityIds.get(entityId.intValue())) {
            CoreItemTreeNode entityNode = entityTree.getNode(new Long(entityIndex));
            CoreEntity entity = (CoreEntity) entityNode.getItem();
            // Only leaf or terminal entities decide scope, and an unset flag reads as 0.
            if ((entityNode.getChildCount() == 0 || entity.isTerminal())
                && entityFeatureMatches.getValue(featureNode.getId(), entity.getId()) == 0) {
              inScope = false;
              break;
            }
          }
        }
        entityIndex = includedEntityIds.nextSetBit(entityIndex + 1);
      }
      if (!inScope) {
        CoreItemTreeNode itemNode = featureTree.getNode(featureNode.getId());
        if (availableFeatureTree.containsId(featureNode.getId())) {
          System.err.println("performScoping(): removing: " + itemNode);
          removeFromTreeRecursive(itemNode, availableFeatureTree);
          logger.debug("performScoping(): removed: " + itemNode);
        }
      }
      else if (!discardedFeatureTree.containsId(featureNode.getId())
          && !prunedFeatureIds.get(featureNode.getId().intValue())) {
        // A feature back in scope is restored only if dependencies have not discarded it and
        // pruning has not removed it.
        CoreItemTreeNode itemNode = featureTree.getNode(featureNode.getId());
        if (!availableFeatureTree.containsId(featureNode.getId())) {
          System.err.println("performScoping(): restoring: " + itemNode);
          addNodeToTree(itemNode, availableFeatureTree, true);
          logger.debug("performScoping(): restored: " + itemNode);
        }
      }
    }
  }

  /**
   * Apply the given filters and update the scoping.
   * 
   * @param filterIds active filter ids
   */
  public final void applyFilters(BitSet filterIds) {
    
    // The filter-active flags are not changed here; callers set them through setEntityFilterActive
    // and setFeatureFilterActive.
    computeFilterSets(filterIds);
    performScoping();
  }

  private void computeFilterSets(BitSet filterIds) {
    
    activeFilterIds.clear();
    activeFilterIds.or(filterIds);
    filteredEntityIds.clear();
    // While a flag is true, its filtered set starts as every id, so the filters listed only add to
    // it.
    if (entityFilterActive) {
      filteredEntityIds.or(allEntityIds);
    }
    filteredItemIds.clear();
    if (featureFilterActive) {
      filteredItemIds.or(allItemIds);
    }
    Iterator filterIter = filterTree.getRootNode().preorderIterator();
    filterIter.next();
    while (filterIter.hasNext()) {
      CoreItemTreeNode filterTreeNode = (CoreItemTreeNode) filterIter.next();
      CoreFilter filter = (CoreFilter) filterTreeNode.getItem();
      // Only filters in filterIds contribute; their ids come from the filterScores table.
      if (activeFilterIds.get(filter.getId().intValue())) {
        if (filter.getFilterType() == CoreFilterType.ENTITY) {
          Map filterMap = filterScores.getScores(filter.getId());
          for (Long entityId : (Set<Long>) filterMap.keySet()) {
            // An entity filter adds each entity id its filter scores name.
            filteredEntityIds.set(entityId.intValue());
          }
          continue;
        }
        if (filter.getFilterType() == CoreFilterType.FEATURE) {
          Map filterMap = filterScores.getScores(filter.getId());
          for (Long itemId : (Set<Long>) filterMap.keySet()) {
            filteredItemIds.set(itemId.intValue());
            CoreItemTreeNode itemNode = featureTree.getNode(itemId);
            // A feature filter also adds the states of each named feature whose children are all
            // of type 2.
            if (itemNode.getUniformChildType() == 2) {
              for (int i = 0; i < itemNode.getChildCount(); i++) {
                CoreItemTreeNode stateNode = itemNode.getChild(i);
                filteredItemIds.set(stateNode.getId().intValue());
              }
            }
          }
        }
      }
    }
  }

  public final void setFiltersUnset(boolean unset) {
    
    filtersUnset = unset;
  }

  /**
   * Set include Missing values.
   * 
   * @param enabled the status of Include missing values.
   */
  public final void setIncludeMissingValues(boolean enabled) {
    
    // Same two-pass recount as setIncludeUnknownValues, for the missing-values flag that
    // getMatchType also reads.
    recountSelections(false);
    includeMissingValues = enabled;
    recountSelections(true);
  }

  /**
   * Unselect a numeric feature.
   * 
   * @param feature numeric feature
   */
  public final void unselectNumericFeature(CoreFeature feature) {
    
    if (feature == null) {
      throw new IllegalArgumentException("Cannot unselect a numeric feature with a null id.");
    }
    if (!selectedFeatureIds.get(feature.getId().intValue())) {
      throw new IllegalArgumentException("Cannot unselect feature: " + feature + " as it is not selected.");
    }
    // This must run before the input is removed; without an input getMatchType returns 0 and no
    // counter would be lowered.
    decrementMatchCounts((CoreItem) feature);
    selectedFeatureIds.clear(feature.getId().intValue());
    selectedNumericInputs.remove(feature.getId());
    selectedFeatureCount--;
    selectedItemCount--;
    // Removes the feature from the chosen tree, along with any ancestors left empty.
    removeFromTreeRecursive(featureTree.getNode(feature.getId()), chosenFeatureTree);
    
    /* Rebuild lists of selectable values. */
    updateSelections();
    performScoping();
    
    // Pruned nodes are reconsidered here without checking pruneNormalEnabled.
    if (pruningActive) {
      restorePrunedNodes();
    }
    if (pendingRecompute && scoreListEnabled) {
      computeBestValues();
    }
  }

  /**
   * Unselect a state.
   * 
   * @param state state
   * @param restoring true to skip the rebuild of selectable values
   * @param enableScoping true to skip unpruning and best value computation
   */
  public final void unselectState(CoreState state, boolean restoring, boolean enableScoping) {
    
    logger.debug("unselectState(): start: " + System.currentTimeMillis());
    
    if (!selectedStateIds.get(state.getId().intValue())) {
      throw new IllegalArgumentException("Cannot unselect item: " + state + " as it has not been selected.");
    }
    // The selection is cleared first, so the dependency steps below see only the siblings still
    // selected.
    unselectStateSelection(state);
    
    /* Handle resulting state dependencies. */
    if (dependencyScores.hasScores(state.getId())) {
      unselectNegativeDependentStates(state);
      unselectPositiveDependentStates(state);
    }
    
    /* Rebuild lists of selectable values, if not restoring state. */
    if (restoring) {
      // With restoring set, the entity sets and trees are not rebuilt.
      return;
    }
    updateSelections();
    performScoping();
    
    // With enableScoping set, neither unpruning nor best values run after the rebuild.
    if (pruningActive && !enableScoping) {
      restorePrunedNodes();
    }
    if (pendingRecompute && scoreListEnabled && !enableScoping) {
      computeBestValues();
    }
    logger.debug("unselectState(): end: " + System.currentTimeMillis());
  }

  private void unselectNegativeDependentStates(CoreState state) {
    
    BitSet everyStateIdSet = new BitSet();
    CoreItemTreeNode parentNode = featureTree.getNode(state.getId()).getParent();
    // everyStateIdSet becomes the union of the negative sets of siblings still selected; the
    // removed state's bit is already clear.
    for (int i = 0; i < parentNode.getChildCount(); i++) {
      CoreItemTreeNode childNode = parentNode.getChild(i);
      if (selectedStateIds.get(childNode.getId().intValue())) {
        everyStateIdSet.or(getNegativeDependencyIds((CoreState) childNode.getItem()));
      }
    }
    BitSet negIdSet = getNegativeDependencyIds(state);
    BitSet removeSet = (BitSet) negIdSet.clone();
    removeSet.xor(everyStateIdSet);
    // removeSet is every minus neg: states negated by remaining siblings but not by the removed
    // state. Example: removed S1 negates {A, B} and remaining S2 negates {B, C}: removeSet is {C}.
    removeSet.and(everyStateIdSet);
    BitSet restoreSet = (BitSet) negIdSet.clone();
    // negIdSet is changed in place here, so the log line below shows its intersection with
    // everyStateIdSet, not the original set.
    negIdSet.and(everyStateIdSet);
    // restoreSet is neg minus every: states only the removed state negated. In the example it is
    // {A}, while B stays hidden.
    restoreSet.xor(negIdSet);
    logger.debug("unselectNegativeDependentState(): everyStateIdSet: " + BitSetUtils.joinSetBitIndices(everyStateIdSet));
    logger.debug("unselectNegativeDependentState(): negIdSet: " + BitSetUtils.joinSetBitIndices(negIdSet));
    logger.debug("unselectNegativeDependentState(): removeSet: " + BitSetUtils.joinSetBitIndices(removeSet));
    logger.debug("unselectNegativeDependentState(): restoreSet: " + BitSetUtils.joinSetBitIndices(restoreSet));
    
    Long stateId = null;
    CoreItemTreeNode stateNode = null;
    int stateIndex = removeSet.nextSetBit(0);
    while (stateIndex != -1) {
      stateId = new Long(stateIndex);
      // States in removeSet get their negative count raised and are moved to the discarded tree.
      stateDependencyCounts.incValue(stateId, keyNegativeDependency);
      stateNode = featureTree.getNode(stateId);
      if (!discardedFeatureTree.containsId(stateId)) {
        addNodeToTree(stateNode, discardedFeatureTree, true);
      }
      if (availableFeatureTree.containsId(stateId)) {
        removeFromTreeRecursive(stateNode, availableFeatureTree);
        logger.debug("unselectNegativeDependentState(): removed: " + stateNode);
      }
      stateIndex = removeSet.nextSetBit(stateIndex + 1);
    }
    
    stateIndex = restoreSet.nextSetBit(0);
    while (stateIndex != -1) {
      stateId = new Long(stateIndex);
      if (stateDependencyCounts.getValue(stateId, keyNegativeDependency) > 0) {
        stateDependencyCounts.decValue(stateId, keyNegativeDependency);
      }
      // Same restore rule as on selection: negative count 0, and no required dependency or a
      // positive one present.
      if (stateDependencyCounts.getValue(stateId, keyNegativeDependency) == 0) {
        if ((stateDependencyCounts.getValue(stateId, keyRequiredDependency) == 0) ||
            (stateDependencyCounts.getValue(stateId, keyPositiveDependency) > 0)) {
          stateNode = featureTree.getNode(stateId);
          if (discardedFeatureTree.containsId(stateId)) {
            removeFromTreeRecursive(stateNode, discardedFeatureTree);
          }
          if (!availableFeatureTree.containsId(stateId)) {
            addNodeToTree(stateNode, availableFeatureTree, true);
            logger.debug("unselectNegativeDependentState(): restored: " + stateNode);
          }
        }
      }
      stateIndex = restoreSet.nextSetBit(stateIndex + 1);
    }
  }

  /* Rebuilds the remaining and discarded entity sets and the entity scores. */
  private void updateSelections() {
    
    if (featureSortMode == 1) {
      // Sort mode 1: every entity is shown as remaining and ranked by its share of matches.
      excludedEntityIds.clear();
      includedEntityIds.clear();
      scoreMap.clear();
      // Sorted by total count and then by matched count; the rows are then read in the order of
      // the last sort.
      entityCounts.sortByColValue(keyTotalCount);
      entityCounts.sortByColValue(keyMatchedCount);
      for (int i = 0; i < entityCounts.getNumberRows(); i++) {
        Long entityId = entityCounts.getRowIdAtSortedRowIndex(i);
        CoreEntityTreeNode entityNode = (CoreEntityTreeNode) entityTree.getNode(entityId);
        CoreEntity entity = (CoreEntity) entityNode.getItem();
        // In this mode every entity is put in the remaining tree, and the discarded tree is left
        // untouched.
        addNodeToTree(entityNode, remainingEntityTree, true);
        double score = 0.0;
        // A deselected entity scores -1.0 and lands in neither the included nor the excluded set.
        if (deselectedEntityIds.get(entityId.intValue())) {
          score = -1.0;
        }
        else if (normalScores.hasScores(entity.getId()) || numericScores.hasScores(entity.getId())) {
          // With nothing selected, every scored entity gets 1.0.
          if (Common.cardinality(selectedFeatureIds) == 0 && Common.cardinality(selectedStateIds) == 0) {
            score = 1.0;
          }
          else if (entitySortMode == 0) {
            // Example: 4 selected features and an entity matching 3 of them give 0.75.
            score = (double) entityCounts.getValue(entityId, keyTotalCount) / selectedFeatureCount;
          }
          else if (entitySortMode == 1) {
            score = (double) entityCounts.getValue(entityId, keyStateCount) / selectedItemCount;
          }
        }
        // Only an exact 1.0 is included and only an exact 0.0 is excluded, so partial matches are
        // in neither set.
        if (score == 1.0) {
          includedEntityIds.set(entityId.intValue());
        }
        else if (score == 0.0) {
          excludedEntityIds.set(entityId.intValue());
        }
        scoreMap.put(entityId, new Double(score));
      }
      return;
    }
    // Sort mode 0 and any other value use exact matching.
    updateMatchedSelections();
  }

  private void updateMatchedSelections() {
    
    excludedEntityIds.clear();
    includedEntityIds.clear();
    scoreMap.clear();
    // Sorted by matched count before placing, so entities are visited in that order.
    entityCounts.sortByColValue(keyMatchedCount);
    for (int i = 0; i < entityCounts.getNumberRows(); i++) {
      Long entityId = entityCounts.getRowIdAtSortedRowIndex(i);
      boolean remaining = false;
      CoreEntityTreeNode entityNode = (CoreEntityTreeNode) entityTree.getNode(entityId);
      // A deselected entity is never remaining, whatever its counters.
      if (deselectedEntityIds.get(entityId.intValue())) {
        remaining = false;
      }
      else if (Common.cardinality(selectedFeatureIds) == 0 && Common.cardinality(selectedStateIds) == 0) {
        // With nothing selected, every entity remains, even one without scores.
        remaining = true;
      }
      else if (normalScores.hasScores(entityNode.getId()) || numericScores.hasScores(entityNode.getId())) {
        // Entity mode 0 requires a match on every selected feature. Example: 3 selected features
        // and an entity matching 2 leave it discarded.
        if (entitySortMode == 0 && entityCounts.getValue(entityId, keyTotalCount) == selectedFeatureCount) {
          remaining = true;
        }
        else if (entitySortMode == 1 && entityCounts.getValue(entityId, keyStateCount) == selectedItemCount) {
          // Entity mode 1 instead requires a match on every selected item.
          remaining = true;
        }
      }
      if (remaining) {
        includedEntityIds.set(entityId.intValue());
        if (discardedEntityTree.containsId(entityId)) {
          removeFromTree(entityNode, discardedEntityTree);
        }
        if (!remainingEntityTree.containsId(entityId)) {
          addNodeToTree(entityNode, remainingEntityTree, true);
        }
        // Second-kind matches count half. Example: first sum 3, second sum 2 and state count 5
        // give (3 + 1) / 5 = 0.8.
        double score = (entityScoreSums.getValue(entityId, keySumFirst) + entityScoreSums.getValue(entityId, keySumSecond) * 0.5)
            / entityCounts.getValue(entityId, keyStateCount);
        scoreMap.put(entityId, new Double(score));
      }
      else {
        // Deselected entities are moved to the discarded tree but kept out of excludedEntityIds.
        if (!deselectedEntityIds.get(entityId.intValue())) {
          excludedEntityIds.set(entityId.intValue());
        }
        // removeFromTree removes the entity only if it is a leaf there, and an emptied parent only
        // if it is no longer included.
        if (remainingEntityTree.containsId(entityId)) {
          removeFromTree(entityNode, remainingEntityTree);
        }
        if (!discardedEntityTree.containsId(entityId)) {
          addNodeToTree(entityNode, discardedEntityTree, true);
        }
      }
    }
  }

  public final void setEntityFilterActive(boolean active) {
    
    entityFilterActive = active;
  }

  public final void setFeatureFilterActive(boolean active) {
    
    featureFilterActive = active;
  }

  public final boolean isEntityFilterActive() {
    
    return entityFilterActive;
  }

  public final boolean isFeatureFilterActive() {
    
    return featureFilterActive;
  }

  public final BitSet getExcludedEntityIds() {
    
    // These getters return the live sets, so a caller's changes alter the key's state.
    return excludedEntityIds;
  }

  public final BitSet getDeselectedEntityIds() {
    
    return deselectedEntityIds;
  }

  public final BitSet getFilteredEntityIds() {
    
    return filteredEntityIds;
  }

  public final BitSet getIncludedEntityIds() {
    
    return includedEntityIds;
  }

  public final BitSet getFilteredItemIds() {
    
    return filteredItemIds;
  }

  public final BitSet getSelectedFeatureIds() {
    
    return selectedFeatureIds;
  }

  public final BitSet getSelectedStateIds() {
    
    return selectedStateIds;
  }

  public final BitSet getActiveFilterIds() {
    
    return activeFilterIds;
  }

  public final BitSet getScoredFeatureIds() {
    
    return scoredFeatureIds;
  }

  public final BitSet getLeafEntityIds() {
    
    return leafEntityIds;
  }

  public final List getRestartStateIds() {
    
    return restartStateIds;
  }

  private void decrementMatchCounts(CoreItem item) {
    
    Long featureId;
    if (item instanceof CoreFeature) {
      featureId = item.getId();
    }
    else {
      // A state's counter is kept under its parent feature id, so states of one feature share one
      // counter per entity.
      featureId = featureTree.getNode(item.getId()).getParent().getId();
    }
    Iterator entityIter = entityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      CoreEntityTreeNode entityNode = (CoreEntityTreeNode) entityIter.next();
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      Long entityId = entity.getId();
      // getMatchType must give the same result it gave when the item was counted, which is why
      // inputs and flags change only after this runs.
      byte matchType = getMatchType((CoreScoreableItem) item, entity);
      // Only match types 1 and 2 were counted, so only those are taken off.
      if (matchType != 1 && matchType != 2) {
        continue;
      }
      int count = entityItemCounts.getValue(entityId, featureId);
      // A counter already at 0 is left alone, so decrements never go negative.
      if (count <= 0) {
        continue;
      }
      count--;
      entityItemCounts.setValue(entityId, featureId, count);
      // When the last matching item of a feature goes, the entity's feature total drops by one.
      if (count == 0) {
        entityCounts.decValue(entityId, keyTotalCount);
      }
      // States, and numeric features, also lower the per-item count.
      if (item instanceof CoreState) {
        entityCounts.decValue(entityId, keyStateCount);
      }
      else if (item instanceof CoreFeature && ((CoreScoreableItem) item).getScoreType() == ScoreType.NUMERIC) {
        entityCounts.decValue(entityId, keyStateCount);
      }
      // Type 1 lowers the first sum, and type 2 lowers the matched count and the second sum,
      // mirroring incrementMatchCounts.
      if (matchType == 1) {
        entityScoreSums.decValue(entityId, keySumFirst);
        continue;
      }
      if (matchType == 2) {
        entityCounts.decValue(entityId, keyMatchedCount);
        entityScoreSums.decValue(entityId, keySumSecond);
      }
    }
  }

  private CoreItemTreeNode copyFeatureBranch(CoreItemTreeNode node, CoreItemTree tree) {
    
    CoreItem item = node.getItem();
    CoreItemTreeNode newNode;
    // Copies the node and all its master children recursively; any item that is neither a
    // CoreFeature nor a CoreState throws.
    if (item instanceof CoreFeature) {
      newNode = ((CoreFeatureTree) tree).addFeature((CoreFeature) item);
    }
    else {
      if (!(item instanceof CoreState)) {
        throw new IllegalArgumentException("Expected CoreFeature or CoreState node");
      }
      newNode = ((CoreFeatureTree) tree).addState((CoreState) item);
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      newNode.addChild(copyFeatureBranch(node.getChild(i), tree));
    }
    return newNode;
  }

  private void addNodeToTree(CoreItemTreeNode node, CoreItemTree tree, boolean notify) {
    
    // Adding an id already present does nothing, so callers may repeat adds freely.
    if (tree.containsId(node.getId())) {
      return;
    }
    CoreItemTreeNode newNode;
    // Feature-tree nodes come with their whole subtree, while an entity node is copied alone.
    if (node instanceof CoreFeatureTreeNode) {
      newNode = copyFeatureBranch(node, tree);
    }
    else {
      CoreItem item = node.getItem();
      if (!(item instanceof CoreEntity)) {
        throw new IllegalArgumentException("Expected CoreEntity node.");
      }
      newNode = ((CoreEntityTree) tree).addEntity((CoreEntity) item);
    }
    CoreItemTreeNode sourceParent = node.getParent();
    CoreItemTreeNode parentNode;
    // A child of the master root is put under this tree's root; any other parent is found or
    // created first by ensureNodeInTree.
    if (sourceParent.getId().longValue() != CoreItemTree.ROOT_ID.longValue()) {
      parentNode = ensureNodeInTree(sourceParent, tree, notify);
    }
    else {
      parentNode = tree.getRootNode();
    }
    int index = findInsertIndex(parentNode, node);
    // An index at or past the end appends, and the actual index is kept for the insert event.
    if (index >= parentNode.getChildCount()) {
      parentNode.addChild(newNode);
      index = parentNode.getChildCount() - 1;
    }
    else {
      parentNode.insertChild(newNode, index);
    }
    tree.addNode(newNode);
    // copyTree passes false, so bulk copies fire no events and the caller resets the model root
    // instead.
    if (notify) {
      getTreeModel(tree).fireNodeInserted(parentNode, index);
    }
  }

  /* Binary search for the child index matching the original position of the node. */
  private int findInsertIndex(CoreItemTreeNode parentNode, CoreItemTreeNode node) {
    
    // Binary search over the children's master positions, which stay sorted because every insert
    // goes through here.
    int low = 0;
    int high = parentNode.getChildCount() - 1;
    int position = getNodePosition(node);
    while (low <= high) {
      // Addition binds tighter than the shift, so this is (low + high) / 2.
      int middle = low + high >> 1;
      int middlePosition = getNodePosition(parentNode.getChild(middle));
      // Example: child positions [0, 2, 5] and a node at position 3: the middle (2) is lower, so
      // low becomes 2; position 5 is higher, so high becomes 1, and the result 2 inserts it before
      // 5.
      if (middlePosition < position) {
        low = middle + 1;
        continue;
      }
      // An equal position returns that index, so the node goes before the child with the same
      // position.
      if (middlePosition <= position) {
        return middle;
      }
      high = middle - 1;
    }
    return low;
  }

  private void copyTree(CoreItemTree sourceTree, CoreItemTree targetTree) {
    
    CoreItemTreeNode rootNode = sourceTree.getRootNode();
    for (int i = 0; i < rootNode.getChildCount(); i++) {
      // Copies every top-level branch without events; nodes already present are skipped by
      // addNodeToTree.
      addNodeToTree(rootNode.getChild(i), targetTree, false);
    }
  }

  private double computeFeatureScore(CoreItemTreeNode featureNode, BitSet entityIds) {
    
    // Returns the sum of squared per-state counts divided by their sum, so lower values come from
    // evenly split entities.
    int numStates = featureNode.getChildCount();
    logger.info("featureId: " + featureNode.getId() + ", numStates: " + numStates);
    if (numStates > 0) {
      int stateIndex = 0;
      int[] counts = new int[numStates];
      int numEntitiesRemaining = Common.cardinality(entityIds);
      // A set, so an entity matching several states is counted once as scored.
      Set scoredEntityIds = new HashSet();
      Iterator stateIter = featureNode.childIterator();
      while (stateIter.hasNext()) {
        CoreItemTreeNode stateNode = (CoreItemTreeNode) stateIter.next();
        CoreState state = (CoreState) stateNode.getItem();
        int count = 0;
        for (int entityIndex = entityIds.nextSetBit(0); entityIndex != -1; entityIndex = entityIds.nextSetBit(entityIndex + 1)) {
          CoreItemTreeNode entityNode = entityTree.getNode(new Long(entityIndex));
          CoreEntity entity = (CoreEntity) entityNode.getItem();
          // Only leaf or terminal entities are counted.
          if ((entityNode.getChildCount() == 0 || entity.isTerminal()) && isStateMatching(state, entity)) {
            if (!scoredEntityIds.contains(entityNode.getId())) {
              scoredEntityIds.add(entityNode.getId());
            }
            count++;
          }
        }
        counts[stateIndex++] = count;
        logger.info("entity[" + (stateIndex - 1) + "]: " + count);
      }
      int numEntitiesNotScored = numEntitiesRemaining - scoredEntityIds.size();
      double sumOfCount = 0.0;
      double sumOfCountSquares = 0.0;
      for (int i = 0; i < numStates; i++) {
        // Entities that match none of the states are added to every state's count.
        counts[i] += numEntitiesNotScored;
        sumOfCount += (double) counts[i];
        sumOfCountSquares += Math.pow(counts[i], 2.0);
      }
      logger.info("numEntitiesRemaining: " + numEntitiesRemaining + ", numEntitiesNotScored: " + numEntitiesNotScored);
      logger.info("sumOfCount: " + sumOfCount + ", sumOfCountSquares: " + sumOfCountSquares);
      // Example: 10 entities, counts [4, 3, 0] and 6 entities scored leave 4 unscored, giving [8,
      // 7, 4]; the sum is 19, the squares add to 129, and the result is about 6.79.
      return sumOfCountSquares / sumOfCount;
    }
    return Double.NaN;
  }

  private double computeNumericFeatureScore(CoreItemTreeNode featureNode, BitSet entityIds) {
    
    // A TreeMap keeps the boundary values sorted and unique; the Integer values are unused
    // placeholders.
    Map boundaries = new TreeMap();
    int numScored = 0;
    int numEntitiesRemaining = Common.cardinality(entityIds);
    CoreFeature feature = (CoreFeature) featureNode.getItem();
    // Conversion parameters taken from the feature, as in computeNumericRange.
    byte minValue = feature.getBaseUnit();
    byte maxValue = feature.getUnitPrefix();
    double highest = -1.0;
    for (int entityIndex = entityIds.nextSetBit(0); entityIndex != -1; entityIndex = entityIds.nextSetBit(entityIndex + 1)) {
      CoreItemTreeNode entityNode = entityTree.getNode(new Long(entityIndex));
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      if ((entityNode.getChildCount() == 0 || entity.isTerminal()) && isFeatureMatching(feature, entity)) {
        NumericScore score = numericScores.getScore(feature.getId(), entity.getId());
        for (int j = 0; j < score.getScoreData().getDataRowCount(); j++) {
          NumericScoreDataRow row = score.getScoreData().getDataRow(j);
          byte precision = row.getUnitPrefix();
          if (precision == -1) {
            precision = maxValue;
          }
          NumericScoreDataValue lowValue = ScoreUtils.convertScoreValue(row.outsideMin, minValue, maxValue, precision);
          NumericScoreDataValue highValue = ScoreUtils.convertScoreValue(row.outsideMax, minValue, maxValue, precision);
          boundaries.put(new Double(lowValue.getValue()), new Integer(0));
          boundaries.put(new Double(highValue.getValue()), new Integer(0));
          if (highValue.getValue() > highest) {
            highest = highValue.getValue();
          }
        }
      }
    }
    if (boundaries.size() > 0) {
      // One bound past the highest value closes the last real interval.
      boundaries.put(new Double(highest + 1.0), new Integer(0));
    }
    // Each count covers the interval between two neighbouring bounds. With no bounds the array is
    // empty, and the result is 0.0 / 0.0, which is NaN.
    int[] counts = new int[boundaries.size() > 0 ? boundaries.size() - 1 : 0];
    Double[] bounds = (Double[]) boundaries.keySet().toArray(new Double[0]);
    for (int entityIndex = entityIds.nextSetBit(0); entityIndex != -1; entityIndex = entityIds.nextSetBit(entityIndex + 1)) {
      CoreItemTreeNode entityNode = entityTree.getNode(new Long(entityIndex));
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      if ((entityNode.getChildCount() == 0 || entity.isTerminal()) && isFeatureMatching(feature, entity)) {
        NumericScore score = numericScores.getScore(feature.getId(), entity.getId());
        for (int j = 0; j < score.getScoreData().getDataRowCount(); j++) {
          NumericScoreDataRow row = score.getScoreData().getDataRow(j);
          byte precision = row.getUnitPrefix();
          if (precision == -1) {
            precision = maxValue;
          }
          NumericScoreDataValue lowValue = ScoreUtils.convertScoreValue(row.outsideMin, minValue, maxValue, precision);
          NumericScoreDataValue highValue = ScoreUtils.convertScoreValue(row.outsideMax, minValue, maxValue, precision);
          int boundIndex = 0;
          while (boundIndex + 1 < bounds.length) {
            // Finds the bound equal to the row's low value; the values come from the same
            // conversion used to build the bounds, so an exact match is found.
            if (lowValue.getValue() != bounds[boundIndex].doubleValue()) {
              boundIndex++;
              continue;
            }
            counts[boundIndex]++;
            // Counts each following interval whose start is not above the row's high value.
            for (int k = boundIndex + 1; k + 1 < bounds.length && !(bounds[k] > highValue.getValue()); k++) {
              counts[k]++;
            }
            break;
          }
        }
        // numScored counts entities, not rows, so an entity with two rows is still scored once.
        numScored++;
      }
    }
    int numNotScored = numEntitiesRemaining - numScored;
    double sumOfCount = 0.0;
    double sumOfCountSquares = 0.0;
    for (int i = 0; i < counts.length; i++) {
      // Example: A spans [1, 3] and B spans [2, 5]. Bounds {1, 2, 3, 5, 6} give counts [1, 2, 2,
      // 1]; with 3 entities, 1 is unscored, giving [2, 3, 3, 2], a sum of 10, squares of 26 and a
      // result of 2.6.
      counts[i] += numNotScored;
      sumOfCount += (double) counts[i];
      sumOfCountSquares += Math.pow(counts[i], 2.0);
    }
    return sumOfCountSquares / sumOfCount;
  }

  private void incrementMatchCounts(CoreItem item) {
    
    Long featureId;
    if (item instanceof CoreFeature) {
      featureId = item.getId();
    }
    else {
      // A state's counter is kept under its parent feature id, as in decrementMatchCounts.
      featureId = featureTree.getNode(item.getId()).getParent().getId();
    }
    Iterator entityIter = entityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      CoreItemTreeNode entityNode = (CoreItemTreeNode) entityIter.next();
      CoreEntity entity = (CoreEntity) entityNode.getItem();
      Long entityId = entity.getId();
      byte matchType = getMatchType((CoreScoreableItem) item, entity);
      if (matchType != 1 && matchType != 2) {
        continue;
      }
      int count = entityItemCounts.getValue(entityId, featureId);
      count++;
      entityItemCounts.setValue(entityId, featureId, count);
      // Example: states S1 and S2 of one feature, both selected and both matched with type 1: the
      // feature counter goes to 2, the total rises once, the state count by 2 and the first sum by
      // 2.
      if (count == 1) {
        entityCounts.incValue(entityId, keyTotalCount);
      }
      if (item instanceof CoreState) {
        entityCounts.incValue(entityId, keyStateCount);
      }
      else if (item instanceof CoreFeature && ((CoreScoreableItem) item).getScoreType() == ScoreType.NUMERIC) {
        entityCounts.incValue(entityId, keyStateCount);
      }
      // Type 1 raises the first sum; type 2 raises the matched count and the second sum.
      if (matchType == 1) {
        entityScoreSums.incValue(entityId, keySumFirst);
        continue;
      }
      if (matchType == 2) {
        entityCounts.incValue(entityId, keyMatchedCount);
        entityScoreSums.incValue(entityId, keySumSecond);
      }
    }
  }

  private void resetFeatureTrees() {
    
    // The shortcut tree is not touched; each model is pointed at the cleared root.
    availableFeatureTree.clear();
    availableFeatureTreeModel.setRootNode(availableFeatureTree.getRootNode());
    availableFeatureListModel.setRootNode(availableFeatureTree.getRootNode());
    
    chosenFeatureTree.clear();
    chosenFeatureTreeModel.setRootNode(chosenFeatureTree.getRootNode());
    chosenFeatureListModel.setRootNode(chosenFeatureTree.getRootNode());
    
    discardedFeatureTree.clear();
    discardedFeatureTreeModel.setRootNode(discardedFeatureTree.getRootNode());
  }
  
  private void resetEntityTrees() {
    
    // Both the tree and list models of each entity tree get the new root.
    discardedEntityTree.clear();
    discardedEntityTreeModel.setRootNode(discardedEntityTree.getRootNode());
    discardedEntityListModel.setRootNode(discardedEntityTree.getRootNode());
    
    remainingEntityTree.clear();
    remainingEntityTreeModel.setRootNode(remainingEntityTree.getRootNode());
    remainingEntityListModel.setRootNode(remainingEntityTree.getRootNode());
  }
  
  private void rebuildFeatureTrees() {
    
    // Copied without events; the model root is then reset below so the view reloads at once.
    copyTree(featureTree, availableFeatureTree);
    availableFeatureTreeModel.setRootNode(availableFeatureTree.getRootNode());
    CoreItemTreeNode itemNode = null;
    Long itemId = null;
      
    /* Add back selected nodes to the tree. */
    BitSet itemsToRestore = (BitSet) selectedFeatureIds.clone();
    // Selected features and states are copied into the chosen tree.
    itemsToRestore.or(selectedStateIds);
    
    int featureIndex = itemsToRestore.nextSetBit(0);
    while (featureIndex != -1) {
      itemId = new Long(featureIndex);
      itemNode = featureTree.getNode(itemId);
      if (itemNode.getItem() instanceof CoreFeature) {
        CoreFeature feature = (CoreFeature) itemNode.getItem();
        // A selected feature with states is skipped here; its states bring it in through
        // ensureNodeInTree.
        if (feature.getScoreType() == ScoreType.NUMERIC) {
          addNodeToTree(itemNode, chosenFeatureTree, true);
        }
      } 
      else {
        addNodeToTree(itemNode, chosenFeatureTree, true);
      }
      featureIndex = itemsToRestore.nextSetBit(featureIndex + 1);
    }
  }
  
  private void rebuildEntityTrees() {
    
    // Copies every entity as remaining; updateSelections later moves the ones that fail a choice.
    copyTree(entityTree, remainingEntityTree);
    remainingEntityTreeModel.setRootNode(remainingEntityTree.getRootNode());
    remainingEntityListModel.setRootNode(remainingEntityTree.getRootNode());
    return;
  }
  
  private void buildEntityPositions() {
    
    entityPositions = new HashMap(entityTree.getEntityCount());
    // Records each entity's index among its siblings, as restart does for features.
    Iterator nodeIter = entityTree.getRootNode().preorderIterator();
    CoreItemTreeNode currNode = null;
    CoreItemTreeNode nextNode = null;
    while (nodeIter.hasNext()) {
      currNode = (CoreItemTreeNode) nodeIter.next();
      for (int i = 0; i < currNode.getChildCount(); i++) {
        nextNode = currNode.getChild(i);
        entityPositions.put(nextNode.getId(), new Integer(i));
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  private void pruneInitialDependencies() {
    
    List pruneList = new ArrayList();
    CoreItemTreeNode nextNode = null;
    CoreItem nextItem = null;
    CoreState nextState = null;
    Iterator nodeIter = featureTree.getRootNode().preorderIterator();
    nodeIter.next();
    while (nodeIter.hasNext()) {
      nextNode = (CoreItemTreeNode) nodeIter.next();
      nextItem = nextNode.getItem();
      // Only state items carry dependencies here.
      if (nextItem.getItemType() == 2) {
        nextState = (CoreState) nextItem;
        if (dependencyScores.hasScores(nextState.getId())) {
          Long stateId = null;
          DependencyScore score = null;
          Map stateDependencyMap = dependencyScores.getScores(nextState.getId());
          Iterator scoreIter = stateDependencyMap.keySet().iterator();
          while (scoreIter.hasNext()) {
            stateId = (Long) scoreIter.next();
            score = (DependencyScore) stateDependencyMap.get(stateId);
            // Each target of a value 1 dependency starts discarded and gains one required count
            // per state naming it.
            if (score.getValue() == 1) {
              // An id named by several states appears several times in the list; the containsId
              // checks below make repeats harmless.
              pruneList.add(stateId);
              stateDependencyCounts.incValue(stateId, keyRequiredDependency);
            }
          }
        }
      }
    }
    for (int i = 0; i < pruneList.size(); i++) {
      Long itemId = (Long) pruneList.get(i);
      if (!discardedFeatureTree.containsId(itemId)) {
        CoreItemTreeNode itemNode = null;
        itemNode = featureTree.getNode(itemId);
        addNodeToTree(itemNode, discardedFeatureTree, true);
      }
      if (availableFeatureTree.containsId(itemId)) {
        CoreItemTreeNode itemNode = availableFeatureTree.getNode(itemId);
        System.err.println("initDependencies(): removing: " + itemNode);
        removeFromTreeRecursive(itemNode, availableFeatureTree);
        logger.debug("initDependencies(): removed: " + itemNode);
      }
    }
    return;
  }
  
  /**
   * Refresh Filter Set.
   * 
   */
  @SuppressWarnings("unchecked")
  public final void refreshFilterSets() {
    
    allEntityIds.clear();
    // Rebuilt from the master entity tree; leaves are entities with no children or marked
    // terminal.
    leafEntityIds.clear();
    CoreItemTreeNode nextNode = null;
    CoreEntity nextEntity = null;
    Iterator entityIter = entityTree.getRootNode().preorderIterator();
    entityIter.next();
    while (entityIter.hasNext()) {
      nextNode = (CoreItemTreeNode) entityIter.next();
      nextEntity = (CoreEntity) nextNode.getItem();
      allEntityIds.set(nextEntity.getId().intValue());
      if (nextNode.getChildCount() == 0 || nextEntity.isTerminal()) {
        leafEntityIds.set(nextEntity.getId().intValue());
      }
    }
    
    allItemIds.clear();
    scoredFeatureIds.clear();
    CoreScoreableItem nextScoreItem = null;
    Iterator itemIter = featureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      nextNode = (CoreItemTreeNode) itemIter.next();
      nextScoreItem = (CoreScoreableItem) nextNode.getItem();
      allItemIds.set(nextScoreItem.getId().intValue());
      // Numeric features, and features whose children are all of type 2, count as scored.
      if (nextScoreItem instanceof CoreFeature) {
        if (nextScoreItem.getScoreType() == ScoreType.NUMERIC) {
          scoredFeatureIds.set(nextScoreItem.getId().intValue());
        } 
        else {
          if (nextNode.getUniformChildType() == 2) {
            scoredFeatureIds.set(nextScoreItem.getId().intValue());
          }
        }
      }
    }

    allFilterIds.clear();
    CoreFilter nextFilter = null;
    Iterator filterIter = filterTree.getRootNode().preorderIterator();
    filterIter.next();
    while (filterIter.hasNext()) {
      nextNode = (CoreItemTreeNode) filterIter.next();
      nextFilter = (CoreFilter) nextNode.getItem();
      allFilterIds.set(nextFilter.getId().intValue());
    }
    
    // Every filtered set is reset to all ids and both filter flags to true, so after this no
    // filter limits.
    filteredEntityIds.clear();
    filteredEntityIds.or(allEntityIds);
    
    filteredItemIds.clear();
    filteredItemIds.or(allItemIds);
    
    activeFilterIds.clear();
    activeFilterIds.or(allFilterIds);
    
    featureFilterActive = true;
    entityFilterActive = true;
  }

  private CoreItemTreeNode ensureNodeInTree(CoreItemTreeNode node, CoreItemTree tree, boolean notify) {
    // verify whether there is already the node in the tree.
    
    if (tree.containsId(node.getId())) {
      // An existing node is returned as it is, so repeated calls create nothing new.
      return tree.getNode(node.getId());
    }
    else {
      CoreScoreableItemTreeNode currNode = null;
      
      if (node instanceof CoreFeatureTreeNode) {
        // Creates only the node itself, without children, unlike copyFeatureBranch.
        currNode = ((CoreFeatureTree) tree).addFeature((CoreFeature) node.getItem());
      }
      else {
        currNode = ((CoreEntityTree) tree).addEntity((CoreEntity) node.getItem());
      }
      
      CoreItemTreeNode parentNode = null;
      if (node.getParent() != tree.getRootNode()) {
        parentNode = ensureNodeInTree(node.getParent(), tree, notify);
      }
      else {
        parentNode = tree.getRootNode();
      }
    
      // The created node is placed by master position, like a node added through addNodeToTree.
      int index = findInsertIndex(parentNode, currNode);
      if (index >= parentNode.getChildCount()) {
        parentNode.addChild(currNode);
        index = parentNode.getChildCount() - 1;
      }
      else {
        parentNode.insertChild(currNode, index);
      }
      
      tree.addNode(currNode);
      if (notify) {
        getTreeModel(tree).fireNodeInserted(parentNode, index);
      }
      return currNode;
    }
  }
  
  private boolean isStateMatching(CoreState state, CoreEntity entity) {
    
    boolean isMatching = false;
    
    NormalScore normalScore = normalScores.getScore(state.getId(), entity.getId());
    // A score with no value set never matches.
    if (normalScore.getValueIsSet()) {
      byte scoreValue = normalScore.getValue();
      // Any set value other than 0 and 6 counts as a match.
      if ((scoreValue != 0) && (scoreValue != 6)) {
        isMatching = true;
      }
    }
    return isMatching;
  }
  
  private boolean isFeatureMatching(CoreFeature feature, CoreEntity entity) {
    
    NumericScore score;
    
    score = numericScores.getScore(feature.getId(), entity.getId()); 
    if (score.getValueIsSet()) {
      // Matches only when the first data row has score type 1; later rows are not looked at.
      if ((score.getScoreData().getDataRowCount() > 0) && (score.getScoreData().getDataRow(0).getScoreType() == 1)) {
        return true;
      }
    }
    return false;
  }

  private byte getMatchType(CoreScoreableItem item, CoreEntity entity) {
    
    byte matchCode = 0;
    if (item instanceof CoreState) {
      NormalScore score = normalScores.getScore(item.getId(), entity.getId());
      if (score.getValueIsSet()) {
        matchCode = score.getValue();
        // A state's raw score value is returned unless remapped: 3 becomes 1 with missing values
        // included, 4 becomes 1 with unknown values included, and 5 becomes 2 with both included.
        if (includeMissingValues && (matchCode == 3)) {
          matchCode = 1;
        }
        else if (includeUnknownValues && (matchCode == 4)) {
          matchCode = 1;
        }
        else if (includeUnknownValues && includeMissingValues && (matchCode == 5)) {
          matchCode = 2;
        }
      }
    }
    else if (item instanceof CoreFeature) {
      CoreFeature feature = (CoreFeature) item;
      NumericScore score = numericScores.getScore(feature.getId(), entity.getId());
      if (score.getValueIsSet()) {
        NumericScore featureScore = score;
        CoreFeature keyFeature = feature;
        NumericScoreInputHolder featureInput = (NumericScoreInputHolder) selectedNumericInputs.get(keyFeature.getId());
        byte featureCode = 0;
        // A numeric feature without a stored input gives 0, so it counts for no entity.
        if (featureInput != null) {
          byte minValue = keyFeature.getBaseUnit();
          byte maxValue = keyFeature.getUnitPrefix();
          
          NumericScoreData scoreData = featureScore.getScoreData();
          for (int j = 0; j < scoreData.getDataRowCount(); j++) {
            NumericScoreDataRow scoreRow = scoreData.getDataRow(j);
            byte precision = scoreRow.getUnitPrefix();
            // A row unit prefix of -1 falls back to the feature's unit prefix.
            if (precision == -1) {
              precision = maxValue;
            }
            NumericScoreDataValue value1A = ScoreUtils.convertScoreValue(scoreRow.outsideMin, minValue, maxValue, precision);
            NumericScoreDataValue value1B = ScoreUtils.convertScoreValue(scoreRow.normalMin, minValue, maxValue, precision);
            NumericScoreDataValue value2A = ScoreUtils.convertScoreValue(scoreRow.normalMax, minValue, maxValue, precision);
            NumericScoreDataValue value2B = ScoreUtils.convertScoreValue(scoreRow.outsideMax, minValue, maxValue, precision);

            if (scoreRow.getScoreType() == 1) {
              // For score type 1, an input accepted by compareRange within normalMin to normalMax
              // gives 1; otherwise an input within outsideMin to outsideMax gives 2.
              if (NumericScoreComparator.compareRange(value1B, value2A, featureInput)) { 
                featureCode = 1;
              }
              else if (NumericScoreComparator.compareRange(value1A, value2B, featureInput)) {
                featureCode = 2;
              }
            }
            else if (includeUnknownValues && (scoreRow.getScoreType() == 4)) {
              // Score type 4 rows use the outside range and count only while unknown values are
              // included.
              if (NumericScoreComparator.compareRange(value1A, value2B, featureInput)) {
                featureCode = 1;
              }
            }
            else if (includeMissingValues && (scoreRow.getScoreType() == 3)) {
              // Score type 3 rows match any input while missing values are included.
              featureCode = 1;
            }

            // The first row giving 1 ends the search. A 2 from an earlier row stays unless a later
            // row gives 1, and later rows never reset it to 0.
            if (featureCode == 1) {
              break;
            }
          }
        }
        matchCode = featureCode;
      }
    }
    return matchCode;
  }
  
  private void unselectStateSelection(CoreState removeState) {
    
    /* Remove state selector and update match counts for selected entities. */
    selectedStateIds.clear(removeState.getId().intValue());

    // selectedItemCount drops together with the state bit cleared just above.
    selectedItemCount--;
    CoreItemTreeNode nextNode = featureTree.getNode(removeState.getId()).getParent();
    
    Iterator thisIterator = nextNode.childIterator();
    int stateCount = 0;
    while (thisIterator.hasNext()) {
      CoreItemTreeNode sibling = (CoreItemTreeNode) thisIterator.next();
      if (selectedStateIds.get(sibling.getId().intValue())) {
        stateCount++;
      }
    }
    // The parent feature is deselected only when none of its states remains selected.
    if (stateCount == 0) {
      selectedFeatureIds.clear(nextNode.getId().intValue());
      selectedFeatureCount--;
    }
    // A state's match type does not depend on its selection, so counting it off after clearing the
    // bit gives the same result.
    decrementMatchCounts(featureTree.getNode(removeState.getId()).getItem());
    // Removes the state from the chosen tree, and its feature too if no chosen state is left under
    // it.
    removeFromTreeRecursive(featureTree.getNode(removeState.getId()), chosenFeatureTree);
  }
  
  /**
   * Read Locale settings.
   * 
   */
  protected final void readLocaleSettings() {
    
    String language = (String) properties.get("key_locale_language");
    String country = (String) properties.get("key_locale_country");
    String variant = (String) properties.get("key_locale_variant");
    // A language is required. Example: "en" with country "GB" and no variant gives Locale("en",
    // "GB"); a variant without a country gets an empty country.
    if (StringUtils.isNotBlank(language)) {
      if (StringUtils.isNotBlank(variant)) {
        locale = new Locale(language, StringUtils.isNotBlank(country) ? country : "", variant); 
      }
      else if (StringUtils.isNotBlank(country)) { 
        locale = new Locale(language, country); 
      }
      else {
        locale = new Locale(language); 
      }
    }
  }
  
  protected final void readFontSettings() {
    
    String keyFontValue = (String) properties.get("key_font");
    if (StringUtils.isNotBlank(keyFontValue)) {
      StringTokenizer fontTokenizer = new StringTokenizer(keyFontValue, ",");
      int fontTokenCount = fontTokenizer.countTokens();
      // Expects exactly name, style and size. Example: "Serif,1,12" gives Font("Serif", 1, 12);
      // any other token count is ignored.
      if (fontTokenCount == 3) {
        String fontName = fontTokenizer.nextToken();
        String fontStyle = fontTokenizer.nextToken();
        String fontSize = fontTokenizer.nextToken();
        
        try {
          font = new Font(fontName, Integer.parseInt(fontStyle), Integer.parseInt(fontSize));
        }
        catch (Exception e) {
          // A non-numeric style or size is logged at debug level, and the font keeps its previous
          // value.
          logger.debug("readKeyFont(): invalid keyFont value: " + keyFontValue);
        }
      }
    }
  }

  /* Orders feature ids ascending by best value; ids without a value are treated as NaN and sort last. */
  class BestValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      Long key = (Long) o1;
      Long key2 = (Long) o2;
      if (key instanceof Long && key2 instanceof Long) {
        Double best = (Double) bestValues.get(key);
        Double worst = (Double) bestValues.get(key2);
        return Double.compare(
            best != null ? best.doubleValue() : Double.NaN,
            worst != null ? worst.doubleValue() : Double.NaN);
      }
      return 0;
    }
  }

  /* Orders entity ids descending by score; a missing score counts as 0. */
  class MatchValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      Long key = (Long) o1;
      Long key2 = (Long) o2;
      if (key instanceof Long && key2 instanceof Long) {
        Double bestDiff = (Double) scoreMap.get(key);
        Double worstDiff = (Double) scoreMap.get(key2);
        // descending order
        return Double.compare(worstDiff != null ? worstDiff.doubleValue() : 0,
            bestDiff != null ? bestDiff.doubleValue() : 0);
      }
      return 0;
    }
  }

  /* Orders feature ids ascending by difference value; a missing value counts as 0, so it sorts
     among real zeros rather than last. */
  class DifferenceValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      Long key = (Long) o1;
      Long key2 = (Long) o2;
      if (key instanceof Long && key2 instanceof Long) {
        Double best = (Double) differenceValues.get(key);
        Double worst = (Double) differenceValues.get(key2);
        return Double.compare(best != null ? best.doubleValue() : 0,
            worst != null ? worst.doubleValue() : 0);
      }
      return 0;
    }
  }

  /**
   * A scored feature of the key as the similarities and differences view lists it.
   */
  public static class SimDiffScoreHolder {

    private CoreFeatureTreeNode featureNode;

    /**
     * Package-private constructor; in this class, holders are created only by
     * getSimDiffScoreHolders.
     */
    SimDiffScoreHolder(CoreFeatureTreeNode featureNode) {
      this.featureNode = featureNode;
    }

    public CoreFeatureTreeNode getFeatureNode() {
      return featureNode;
    }
  }

  /**
   * Get the scored features of the key, numeric features and features with states, in tree
   * order, for the similarities and differences view.
   *
   * @return list of SimDiffScoreHolder
   */
  public final ArrayList getSimDiffScoreHolders() {

    ArrayList holders = new ArrayList();
    Iterator itemIter = featureTree.getRootNode().preorderIterator();
    itemIter.next();
    while (itemIter.hasNext()) {
      CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) itemIter.next();
      // scoredFeatureIds is filled by refreshFilterSets, so the list stays empty until that has
      // run.
      if (scoredFeatureIds.get(itemTreeNode.getId().intValue())) {
        holders.add(new SimDiffScoreHolder((CoreFeatureTreeNode) itemTreeNode));
      }
    }
    return holders;
  }
}
