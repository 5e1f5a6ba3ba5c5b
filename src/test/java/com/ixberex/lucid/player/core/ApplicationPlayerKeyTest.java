/*
 * Drives ApplicationPlayerKey through the sample key, built fresh in a temporary folder for each
 * test. It covers opening, choosing states and numeric values, the options that change matching,
 * filters, dependencies and restart. Each test then checks the included and excluded entity sets
 * or the trees derived from them. Tests that check opening itself, or set an option before
 * restart, call openKey on a new key themselves; the others start from openKey below. Ids passed
 * to select and ids are those of the class comment.
 */
package com.ixberex.lucid.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixberex.CBITException;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerTestSupport;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.BitSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the sample key (src/test/resources/samplekey, laid out as SampleKey.lk4 with its Data
 * zips built here from the XML) and plays it. Features: Leaf shape 1 (round 2, oval 3, needle 4),
 * Flower colour 5 (red 6, yellow 7), Plant height 8 (numeric, cm). Entities Alpha 10, Beta 11,
 * Gamma 12, Delta 13. Filter 20 (entities 10, 11, selected by default); yellow hides Leaf shape.
 */
public class ApplicationPlayerKeyTest {

  /**
   * TemporaryFolder gives each test its own folder, so newFolder("SampleKey") never clashes
   * between tests and the built key is removed afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The length goes to PlayerTestSupport.buildKey: tests pass Integer.MAX_VALUE for a whole key
   * and 700 for the truncated key.data that must fail to open.
   */
  private File buildKey(int keyDataLength) throws Exception {
    return PlayerTestSupport.buildKey(tmp.newFolder("SampleKey"), keyDataLength);
  }

  /** The key opened and restarted as the player does it, with its default options. */
  private ApplicationPlayerKey openKey() throws Exception {
    ApplicationPlayerKey key = new ApplicationPlayerKey();
    key.openKey(buildKey(Integer.MAX_VALUE).toURI().toURL(), new TaskMetrics());
    // The selection tests rely on restart having run before any choice;
    // filtersLeftUnsetCountEveryEntity shows that an option set between openKey and restart takes
    // effect at restart.
    key.restart();
    return key;
  }

  /**
   * The id must be a state id such as 2 or 6, because the node's item is cast to CoreState.
   */
  private CoreState state(PlayerKey key, long id) {
    return (CoreState) key.featureTree.getNode(id).getItem();
  }

  /**
   * Selects the states one after another with both flags false, the same flags the dependency test
   * passes to unselectState.
   */
  private void select(PlayerKey key, long... stateIds) {
    for (long id : stateIds) {
      key.selectState(state(key, id), false, false);
    }
  }

  /**
   * assertEquals compares BitSets by their set bits, so ids(10, 11) equals any set holding exactly
   * bits 10 and 11.
   */
  private static BitSet ids(int... ids) {
    BitSet set = new BitSet();
    for (int id : ids) {
      set.set(id);
    }
    return set;
  }

  @Test
  public void openReadsTreesScoresFiltersMediaAndProperties() throws Exception {
    ApplicationPlayerKey key = new ApplicationPlayerKey();
    key.openKey(buildKey(Integer.MAX_VALUE).toURI().toURL(), new TaskMetrics());

    assertTrue(key.isKeyOpen());
    assertTrue(new File(new URL(key.getMediaPath()).toURI()).isDirectory());
    assertEquals("Sample Key", key.properties.get("key_title"));
    assertEquals("home.html", key.properties.get("compile_key_opening_image_html_file"));
    assertEquals(3, key.featureTree.getFeatureCount());
    assertEquals(5, key.featureTree.getStateCount());
    assertEquals(4, key.entityTree.getEntityCount());
    assertEquals(3, key.featureTree.getNode(1L).getChildCount());
    CoreFeature height = key.featureTree.getFeature(8L);
    assertEquals(ScoreType.NUMERIC, height.getScoreType());
    assertEquals("cm", com.ixberex.lucid.core.score.ScoreUnitPrefix.getSymbol(height.getUnitPrefix())
        + com.ixberex.lucid.core.score.ScoreUnit.getSymbol(height.getBaseUnit()));
    // Red (6) against Beta (11) is 3, the uncertain score the option tests below depend on.
    assertEquals(3, key.normalScores.getScore(6L, 11L).getValue());
    // An entity id absent from the key (99) still yields a score object, one whose value is not
    // set.
    assertFalse(key.normalScores.getScore(6L, 99L).getValueIsSet());
    assertEquals(30.0, key.numericScores.getScore(8L, 10L).getScoreData().getDataRow(0).normalMax.getValue(), 0.0);
    // The dependency of yellow (7) on Leaf shape (1) is set, with value 0;
    // negativeDependencyHidesTheFeatureWhileTheStateIsChosen shows its effect.
    assertTrue(key.dependencyScores.getScore(7L, 1L).getValueIsSet());
    assertEquals(0, key.dependencyScores.getScore(7L, 1L).getValue());
    assertEquals(1, key.filterTree.getFilter(20L).getFilterType());
    assertEquals(2, key.filterScores.getScores(20L).size());

    List images = key.mediaManager.getMediaDetailsList(10L, MediaType.IMAGE);
    assertEquals(1, images.size());
    CoreMediaDetails image = (CoreMediaDetails) images.get(0);
    assertEquals("images/alpha.png", image.getMedia().getPath());
    assertEquals("Alpha in flower", image.getCaption());
    assertEquals(1, key.mediaManager.getMediaDetailsList(10L, MediaType.WEB).size());
    assertEquals(Color.RED, key.getImageMacro(10L, 30L).getLineColour());
    assertEquals(2, key.getImageMacro(10L, 30L).getMouseMotion().length);
  }

