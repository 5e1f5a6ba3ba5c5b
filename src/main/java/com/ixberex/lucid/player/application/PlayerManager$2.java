/*
 * Relays out the available-features tree when its viewport resizes, but only while the key's pane
 * type is 0. playerKey is read on every event, so a key must be loaded before any resize arrives.
 */
package com.ixberex.lucid.player.application;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PlayerManager$2
  extends ComponentAdapter {

  private PlayerManager manager;

  PlayerManager$2(PlayerManager manager) {
    this.manager = manager;
  }

  @Override
  public void componentResized(ComponentEvent ce) {
    if (manager.playerKey.getPaneType() == 0) {
      PlayerManager.LOGGER.a("featuresAvailableTreePane.scrollPane.viewPort.componentResized(): ce: " + ce);
      manager.featureTree.updateLayout();
    }
  }
}
