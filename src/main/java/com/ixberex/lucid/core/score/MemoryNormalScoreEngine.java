package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreScoreableItem;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a NormalScoreEngine that stores scores in memory
 *
 * @see NormalScoreEngine
 */
public class MemoryNormalScoreEngine extends NormalScoreEngine {
  
  /**
   * HashMap of HashMaps of NormalScores organized by CoreScoreableItem id
   * first and then by EntityId.
   */
  private HashMap normalScoreMap = new HashMap(1, 1);


  /**
   * Constructor of this ScoreEngine
   */
  public MemoryNormalScoreEngine() {
    super();
    this.hasBeenModified = false;
    return;
  }


  /** Clears the Scores for all ScoreableItems and Entities held in this ScoreEngine */
  public void clear() throws CBITException {
    this.normalScoreMap.clear();
    this.hasBeenModified = false;
    return;
  }


  /**
   * Returns boolean indicating if the indicated CoreScoreableItem has any NormalScore set for any Entity
   * @param someFSItem Any given CoreScoreableItem
   * @return true if there is at least 1 NormalScore for the indicated CoreScoreableItem, else false
   */
  public boolean getFSItemHasScores(CoreScoreableItem someFSItem) throws CBITException {
    try {
      return this.normalScoreMap.containsKey(someFSItem.getId());
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getFSItemHasScores(): fsItem: " +
                              someFSItem + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated Entity has any NormalScore set for any CoreScoreableItem
   * @param someEntity Any given Entity
   * @return true if there is at least 1 NormalScore for the indicated Entity, else false
   */
  public boolean getEntityHasScores(CoreEntity someEntity) throws CBITException {
    try {
      boolean isDone = false;
      Iterator it = this.normalScoreMap.keySet().iterator();
      while (it.hasNext() && !isDone) {
        Long someItemId = (Long)it.next();
        HashMap someItemMap = (HashMap)this.normalScoreMap.get(someItemId);
        if (someItemMap.containsKey(someEntity.getId())) {
          isDone = true;
        }
      }
      return isDone;
    }
    catch (Exception e) {
        throw new CBITException("Error occured in getEntityHasScores(): entity: " +
                                someEntity + ": ", e);
    }
  }


  /**
   * Returns the number of NormalScores held in this ScoreEngine
   * @return the number of NormalScores held in this ScoreEngine
   */
  public long getNumberScoresHeld() {
    long retCount = 0;
    Iterator it = this.normalScoreMap.keySet().iterator();
    while (it.hasNext()) {
      Long someItemId = (Long)it.next();
      HashMap someItemMap = (HashMap)this.normalScoreMap.get(someItemId);
      retCount += someItemMap.size();
    }
    return retCount;
  }


  /**
   * Returns the NormalScore for the indicated CoreScoreableItem Entity dyad
   * @param someFSItem Specific CoreScoreableItem of interest
   * @param someEntity Specific Entity of interest
   * @return the NormalScore for the indicated CoreScoreableItem Entity dyad
   * <p>Note, if no normal score was ever set on someFSItem, someEntity dyad, than a new
   * NormalScore will be created and returned
   */
  public NormalScore getScore(CoreScoreableItem someFSItem, CoreEntity someEntity) throws CBITException {
    try {
      NormalScore retVal = null;
      boolean gotScore = false;
      if (this.normalScoreMap.containsKey(someFSItem.getId())) {
        HashMap someFSItemMap = (HashMap)this.normalScoreMap.get(someFSItem.getId());
        if (someFSItemMap.containsKey(someEntity.getId())) {
          gotScore = true;
          Object someObject = someFSItemMap.get(someEntity.getId());
          if (someObject instanceof Byte) {
            retVal = new NormalScore();
            retVal.setValue(((Byte)someObject).byteValue());
          }
          else {
            retVal = (NormalScore)((NormalScore)someObject).clone();
          }
        }
      }
      if (!gotScore) {
        retVal = new NormalScore();
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScore(): fsItem: " + someFSItem +
                              " entity: " + someEntity +
                              ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated CoreScoreableItem.
   * The key is the EntityId, and the value is the NormalScore.
   * The returned HashMap is a new HashMap of clones of the NormalScores.
   * @param someFSItem   Specific CoreScoreableItem of interest
   * @return a HashMap of Scores for the indicated CoreScoreableItem
   * @throws CBITException
   */
  public HashMap getScoresForFSItem(CoreScoreableItem someFSItem) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      HashMap someFSItemMap = (HashMap)this.normalScoreMap.get(someFSItem.getId());
      if (someFSItemMap != null) {
        Iterator it = someFSItemMap.keySet().iterator();
        while (it.hasNext()) {
          Long someEntityId = (Long)it.next();
          Object someObject = someFSItemMap.get(someEntityId);
          NormalScore someScore = null;
          if (someObject instanceof Byte) {
            someScore = new NormalScore();
            someScore.setValue(((Byte)someObject).byteValue());
          }
          else {
            someScore = (NormalScore)((NormalScore)someObject).clone();
          }
          retVal.put(someEntityId, someScore);
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForFSItem(): fsItem: " +
                              someFSItem + ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated Entity.
   * The key is the CoreScoreableItem id, and the value is the NormalScore.
   * The returned HashMap is a new HashMap of clones of the NormalScores.
   * @param someEntity   Specific Entity of interest
   * @return a HashMap of Scores for the indicated Entity
   * @throws CBITException
   */
  public HashMap getScoresForEntity(CoreEntity someEntity) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      Iterator it = this.normalScoreMap.keySet().iterator();
      while (it.hasNext()) {
        Long someItemId = (Long)it.next();
        HashMap someItemMap = (HashMap)this.normalScoreMap.get(someItemId);
        if (someItemMap.containsKey(someEntity.getId())) {
          Object someObject = someItemMap.get(someEntity.getId());
          NormalScore someScore = null;
          if (someObject instanceof Byte) {
            someScore = new NormalScore();
            someScore.setValue(((Byte)someObject).byteValue());
          }
          else {
            someScore = (NormalScore)((NormalScore)someObject).clone();
          }
          retVal.put(someItemId, someScore);
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForEntity(): entity: " +
                              someEntity + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated CoreScoreableItem Entity dyad has a score
   * @param someFSItem CoreScoreableItem of interest
   * @param someEntity Entity of interest
   * @return true if the indicated CoreScoreableItem Entity dyad has score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(CoreScoreableItem someFSItem, CoreEntity someEntity) throws CBITException {
    return this.getPairHaveScore(someFSItem.getId(), someEntity.getId());
  }


  /**
   * Returns boolean indicating if the indicated CoreScoreableItem, Entity dyad has a score
   * @param someFSItemId CoreScoreableItem id of interest
   * @param someEntityId Entity of interest
   * @return true if the indicated CoreScoreableItem, Entity dyad has a score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(Long someFSItemId, Long someEntityId) throws CBITException {
    boolean retVal = false;
    if (this.normalScoreMap.containsKey(someFSItemId)) {
      HashMap someFSItemMap = (HashMap)this.normalScoreMap.get(someFSItemId);
      if (someFSItemMap.containsKey(someEntityId)) {
        retVal = true;
      }
    }
    return retVal;
  }


  /**
   * Removes all Scores for the indicated Entity
   * @param someEntity Specific Entity for which scores will be removed
   */
  public void removeScoresForEntity(CoreEntity someEntity) throws CBITException {
    try {
      Iterator it = this.normalScoreMap.keySet().iterator();
      while (it.hasNext()) {
        Long someItemId = (Long)it.next();
        HashMap someItemMap = (HashMap)this.normalScoreMap.get(someItemId);
        if (someItemMap.containsKey(someEntity.getId())) {
          someItemMap.remove(someEntity.getId());
        }
      }
      this.hasBeenModified = true;
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForEntity(): entity: " +
                              someEntity + ": ", e);
    }
  }


  /**
   * Removes all Scores for the indicated CoreScoreableItem
   * @param someFSItem Specific CoreScoreableItem for which scores will be removed
   */
  public void removeScoresForFSItem(CoreScoreableItem someFSItem) throws CBITException {
    try {
      this.normalScoreMap.remove(someFSItem.getId());
      this.hasBeenModified = true;
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForFSItem(): fsItem: " +
                              someFSItem + ": ", e);
    }
  }


  /**
   * Sets a Score value for CoreScoreableItem Entity dyad
   * If the NormalScore is not set, then if any NormalScore was held previously, it will be removed.
   * @param someFSItem CoreScoreableItem of interest
   * @param someEntity Entity of interest
   * @param someScore NormalScore to use as the Score
   */
  public void setScore(CoreScoreableItem someFSItem, CoreEntity someEntity, NormalScore someScore) throws CBITException {
    try {
      this.setScore(someFSItem.getId(), someEntity.getId(), someScore);
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): fsItem: " +
                              someFSItem + " entity: " + someEntity + " : ", e);
    }
  }


  /**
   * Sets a Score value for itemId entityId dyad
   * @param someFSItemId CoreScoreableItem id of interest
   * @param someEntityId Entity of interest
   * @param someScore NormalScore to use as the Score
   */
  public void setScore(Long someFSItemId, Long someEntityId, NormalScore someScore) throws CBITException {
    try {
      if (someScore.getValueIsSet() && !this.normalScoreMap.containsKey(someFSItemId)) {
        this.normalScoreMap.put(someFSItemId, new HashMap(1, 1));
      }
      HashMap someFSItemMap = (HashMap)this.normalScoreMap.get(someFSItemId);
      if (someScore.getValueIsSet()) {
        someFSItemMap.put(someEntityId, someScore.clone());
        this.hasBeenModified = true;
      }
      else if (someFSItemMap != null && someFSItemMap.containsKey(someEntityId)) {
        someFSItemMap.remove(someEntityId);
        this.hasBeenModified = true;
      }
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): fsItemId: " + someFSItemId +
                              " entityId: " + someEntityId + ": ", e);
    }
  }



  /**
   * Sets Scores for a given Entity. Values that are not NormalScores are ignored.
   * @param someEntity   Specific Entity for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is fsItemId and the value is the NormalScore
   * @throws CBITException
   */
  public void setScoresForEntity(CoreEntity someEntity, HashMap someScores) throws CBITException {
    Long someEntityId = someEntity.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someFSItemId = (Long)it.next();
      Score someScore = (Score)someScores.get(someFSItemId);
      if (someScore instanceof NormalScore) {
        this.setScore(someFSItemId, someEntityId, (NormalScore)someScore);
      }
    }
    return;
  }


  /**
   * Sets Scores for a given fsItem. Values that are not NormalScores are ignored.
   * @param someFSItem   Specific fsItem for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is EntityId and the value is the NormalScore
   * @throws CBITException
   */
  public void setScoresForFSItem(CoreScoreableItem someFSItem, HashMap someScores) throws CBITException {
    Long someFSItemId = someFSItem.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someEntityId = (Long)it.next();
      Score someScore = (Score)someScores.get(someEntityId);
      if (someScore instanceof NormalScore) {
        this.setScore(someFSItemId, someEntityId, (NormalScore)someScore);
      }
    }
    return;
  }

}
