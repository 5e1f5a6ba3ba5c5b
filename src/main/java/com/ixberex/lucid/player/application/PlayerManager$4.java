/*
 * Relays out the chosen-features tree when its viewport resizes, but only while the key's pane
 * type is 0. playerKey is read on every event, so a key must be loaded before any resize arrives.
 */
package com.ixberex.lucid.player.application;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PlayerManager$4
  extends ComponentAdapter {

  private PlayerManager manager;
  
  PlayerManager$4(PlayerManager manager) {
    this.manager = manager;
  }
  @Override
  public void componentResized(ComponentEvent ce) {
    if (manager.playerKey.getPaneType() == 0) {
      PlayerManager.LOGGER.a("featuresChosenTreePane.scrollPane.viewPort.componentResized(): ce: " + ce);
      manager.chosenFeatureTree.updateLayout();
    }
  }
}
