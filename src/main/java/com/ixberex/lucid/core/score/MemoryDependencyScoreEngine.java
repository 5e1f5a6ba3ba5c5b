package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreState;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a DependencyScoreEngine that stores scores in memory
 *
 * @see DependencyScoreEngine
 */
public class MemoryDependencyScoreEngine extends DependencyScoreEngine {
  
  /**
   * HashMap of HashMaps of Scores organized by StateId first and then by FeatureId.
   */
  private HashMap dependencyScoreMap = new HashMap(1, 1);


  /**
   * Constructor of this ScoreEngine
   */
  public MemoryDependencyScoreEngine() {
    super();
    this.hasBeenModified = false;
    return;
  }


  /** Clears the Scores for all States and Features held in this ScoreEngine */
  public void clear() throws CBITException {
    this.dependencyScoreMap.clear();
    this.hasBeenModified = false;
    return;
  }


  /**
   * Returns boolean indicating if the indicated State has any Score set for any Feature
   * @param someState Any given State
   * @return true if there is at least 1 Score for the indicated State, else false
   */
  public boolean getStateHasScores(CoreState someState) throws CBITException {
    try {
      return this.dependencyScoreMap.containsKey(someState.getId());
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getStateHasScores(): state: " +
                              someState + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated Feature has any Score set for any State
   * @param someFeature Any given Feature
   * @return true if there is at least 1 Score for the indicated Feature, else false
   */
  public boolean getFeatureHasScores(CoreFeature someFeature) throws CBITException {
    try {
      boolean isDone = false;
      Iterator it = this.dependencyScoreMap.keySet().iterator();
      while (it.hasNext() && !isDone) {
        Long someStateId = (Long)it.next();
        HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
        if (someStateMap.containsKey(someFeature.getId())) {
          isDone = true;
        }
      }
      return isDone;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getFeatureHasScores(): feature: " +
                              someFeature + ": ", e);
    }
  }


  /**
   * Returns the number of Scores held in this ScoreEngine
   * @return the number of Scores held in this ScoreEngine
   */
  public long getNumberScoresHeld() {
    long retCount = 0;
    Iterator it = this.dependencyScoreMap.keySet().iterator();
    while (it.hasNext()) {
      Long someStateId = (Long)it.next();
      HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
      retCount += someStateMap.size();
    }
    return retCount;
  }


  /**
   * Returns the Score for the indicated State Feature dyad
   * @param someState   Specific State of interest
   * @param someFeature Specific Feature of interest
   * @return the Score for the indicated State Feature dyad
   * <p>Note, if no score was ever set on someState, someFeature dyad, than a new
   * Score will be created and returned
   */
  public DependencyScore getScore(CoreState someState, CoreFeature someFeature) throws CBITException {
    try {
      DependencyScore retVal = null;
      boolean gotScore = false;
      if (this.dependencyScoreMap.containsKey(someState.getId())) {
        HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someState.getId());
        if (someStateMap.containsKey(someFeature.getId())) {
          gotScore = true;
          Object someObject = someStateMap.get(someFeature.getId());
          if (someObject instanceof Byte) {
            retVal = new DependencyScore();
            retVal.setValue(((Byte)someObject).byteValue());
          }
          else {
            retVal = (DependencyScore)((DependencyScore)someObject).clone();
          }
        }
      }
      if (!gotScore) {
        retVal = new DependencyScore();
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScore(): state: " + someState +
                              " feature: " + someFeature +
                              ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated State.
   * The key is the FeatureId, and the value is the Score.
   * The returned HashMap is a new HashMap of clones of the Scores.
   * @param someState   Specific State of interest
   * @return a HashMap of Scores for the indicated State
   * @throws CBITException
   */
  public HashMap getScoresForState(CoreState someState) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someState.getId());
      if (someStateMap != null) {
        Iterator it = someStateMap.keySet().iterator();
        while (it.hasNext()) {
          Long someFeatureId = (Long)it.next();
          Object someObject = someStateMap.get(someFeatureId);
          DependencyScore someScore = null;
          if (someObject instanceof Byte) {
            someScore = new DependencyScore();
            someScore.setValue(((Byte)someObject).byteValue());
          }
          else {
            someScore = (DependencyScore)((DependencyScore)someObject).clone();
          }
          retVal.put(someFeatureId, someScore);
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForState(): state: " +
                              someState + ": ", e);
    }
  }


  /**
   * Returns a HashMap of Scores for the indicated Feature.
   * The key is the StateId, and the value is the Score.
   * The returned HashMap is a new HashMap of clones of the Scores.
   * @param someFeature Specific Feature of interest
   * @return a HashMap of Scores for the indicated Feature
   * @throws CBITException
   */
  public HashMap getScoresForFeature(CoreFeature someFeature) throws CBITException {
    try {
      HashMap retVal = new HashMap();
      Iterator it = this.dependencyScoreMap.keySet().iterator();
      while (it.hasNext()) {
        Long someStateId = (Long)it.next();
        HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
        if (someStateMap.containsKey(someFeature.getId())) {
          Object someObject = someStateMap.get(someFeature.getId());
          DependencyScore someScore = null;
          if (someObject instanceof Byte) {
            someScore = new DependencyScore();
            someScore.setValue(((Byte)someObject).byteValue());
          }
          else {
            someScore = (DependencyScore)((DependencyScore)someObject).clone();
          }
          retVal.put(someStateId, someScore);
        }
      }
      return retVal;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in getScoresForFeature(): feature: " +
                              someFeature + ": ", e);
    }
  }


