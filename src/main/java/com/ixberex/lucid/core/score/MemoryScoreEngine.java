/*
 * Provides one score store by forwarding each call to two in-memory engines, one for normal scores
 * and one for numeric scores. Calls about a single item are routed by the item's score type, and
 * setScore is routed by the class of the score passed in. Calls about an entity, and the modified
 * flag, combine the results of both engines.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreScoreableItem;

import java.util.HashMap;
import java.util.Iterator;

public class MemoryScoreEngine extends ScoreEngine
{
/**
 * Both engines are protected fields, so a subclass can replace them. Each engine keeps its own
 * data and its own modified flag.
 */
protected NormalScoreEngine normalScoreEngine = new MemoryNormalScoreEngine();
protected NumericScoreEngine numericScoreEngine = new MemoryNumericScoreEngine();

public MemoryScoreEngine()
{
    super();
}

public boolean getHasBeenModified()
{
    // The store counts as modified if either engine has been modified.
    return(normalScoreEngine.getHasBeenModified() || numericScoreEngine.getHasBeenModified());        
}

public void setHasBeenModified(boolean bHasBeenModified)
{
    normalScoreEngine.setHasBeenModified(bHasBeenModified);        
    numericScoreEngine.setHasBeenModified(bHasBeenModified);        
}

public void clear() throws CBITException
{
    try
    {
        normalScoreEngine.clear();
        numericScoreEngine.clear();
    }
    catch(Exception e)
    {
        throw new CBITException("Error occured clearing the Score Engine.", e);
    }
}

public boolean getEntityHasScores(CoreEntity entity) throws CBITException
{
    return(normalScoreEngine.getEntityHasScores(entity) || numericScoreEngine.getEntityHasScores(entity));
}

// The base class's hasScore and getScores read its own engines, which this class never fills.
public boolean hasScore(CoreEntity entity)
{
    try
    {
        return(getEntityHasScores(entity));
    }
    catch(CBITException e)
    {
        // The checked CBITException is wrapped in an unchecked exception because this method
        // declares none.
        throw new IllegalStateException("Cannot read the scores of entity: " + entity, e);
    }
}

public boolean getFSItemHasScores(CoreScoreableItem fsItem) throws CBITException
{

    // An item whose score type is neither NORMAL_SCORES nor NUMERIC_SCORES is reported as having
    // no scores.
    if(fsItem.getScoreType() == ScoreEngine.NORMAL_SCORES) return(normalScoreEngine.getFSItemHasScores(fsItem));
    else if(fsItem.getScoreType() == ScoreEngine.NUMERIC_SCORES) return(numericScoreEngine.getFSItemHasScores(fsItem));

    return(false);
}

public long getNumberScoresHeld()
{
    return(normalScoreEngine.getNumberScoresHeld() + numericScoreEngine.getNumberScoresHeld());
}

public Score getScore(CoreScoreableItem fsItem, CoreEntity entity) throws CBITException
{
    // For an unrecognised score type the caller gets a new, empty NormalScore.
    Score ret = new NormalScore();

    if(fsItem.getScoreType() == ScoreEngine.NORMAL_SCORES) ret = normalScoreEngine.getScore(fsItem, entity);
    else if(fsItem.getScoreType() == ScoreEngine.NUMERIC_SCORES) ret = numericScoreEngine.getScore(fsItem, entity);

    return(ret);
}

public HashMap getScoresForEntity(CoreEntity entity) throws CBITException
{
    HashMap retScores = normalScoreEngine.getScoresForEntity(entity);

    HashMap numericScores = numericScoreEngine.getScoresForEntity(entity);
    // Both maps are keyed by item id, so if both engines hold a score for the same item, putAll
    // lets the numeric one replace the normal one.
    retScores.putAll(numericScores);

    return(retScores);
}

public HashMap getScoresForFSItem(CoreScoreableItem fsItem) throws CBITException
{
    HashMap ret = new HashMap();

    // For an unrecognised score type the result is an empty map.
    if(fsItem.getScoreType() == ScoreEngine.NORMAL_SCORES) ret = normalScoreEngine.getScoresForFSItem(fsItem);
    else if(fsItem.getScoreType() == ScoreEngine.NUMERIC_SCORES) ret = numericScoreEngine.getScoresForFSItem(fsItem);

    return(ret);
}

public HashMap getScores(CoreScoreableItem fsItem)
{
    try
    {
        return(getScoresForFSItem(fsItem));
    }
    catch(CBITException e)
    {
        // getScores wraps the checked exception the same way hasScore does.
        throw new IllegalStateException("Cannot read the scores of item: " + fsItem, e);
    }
}

public boolean getPairHaveScore(Long fsItemId, Long entityId) throws CBITException
{
    return(normalScoreEngine.getPairHaveScore(fsItemId, entityId) || numericScoreEngine.getPairHaveScore(fsItemId, entityId));
}

public boolean getPairHaveScore(CoreScoreableItem fsItem, CoreEntity entity) throws CBITException
{
    return(getPairHaveScore(fsItem.getId(), entity.getId()));
}

public void removeScoresForEntity(CoreEntity entity) throws CBITException
{
    normalScoreEngine.removeScoresForEntity(entity);
    numericScoreEngine.removeScoresForEntity(entity);
}

public void removeScoresForFSItem(CoreScoreableItem fsItem) throws CBITException
{
    if(fsItem.getScoreType() == ScoreEngine.NORMAL_SCORES)
        normalScoreEngine.removeScoresForFSItem(fsItem);
    else if(fsItem.getScoreType() == ScoreEngine.NUMERIC_SCORES)
        numericScoreEngine.removeScoresForFSItem(fsItem);
}

public void setScore(Long fsItemId, Long entityId, Score score) throws CBITException
{
    // Any score that is not a NormalScore, including null, is sent to the numeric engine; a Score
    // of some third class fails the cast with ClassCastException.
    if(score instanceof NormalScore)
        normalScoreEngine.setScore(fsItemId, entityId, (NormalScore)score);
    else
        numericScoreEngine.setScore(fsItemId, entityId, (NumericScore)score);        
}

public void setScore(CoreScoreableItem fsItem, CoreEntity entity, Score score) throws CBITException
{
    setScore(fsItem.getId(), entity.getId(), score);
}

/**
 * Unlike the numeric engine's version, every entry is passed on, and setScore routes each one by
 * its class.
 */
public void setScoresForEntity(CoreEntity entity, HashMap scores) throws CBITException
{
    Long entityId = entity.getId();

    Iterator it = scores.keySet().iterator();
    while(it.hasNext())
    {
        Long fsItemId = (Long)it.next();
        Score score = (Score)scores.get(fsItemId);
        setScore(fsItemId, entityId, score);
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
        setScore(fsItemId, entityId, score);
    }
}

}
