package com.ixberex.lucid.player.application.actions;

import com.ixberex.lucid.application.gui.LucidFileFilter;
import com.ixberex.lucid.player.application.PlayerManager;

/**
 * Class:   LucidKeyFileFilter
 *
 * DESCRIPTION: This specialized version of LucidFileFilter filters Lucid
 * keys, taking the description and extensions from PlayerManager.
 */
public class LucidKeyFileFilter extends LucidFileFilter
{
  public LucidKeyFileFilter(PlayerManager playManager) {
    // Both the main and the alternative key extension are accepted by this filter.
    super(playManager.getKeyDescription(),
          new String[] {playManager.getClientCode(),
                        playManager.getClientPrefix()});
  }
}
