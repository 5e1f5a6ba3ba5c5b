/*
 * Keeps numeric scores in memory in a two-level map, from scoreable item id to a map from entity
 * id to NumericScore. Every write goes through setScore(Long, Long, NumericScore), which stores a
 * clone of a score that has a value and removes the pair for one that has none. Reads hand out
 * clones or newly built maps, so callers never hold the stored objects. Lookups by item touch one
 * inner map, while lookups by entity scan every item's inner map. The inherited hasBeenModified
 * flag is set by writes and removals and reset by the constructor and clear().
 */
package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreScoreableItem;

import java.util.HashMap;
import java.util.Iterator;

public class MemoryNumericScoreEngine extends NumericScoreEngine
{
    /**
     * Outer map keyed by item id (Long); each value is an inner HashMap keyed by entity id (Long)
     * holding NumericScore objects. An inner map is created only when a set value is first stored
     * for its item, and it is never dropped when its last entry is removed.
     */
    private HashMap numericScoreMap = new HashMap(1, 1f);

public MemoryNumericScoreEngine()
{
    super();
    hasBeenModified = false;
}

public void clear() throws CBITException
{
    numericScoreMap.clear();
    hasBeenModified = false;
}

public boolean getFSItemHasScores(CoreScoreableItem fsItem) throws CBITException
{
    try
    {
        // This is true whenever the item has an inner map, including an emptied one, because
        // removals leave the item's key in place.
        return(numericScoreMap.containsKey(fsItem.getId()));
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in getFSItemHasScores(): fsItem: " + fsItem + ": ", e);
    }
}

/**
 * This scans the inner maps one by one and stops at the first one holding the entity's id, so the
 * cost grows with the number of items.
 */
public boolean getEntityHasScores(CoreEntity entity) throws CBITException
{
    try
    {
        boolean ret = false;

        Iterator it = numericScoreMap.keySet().iterator(); 
        while(it.hasNext() && !ret) 
        {
            Long fsItemId = (Long)it.next();
            HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItemId));

            if(entityScoreMap.containsKey(entity.getId())) ret = true;
        }

        return(ret);
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in getEntityHasScores(): entity: " + entity + ": ", e);
    }
}

/**
 * The count is the sum of the sizes of all inner maps, so emptied inner maps add zero.
 */
public long getNumberScoresHeld()
{
    long ret = 0;

    Iterator it = numericScoreMap.keySet().iterator(); 
    while(it.hasNext()) 
    {
        Long fsItemId = (Long)it.next();
        HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItemId));
        ret+= entityScoreMap.size();
    }

    return(ret);
}

/**
 * A missing pair yields a new NumericScore rather than null, so callers needing to tell "no score"
 * from "unset score" should use getPairHaveScore.
 */
public NumericScore getScore(CoreScoreableItem fsItem, CoreEntity entity) throws CBITException
{
    try
    {
        NumericScore retScore = null;
        if(numericScoreMap.containsKey(fsItem.getId()))
        {
            HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItem.getId()));
            // A clone is returned so that changes the caller makes cannot alter the stored score.
            if(entityScoreMap.containsKey(entity.getId())) retScore = (NumericScore)((NumericScore)entityScoreMap.get(entity.getId())).clone();
        }

        if(retScore == null) retScore = new NumericScore();

        return(retScore);
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in getScore(): fsItem: " + fsItem + " entity: " + entity + ": ", e);
    }
}

/**
 * The result is keyed by item id and holds clones, one for each item whose inner map contains the
 * entity.
 */
public HashMap getScoresForEntity(CoreEntity entity) throws CBITException
{
    try
    {
        HashMap retScores = new HashMap();

        //Iterate the fsItem map and find all the scores that match the entityId
        Iterator it = numericScoreMap.keySet().iterator(); 
        while(it.hasNext()) 
        {
            Long fsItemId = (Long)it.next();
            HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItemId));
            if(entityScoreMap.containsKey(entity.getId()))
            {
                NumericScore score = (NumericScore)entityScoreMap.get(entity.getId());
                retScores.put(fsItemId, (NumericScore)score.clone());
            }
        }

        return(retScores);
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in getScoresForEntity(): entity: " + entity + ": ", e);
    }
}