  @Test
  public void chosenStateKeepsMatchingEntitiesAndDiscardsTheRest() throws Exception {
    ApplicationPlayerKey key = openKey();
    // Round (2) alone keeps Alpha and Beta and moves Gamma and Delta into both the excluded set
    // and the discarded tree.
    select(key, 2);
    assertEquals(ids(10, 11), key.getIncludedEntityIds());
    assertEquals(ids(12, 13), key.getExcludedEntityIds());
    assertTrue(key.remainingEntityTree.containsId(10L));
    assertTrue(key.discardedEntityTree.containsId(13L));
    assertFalse(key.remainingEntityTree.containsId(13L));
  }

  @Test
  public void anyStateMatchingKeepsEntitiesMatchingOneChosenState() throws Exception {
    ApplicationPlayerKey key = openKey();
    select(key, 2, 3);
    // Gamma scores oval as rare (2): a partial match still counts for its feature.
    assertEquals(ids(10, 11, 12), key.getIncludedEntityIds());
  }

  @Test
  public void allStatesMatchingKeepsOnlyEntitiesMatchingEveryChosenState() throws Exception {
    ApplicationPlayerKey key = openKey();
    // Sort mode 1 requires every chosen state to match, so of round and oval only Alpha (10)
    // matches both.
    key.setEntitySortMode(1);
    select(key, 2, 3);
    assertEquals(ids(10), key.getIncludedEntityIds());
  }

  @Test
  public void defaultOptionsKeepUncertainAndMisinterpretedScores() throws Exception {
    ApplicationPlayerKey key = openKey();
    // With the default options, red keeps all four entities, Beta's uncertain score and the
    // misinterpreted scores of Gamma and Delta included.
    select(key, 6);
    assertEquals(ids(10, 11, 12, 13), key.getIncludedEntityIds());
  }

  @Test
  public void uncertainScoresAreDiscardedWhenNotRetained() throws Exception {
    ApplicationPlayerKey key = openKey();
    key.setIncludeMissingValues(false);
    select(key, 6);
    // Beta scores red uncertain (3); Delta rare by misinterpretation (5), which needs both options.
    assertEquals(ids(10, 12), key.getIncludedEntityIds());
  }

  @Test
  public void misinterpretationsAreDiscardedWhenNotAllowed() throws Exception {
    ApplicationPlayerKey key = openKey();
    key.setIncludeUnknownValues(false);
    select(key, 6);
    // Gamma scores red common by misinterpretation (4), Delta rare by misinterpretation (5).
    assertEquals(ids(10, 11), key.getIncludedEntityIds());
  }

  private NumericScoreInputHolder value(double value) {
    return new NumericScoreInputHolder(new NumericScoreDataValue(value, 0), null, (byte) 0);
  }

  @Test
  public void numericValueInsideTheRangeKeepsTheEntity() throws Exception {
    ApplicationPlayerKey key = openKey();
    // 25 lies inside Alpha's range, which reaches 30 according to the open test, and outside every
    // other entity's.
    key.selectNumericFeature(key.featureTree.getFeature(8L), value(25));
    assertEquals(ids(10), key.getIncludedEntityIds());
  }

