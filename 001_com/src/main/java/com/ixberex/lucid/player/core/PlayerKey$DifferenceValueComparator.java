package com.ixberex.lucid.player.core;

import java.util.Comparator;

class PlayerKey$DifferenceValueComparator implements Comparator {

    private PlayerKey playerKey;

    PlayerKey$DifferenceValueComparator(PlayerKey key) {
        playerKey = key;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Long key = (Long) o1;
        Long key2 = (Long) o2;
        // Casts above already fail on non-Long input, so this check only filters null keys, which
        // compare as equal.
        if (key instanceof Long && key2 instanceof Long) {
            Double best = (Double) ((PlayerKey$DifferenceValueComparator) this).playerKey.differenceValues
                    .get(key);
            Double worst = (Double) ((PlayerKey$DifferenceValueComparator) this).playerKey.differenceValues
                    .get(key2);
            // Ascending by difference value; a missing value counts as 0, so it sorts among real
            // zeros rather than last.
            return Double.compare(best != null ? best.doubleValue() : 0,
                    worst != null ? worst.doubleValue() : 0);
        }
        return 0;
    }
}