  /**
   * Returns boolean indicating if the indicated State Feature dyad has a Score
   * @param someState   Specific State of interest
   * @param someFeature Specific Feature of interest
   * @return true if the indicated State Feature dyad has a Score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(CoreState someState, CoreFeature someFeature) throws CBITException {
    return this.getPairHaveScore(someState.getId(), someFeature.getId());
  }


  /**
   * Returns boolean indicating if the indicated State Feature dyad has a Score
   * @param someStateId   Specific State of interest
   * @param someFeatureId Specific Feature of interest
   * @return true if the indicated State Feature dyad has a Score, else false
   * @throws CBITException
   */
  public boolean getPairHaveScore(Long someStateId, Long someFeatureId) throws CBITException {
    boolean retVal = false;
    if (this.dependencyScoreMap.containsKey(someStateId)) {
      HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
      if (someStateMap.containsKey(someFeatureId)) {
        retVal = true;
      }
    }
    return retVal;
  }


  /**
   * Removes all Scores for the indicated Feature
   * @param someFeature Specific Feature for which scores will be removed
   */
  public void removeScoresForFeature(CoreFeature someFeature) throws CBITException {
    try {
      Iterator it = this.dependencyScoreMap.keySet().iterator();
      while (it.hasNext()) {
        Long someStateId = (Long)it.next();
        HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
        if (someStateMap.containsKey(someFeature.getId())) {
          someStateMap.remove(someFeature.getId());
        }
      }
      this.hasBeenModified = true;
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForFeature(): feature: " +
                              someFeature + ": ", e);
    }
  }


  /**
   * Removes all Scores for the indicated State
   * @param someState Specific State for which scores will be removed
   */
  public void removeScoresForState(CoreState someState) throws CBITException {
    try {
      this.dependencyScoreMap.remove(someState.getId());
      this.hasBeenModified = true;
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in removeScoresForState(): state: " +
                              someState + ": ", e);
    }
  }


  /**
   * Sets a Score value for State Feature dyad
   * If the DependencyScore is not set, then if any dependency was held previously, it will be removed.
   * @param someState   Specific State of interest
   * @param someFeature Specific Feature of interest
   * @param someScore DependencyScore to use as the Score
   */
  public void setScore(CoreState someState, CoreFeature someFeature, DependencyScore someScore) throws CBITException {
    try {
      this.setScore(someState.getId(), someFeature.getId(), someScore);
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): state: " +
                              someState + " feature: " + someFeature + " : ", e);
    }
  }


  /**
   * Sets a Score value for StateId FeatureId dyad
   * @param someStateId   Specific StateId of interest
   * @param someFeatureId Specific FeatureId of interest
   * @param someScore     DependencyScore to use as the Score
   */
  public void setScore(Long someStateId, Long someFeatureId, DependencyScore someScore) throws CBITException {
    try {
      if (!this.dependencyScoreMap.containsKey(someStateId)) {
        this.dependencyScoreMap.put(someStateId, new HashMap(1, 1));
      }
      HashMap someStateMap = (HashMap)this.dependencyScoreMap.get(someStateId);
      if (someScore.getValueIsSet()) {
        someStateMap.put(someFeatureId, someScore.clone());
        this.hasBeenModified = true;
      }
      else if (someStateMap.containsKey(someFeatureId)) {
        someStateMap.remove(someFeatureId);
        this.hasBeenModified = true;
      }
      if (someStateMap.isEmpty()) {
        this.dependencyScoreMap.remove(someStateId);
      }
      return;
    }
    catch (Exception e) {
      throw new CBITException("Error occured in setScore(): stateId: " + someStateId +
                              " featureId: " + someFeatureId + ": ", e);
    }
  }



  /**
   * Sets Scores for a given State. Values that are not DependencyScores are ignored.
   * @param someState   Specific State for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is FeatureId and the value is the DependencyScore
   * @throws CBITException
   */
  public void setScoresForState(CoreState someState, HashMap someScores) throws CBITException {
    Long someStateId = someState.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someFeatureId = (Long)it.next();
      Score someScore = (Score)someScores.get(someFeatureId);
      if (someScore instanceof DependencyScore) {
        this.setScore(someStateId, someFeatureId, (DependencyScore)someScore);
      }
    }
    return;
  }


  /**
   * Sets Scores for a given Feature. Values that are not DependencyScores are ignored.
   * @param someFeature   Specific Feature for which scores will be set
   * @param someScores Scores in a HashMap.
   * The key is StateId and the value is the DependencyScore
   * @throws CBITException
   */
  public void setScoresForFeature(CoreFeature someFeature, HashMap someScores) throws CBITException {
    Long someFeatureId = someFeature.getId();
    Iterator it = someScores.keySet().iterator();
    while (it.hasNext()) {
      Long someStateId = (Long)it.next();
      Score someScore = (Score)someScores.get(someStateId);
      if (someScore instanceof DependencyScore) {
        this.setScore(someStateId, someFeatureId, (DependencyScore)someScore);
      }
    }
    return;
  }

}
