/*
 * Asks the manager's current key to update itself; playerKey is read when run() executes, not when
 * the object is built.
 */
package com.ixberex.lucid.player.application;

final class PlayerManager$1 implements Runnable {

  private PlayerManager manager;

  PlayerManager$1(PlayerManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.playerKey.update();
  }
}
