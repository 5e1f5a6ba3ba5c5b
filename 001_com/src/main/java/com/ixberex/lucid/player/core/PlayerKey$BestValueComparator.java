package com.ixberex.lucid.player.core;

import java.util.Comparator;

class PlayerKey$BestValueComparator implements Comparator {

    private PlayerKey playerKey;

    PlayerKey$BestValueComparator(PlayerKey key) {
        playerKey = key;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Long key = (Long) o1;
        Long key2 = (Long) o2;
        // Casts above already fail on non-Long input, so this check only filters null keys, which
        // compare as equal.
        if (key instanceof Long && key2 instanceof Long) {
            Double best = (Double) ((PlayerKey$BestValueComparator) this).playerKey.bestValues
                    .get(key);
            Double worst = (Double) ((PlayerKey$BestValueComparator) this).playerKey.bestValues
                    .get(key2);
            // Ascending by best value; keys without a value are treated as NaN and sort last.
            return Double.compare(
                    best != null ? best.doubleValue() : Double.NaN,
                    worst != null ? worst.doubleValue() : Double.NaN);
        }
        return 0;
    }
}
