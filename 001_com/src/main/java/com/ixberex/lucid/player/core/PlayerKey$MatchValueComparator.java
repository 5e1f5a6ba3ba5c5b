package com.ixberex.lucid.player.core;

import java.util.Comparator;

class PlayerKey$MatchValueComparator implements Comparator {

    private PlayerKey playerKey;

    PlayerKey$MatchValueComparator(PlayerKey key) {
        playerKey = key;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Long key = (Long) o1;
        Long key2 = (Long) o2;
        // Casts above already fail on non-Long input, so this check only filters null keys, which
        // compare as equal.
        if (key instanceof Long && key2 instanceof Long) {
            Double bestDiff = (Double) ((PlayerKey$MatchValueComparator) this).playerKey.scoreMap
                    .get(key);
            Double worstDiff = (Double) ((PlayerKey$MatchValueComparator) this).playerKey.scoreMap
                    .get(key2);
            // descending order
            return Double.compare(worstDiff != null ? worstDiff.doubleValue() : 0,
                    bestDiff != null ? bestDiff.doubleValue() : 0);
        }
        return 0;
    }
}
