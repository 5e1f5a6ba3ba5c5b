package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreItem;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a FilterScoreEngine that stores scores in memory
 *
 * @see FilterScoreEngine
 */
public class MemoryFilterScoreEngine extends FilterScoreEngine {
  
  /**
   * HashMap of HashMaps of Scores organized by FilterId first and then by ItemId.
   */
  private HashMap filterScoreMap = new HashMap(1, 1);


  /**
   * Constructor of this ScoreEngine
   */
  public MemoryFilterScoreEngine() {
    super();
    this.hasBeenModified = false;
    return;
  }


  /** Clears the Scores for all Filters and Items held in this ScoreEngine */
  public void clear() throws CBITException {
    this.filterScoreMap.clear();
    this.hasBeenModified = false;
    return;
  }


  /**
   * Returns boolean indicating if the indicated Filter has any Score set for any Item
   * @param someFilter Any given Filter
   * @return true if there is at least 1 Score for the indicated Filter, else false
   */
  public boolean getFilterHasScores(CoreFilter someFilter) throws CBITException {
    try {
      return this.filterScoreMap.containsKey(someFilter.getId());
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getFilterHasScores(): filter: " +
                              someFilter + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated Item has any Score set for any Filter
   * @param someItem Any given Item. If not Feature or Entity, will return false
   * @return true if there is at least 1 Score for the indicated Item, else false
   */
  public boolean getItemHasScores(CoreItem someItem) throws CBITException {
    try {
      boolean isDone = false;
      if (someItem instanceof CoreFeature || someItem instanceof CoreEntity) {
        Iterator it = this.filterScoreMap.keySet().iterator();
        while (it.hasNext() && !isDone) {
          Long someFilterId = (Long)it.next();
          HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
          if (someFilterMap.containsKey(someItem.getId())) {
            isDone = true;
          }
        }
      }
      return isDone;
    }
    catch (Exception e) {
        throw new CBITException("Error occured in getItemHasScores(): item: " +
                                someItem + ": ", e);
    }
  }


  /**
   * Returns the number of Scores held in this ScoreEngine
   * @return the number of Scores held in this ScoreEngine
   */
  public long getNumberScoresHeld() {
    long retCount = 0;
    Iterator it = this.filterScoreMap.keySet().iterator();
    while (it.hasNext()) {
      Long someFilterId = (Long)it.next();
      HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
      retCount += someFilterMap.size();
    }
    return retCount;
  }


  /**
   * Returns the Score for the indicated Filter Item dyad
   * @param someFilter Specific Filter of interest
   * @param someItem   Specific Item of interest, a Feature or an Entity
   * @return the Score for the indicated Filter Item dyad
   * <p>Note, if no score was ever set on someFilter, someItem dyad, than a new
   * Score will be created and returned
   */
  public FilterScore getScore(CoreFilter someFilter, CoreItem someItem) throws CBITException {
    try {
      FilterScore retVal = null;
      boolean gotScore = false;
      if (this.filterScoreMap.containsKey(someFilter.getId())) {
        HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilter.getId());
        if (someFilterMap.containsKey(someItem.getId())) {
          gotScore = true;
          Object someObject = someFilterMap.get(someItem.getId());
          if (someObject instanceof Byte) {
            retVal = new FilterScore();
            retVal.setValue(((Byte)someObject).byteValue());
          }
          else {
            retVal = (FilterScore)((FilterScore)someObject).clone();
          }
        }
      }
      if (!gotScore) {
        retVal = new FilterScore();
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScore(): filter: " + someFilter +
                              " item: " + someItem +
                              ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated Filter.
   * The key is the ItemId, and the value is the Score.
   * The returned HashMap is a new HashMap of clones of the Scores.
   * @param someFilter   Specific Filter of interest
   * @return a HashMap of Scores for the indicated Filter
   * @throws CBITException
   */
  public HashMap getScoresForFilter(CoreFilter someFilter) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilter.getId());
      if (someFilterMap != null) {
        Iterator it = someFilterMap.keySet().iterator();
        while (it.hasNext()) {
          Long someItemId = (Long)it.next();
          Object someObject = someFilterMap.get(someItemId);
          FilterScore someScore = null;
          if (someObject instanceof Byte) {
            someScore = new FilterScore();
            someScore.setValue(((Byte)someObject).byteValue());
          }
          else {
            someScore = (FilterScore)((FilterScore)someObject).clone();
          }
          retVal.put(someItemId, someScore);
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForFilter(): filter: " +
                              someFilter + ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated Item.
   * The key is the FilterId, and the value is the Score.
   * The returned HashMap is a new HashMap of clones of the Scores.
   * @param someItem Specific Item of interest. If not Feature or Entity, the HashMap is empty
   * @return a HashMap of Scores for the indicated Item
   * @throws CBITException
   */
  public HashMap getScoresForItem(CoreItem someItem) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      if (someItem instanceof CoreFeature || someItem instanceof CoreEntity) {
        Iterator it = this.filterScoreMap.keySet().iterator();
        while (it.hasNext()) {
          Long someFilterId = (Long)it.next();
          HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
          if (someFilterMap.containsKey(someItem.getId())) {
            Object someObject = someFilterMap.get(someItem.getId());
            FilterScore someScore = null;
            if (someObject instanceof Byte) {
              someScore = new FilterScore();
              someScore.setValue(((Byte)someObject).byteValue());
            }
            else {
              someScore = (FilterScore)((FilterScore)someObject).clone();
            }
            retVal.put(someFilterId, someScore);
          }
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForItem(): item: " +
                              someItem + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated Filter Item dyad has a Score
   * @param someFilter Specific Filter of interest
   * @param someItem   Specific Item of interest, a Feature or an Entity
   * @return true if the indicated Filter Item dyad has a Score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(CoreFilter someFilter, CoreItem someItem) throws CBITException {
    return this.getPairHaveScore(someFilter.getId(), someItem.getId());
  }


  /**
   * Returns boolean indicating if the indicated Filter Item dyad has a Score
   * @param someFilterId Specific Filter of interest
   * @param someItemId   Specific Item of interest, a Feature or an Entity
   * @return true if the indicated Filter Item dyad has a Score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(Long someFilterId, Long someItemId) throws CBITException {
    boolean retVal = false;
    if (this.filterScoreMap.containsKey(someFilterId)) {
      HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
      if (someFilterMap.containsKey(someItemId)) {
        retVal = true;
      }
    }
    return retVal;
  }


  /**
   * Removes all Scores for the indicated Item
   * @param someItem Specific Item for which scores will be removed. Only Features and Entities are handled
   */
  public void removeScoresForItem(CoreItem someItem) throws CBITException {
    try {
      if (someItem instanceof CoreFeature || someItem instanceof CoreEntity) {
        Iterator it = this.filterScoreMap.keySet().iterator();
        while (it.hasNext()) {
          Long someFilterId = (Long)it.next();
          HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
          if (someFilterMap.containsKey(someItem.getId())) {
            someFilterMap.remove(someItem.getId());
          }
        }
        this.hasBeenModified = true;
      }
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForItem(): item: " +
                              someItem + ": ", e);
    }
  }


  /**
   * Removes all Scores for the indicated Filter
   * @param someFilter Specific Filter for which scores will be removed
   */
  public void removeScoresForFilter(CoreFilter someFilter) throws CBITException {
    try {
      this.filterScoreMap.remove(someFilter.getId());
      this.hasBeenModified = true;
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForFilter(): filter: " +
                              someFilter + ": ", e);
    }
  }


  /**
   * Sets a Score value for Filter Item dyad
   * If the FilterScore is not set, then if any FilterScore was held previously, it will be removed.
   * @param someFilter Specific Filter of interest
   * @param someItem   Specific Item of interest, a Feature or an Entity
   * @param someScore FilterScore to use as the Score
   */
  public void setScore(CoreFilter someFilter, CoreItem someItem, FilterScore someScore) throws CBITException {
    try {
      this.setScore(someFilter.getId(), someItem.getId(), someScore);
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): filter: " +
                              someFilter + " item: " + someItem + " : ", e);
    }
  }


  /**
   * Sets a Score value for FilterId ItemId dyad
   * @param someFilterId Specific FilterId of interest
   * @param someItemId   Specific ItemId of interest, a Feature or an Entity
   * @param someScore FilterScore to use as the Score
   */
  public void setScore(Long someFilterId, Long someItemId, FilterScore someScore) throws CBITException {
    try {
      if (!this.filterScoreMap.containsKey(someFilterId) && someScore.getValueIsSet()) {
        this.filterScoreMap.put(someFilterId, new HashMap(1, 1));
      }
      HashMap someFilterMap = (HashMap)this.filterScoreMap.get(someFilterId);
      if (someScore.getValueIsSet()) {
        someFilterMap.put(someItemId, someScore.clone());
        this.hasBeenModified = true;
      }
      else if (someFilterMap != null && someFilterMap.containsKey(someItemId)) {
        someFilterMap.remove(someItemId);
        this.hasBeenModified = true;
      }
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): filterId: " + someFilterId +
                              " itemId: " + someItemId + ": ", e);
    }
  }



  /**
   * Sets Scores for a given Filter. Values that are not FilterScores are ignored.
   * @param someFilter   Specific Filter for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is ItemId and the value is the FilterScore
   * @throws CBITException
   */
  public void setScoresForFilter(CoreFilter someFilter, HashMap someScores) throws CBITException {
    Long someFilterId = someFilter.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someItemId = (Long)it.next();
      Score someScore = (Score)someScores.get(someItemId);
      if (someScore instanceof FilterScore) {
        this.setScore(someFilterId, someItemId, (FilterScore)someScore);
      }
    }
    return;
  }


  /**
   * Sets Scores for a given Item. Values that are not FilterScores are ignored.
   * @param someItem   Specific Item for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is FilterId and the value is the FilterScore
   * @throws CBITException
   */
  public void setScoresForItem(CoreItem someItem, HashMap someScores) throws CBITException {
    Long someItemId = someItem.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someFilterId = (Long)it.next();
      Score someScore = (Score)someScores.get(someFilterId);
      if (someScore instanceof FilterScore) {
        this.setScore(someFilterId, someItemId, (FilterScore)someScore);
      }
    }
    return;
  }

}