  @Test
  public void numericValueInsideOnlyTheOutsideRangeStillKeepsTheEntity() throws Exception {
    ApplicationPlayerKey key = openKey();
    // 35 lies above Alpha's normal maximum of 30, yet Alpha stays included.
    key.selectNumericFeature(key.featureTree.getFeature(8L), value(35));
    assertEquals(ids(10), key.getIncludedEntityIds());
  }

  @Test
  public void aClonedSubtreeStartsAtDepthZeroAndLeavesTheOriginalDepths() throws Exception {
    ApplicationPlayerKey key = openKey();
    CoreItemTreeNode leafShape = key.featureTree.getNode(1L);
    // The clone's first child has depth 1 and the original's has depth 2, so cloning re-bases
    // depths on the copy only.
    CoreItemTreeNode copy = (CoreItemTreeNode) leafShape.clone();
    assertEquals(1, copy.getChild(0).getDepth());
    assertEquals(2, leafShape.getChild(0).getDepth());
  }

  @Test
  public void aKeyInAFolderWithAPlusSignOpens() throws Exception {
    ApplicationPlayerKey key = new ApplicationPlayerKey();
    // The plus sign ends up in the folder name and so in the file URL the key is opened from.
    key.openKey(PlayerTestSupport.buildKey(tmp.newFolder("Sample+Key"), Integer.MAX_VALUE).toURI().toURL(), new TaskMetrics());
    assertTrue(key.isKeyOpen());
  }

  @Test
  public void numericValueOutsideEveryRangeDiscardsAll() throws Exception {
    ApplicationPlayerKey key = openKey();
    // 100 cm lies outside the ranges of all four entities, so the included set equals an empty
    // BitSet and all four are excluded.
    key.selectNumericFeature(key.featureTree.getFeature(8L), value(100));
    assertEquals(new BitSet(), key.getIncludedEntityIds());
    assertEquals(ids(10, 11, 12, 13), key.getExcludedEntityIds());
  }

  @Test
  public void negativeDependencyHidesTheFeatureWhileTheStateIsChosen() throws Exception {
    ApplicationPlayerKey key = openKey();
    // Choosing yellow removes Leaf shape (1) from the available tree but keeps Flower colour (5);
    // unselecting yellow brings Leaf shape back.
    select(key, 7);
    assertFalse(key.availableFeatureTree.containsId(1L));
    assertTrue(key.availableFeatureTree.containsId(5L));
    key.unselectState(state(key, 7), false, false);
    assertTrue(key.availableFeatureTree.containsId(1L));
  }

  @Test
  public void defaultEntityFilterLimitsTheRemainingCount() throws Exception {
    ApplicationPlayerKey key = openKey();
    // Filter 20 is selected by default and covers only Alpha and Beta, so two entities remain
    // before any choice.
    assertEquals(2, key.countRemainingEntities());
    select(key, 4);
    // Only Delta matches needle, and Delta is outside the filter.
    assertEquals(0, key.countRemainingEntities());
  }

  @Test
  public void filtersLeftUnsetCountEveryEntity() throws Exception {
    ApplicationPlayerKey key = new ApplicationPlayerKey();
    key.openKey(buildKey(Integer.MAX_VALUE).toURI().toURL(), new TaskMetrics());
    // setFiltersUnset comes before restart, so the count after restart takes in all four entities.
    key.setFiltersUnset(true);
    key.restart();
    assertEquals(4, key.countRemainingEntities());
  }

  @Test
  public void restartClearsTheChoices() throws Exception {
    ApplicationPlayerKey key = openKey();
    select(key, 2, 6);
    // restart drops both chosen states, empties the chosen-feature tree and includes all four
    // entities again.
    key.restart();
    assertTrue(key.getSelectedStateIds().isEmpty());
    assertEquals(0, key.chosenFeatureTree.getRootNode().getChildCount());
    assertEquals(ids(10, 11, 12, 13), key.getIncludedEntityIds());
  }

  @Test
  public void truncatedKeyDataFailsTheOpen() throws Exception {
    ApplicationPlayerKey key = new ApplicationPlayerKey();
    try {
      key.openKey(buildKey(700).toURI().toURL(), new TaskMetrics());
      fail("a truncated key.data must not open");
    }
    catch (CBITException e) {
      // The failed open throws CBITException and leaves isKeyOpen false.
      assertFalse(key.isKeyOpen());
    }
  }
}
