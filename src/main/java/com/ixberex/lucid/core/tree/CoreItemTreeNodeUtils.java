/*
 * Static helper that passes a name match test to the node itself.
 */
package com.ixberex.lucid.core.tree;

public class CoreItemTreeNodeUtils {

	public static boolean nodeMatches(CoreItemTreeNode node, String desiredName) {
		return node.matches(desiredName);
	}
	
}
