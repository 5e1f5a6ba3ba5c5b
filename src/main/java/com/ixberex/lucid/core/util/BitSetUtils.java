/*
 * Two static helpers over a BitSet: one counts set bits by testing every index below size(), the
 * other lists the set indices in ascending order.
 */
package com.ixberex.lucid.core.util;

import java.util.BitSet;

public class BitSetUtils {

	public static int countSetBits(BitSet bitSet) {
		int result = 0;
		for (int i = 0; i < bitSet.size(); i++) {
			if (bitSet.get(i) == true) {
				result++;
			}
		}
		return result;
	}
	
	public static String joinSetBitIndices(BitSet bitSet) {
		StringBuffer sb = new StringBuffer();
		int idx = bitSet.nextSetBit(0);
		while (idx != -1) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(idx);
			// Resuming at idx+1 visits each set bit once, so bits 1, 4 and 7 give "1,4,7", and an
			// empty set gives an empty string.
			idx = bitSet.nextSetBit(idx+1);
		}
		return sb.toString();
	}

}
