/*
 * Relays out the available-features list when its viewport resizes, but only while the key's pane
 * type is 1. playerKey is read on every event, so a key must be loaded before any resize arrives.
 */
package com.ixberex.lucid.player.application;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PlayerManager$3
  extends ComponentAdapter {

  private PlayerManager manager;

  PlayerManager$3(PlayerManager manager) {
    this.manager = manager;
  }

  @Override
  public void componentResized(ComponentEvent ce) {
    if (manager.playerKey.getPaneType() == 1) {
      PlayerManager.LOGGER.a("featuresAvailableListPane.scrollPane.viewPort.componentResized(): ce: " + ce);
      manager.featureListTree.updateLayout();
    }
  }
}