public HashMap getScoresForFSItem(CoreScoreableItem fsItem) throws CBITException
{
    try
    {
        HashMap retScores = new HashMap();

        // get returns null for an unknown item, and in that case the result stays an empty map.
        HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItem.getId()));
        if(entityScoreMap != null)
        {
            Iterator it = entityScoreMap.keySet().iterator(); 
            while(it.hasNext())
            {
                Long entityId = (Long)it.next();
                NumericScore numericScore = (NumericScore)entityScoreMap.get(entityId);
                retScores.put(entityId, (NumericScore)numericScore.clone());
            }
        }

        return(retScores);
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in getScoresForFSItem(): fsItem: " + fsItem + ": ", e);
    }
}

public boolean getPairHaveScore(CoreScoreableItem fsItem, CoreEntity entity) throws CBITException
{
    return(getPairHaveScore(fsItem.getId(), entity.getId()));
}

/**
 * Unlike the other lookups, this overload does not wrap failures in CBITException.
 */
public boolean getPairHaveScore(Long fsItemId, Long entityId) throws CBITException
{
    if(numericScoreMap.containsKey(fsItemId))
    {
        HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItemId));
        if(entityScoreMap.containsKey(entityId))
        {
            return(true);
        }
    }

    return(false);
}

/**
 * Entries are removed from each inner map, but the inner maps stay even when emptied. The flag is
 * set even if the entity had no scores.
 */
public void removeScoresForEntity(CoreEntity entity) throws CBITException
{
    try
    {
        Iterator fsiIt = numericScoreMap.keySet().iterator();
        while(fsiIt.hasNext())
        {
            Long id = (Long)fsiIt.next();
            HashMap entityScoreMap = (HashMap)(numericScoreMap.get(id));
    
            if(entityScoreMap.containsKey(entity.getId()))
            {
                entityScoreMap.remove(entity.getId());
            }
        }
    
        hasBeenModified = true;
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in removeScoresForEntity(): entity: " + entity + ": ", e);
    }
}

public void removeScoresForFSItem(CoreScoreableItem fsItem) throws CBITException
{
    try
    {
        // The item's whole inner map goes at once; the flag is set even when the item was absent.
        numericScoreMap.remove(fsItem.getId());
        hasBeenModified = true;
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in removeScoresForFSItem(): fsItem: " + fsItem + ": ", e);
    }
}

public void setScore(CoreScoreableItem fsItem, CoreEntity entity, NumericScore score) throws CBITException
{
    try
    {
        setScore(fsItem.getId(), entity.getId(), score);
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in setScore(): fsItem: " + fsItem + " entity: " + entity + " : ", e);
    }
}

public void setScore(Long fsItemId, Long entityId, NumericScore score) throws CBITException
{
    try
    {
        // An inner map is created only for a score with a value, so clearing a pair on an unknown
        // item adds no empty map.
        if(score.getValueIsSet() && !numericScoreMap.containsKey(fsItemId)) numericScoreMap.put(fsItemId, new HashMap(1, 1f));
        HashMap entityScoreMap = (HashMap)(numericScoreMap.get(fsItemId));

        if(score.getValueIsSet())
        {
            entityScoreMap.put(entityId, score.clone());
            hasBeenModified = true;
        }
        else
        {
            // entityScoreMap is null here when the item is unknown and the score is unset. For
            // example, setScore(5L, 7L, unset) with no item 5 changes nothing and leaves the flag
            // as it was.
            if(entityScoreMap != null && entityScoreMap.containsKey(entityId))
            {
                entityScoreMap.remove(entityId);
                hasBeenModified = true;
            }
        }
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured in setScore(): fsItemId: " + fsItemId + " entityId: " + entityId + ": ", e);
    }
}

public void setScoresForEntity(CoreEntity entity, HashMap scores) throws CBITException
{
    Long entityId = entity.getId();

    Iterator it = scores.keySet().iterator();
    while(it.hasNext())
    {
        Long fsItemId = (Long)it.next();
        Score score = (Score)scores.get(fsItemId);
        // Only NumericScore entries are stored; any other Score, and a null value (instanceof is
        // false for null), is skipped without error.
        if(score instanceof NumericScore) setScore(fsItemId, entityId, (NumericScore)score);
    }
}

public void setScoresForFSItem(CoreScoreableItem fsItem, HashMap scores) throws CBITException
{
    Long fsItemId = fsItem.getId();

    Iterator it = scores.keySet().iterator();
    while(it.hasNext())
    {
        Long entityId = (Long)it.next();
        Score score = (Score)scores.get(entityId);
        // As in setScoresForEntity, entries that are not NumericScore are skipped, and each stored
        // one goes through setScore(Long, Long, NumericScore).
        if(score instanceof NumericScore) setScore(fsItemId, entityId, (NumericScore)score);
    }
}

}
