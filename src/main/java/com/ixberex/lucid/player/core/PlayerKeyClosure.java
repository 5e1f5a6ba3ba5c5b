/*
 * Orders Long keys by the Double each maps to in the player key's bestValues, comparing those
 * values numerically so a sort puts smaller values first.
 */
package com.ixberex.lucid.player.core;

import java.util.Comparator;

class PlayerKeyClosure implements Comparator {

    private PlayerKey playerKey;

    PlayerKeyClosure(PlayerKey key) {
        playerKey = key;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Long key = (Long) o1;
        Long key2 = (Long) o2;
        Double best = (Double) playerKey.bestValues.get(key);
        Double worst = (Double) playerKey.bestValues.get(key2);
        // Keys with no value become NaN, which Double.compare puts after every number, so they
        // sort last; two such keys compare as equal.
        return Double.compare(best != null ? best.doubleValue() : Double.NaN,
                worst != null ? worst.doubleValue() : Double.NaN);
    }
}
