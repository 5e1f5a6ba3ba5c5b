/*
 * Records marked integer indices in a growable BitSet, which clear resets to empty.
 */
package com.ixberex.core.util;

import java.util.BitSet;

public class UniqueId {

    private BitSet bits = new BitSet();

    public void clear() {
        bits.clear();
    }

    public void markBit(int index) {
        bits.set(index);
    }
}
