/*
 * Counts the true bits of a BitSet by testing every index one at a time, so a null sequence throws
 * NullPointerException.
 */
package com.ixberex.core.util;

import java.util.BitSet;

/**
 * General utility class used by other classes, method are declared as public
 * and static as there is no need to create an instance of this class.
 * 
 * @see java.util.BitSet
 */
public class Common
{
    /**
     * Get the number of true bits in <code>sequence</code>.
     * 
     * @param sequence the bits to count
     * @return number of true bits in sequence.
     */
    public static int cardinality(BitSet sequence)
    {
        int cardinality = 0;

        // The loop runs to size() rather than length(), so it visits every allocated bit; bits
        // past the highest set one are false and add nothing.
        for (int index = 0; index < sequence.size(); index++)
        {
            if (sequence.get(index))
                cardinality++;
        }

        return cardinality;
    }

    /**
     * Removes the whitespace (line breaks included) from the text of an encoded file or a
     * pasted code, leaving the encoded characters only.
     * 
     * @param content the text as read or pasted
     * @return the text without whitespace.
     */
    public static String normalizeContent(String content)
    {
        StringBuffer normalized = new StringBuffer(content.length());

        for (int index = 0; index < content.length(); index++)
        {
            char c = content.charAt(index);
            if (!Character.isWhitespace(c))
                normalized.append(c);
        }

        return normalized.toString();
    }
}
