/*
 * Builds the list of node names from the top down to the given node, stopping below the root
 * (id 0). Each name has its angle-bracketed text removed, and a null node
 * gives an empty array.
 */
package com.ixberex.lucid.core.util;

import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreePathUtils {

	public static String[] getNamePath(CoreItemTreeNode node) {
		List nameList = new ArrayList();
		while (node!=null && node.getId().intValue()!=0) { // stops at the root, id 0
			nameList.add(0,StringUtils.removeAngleBracketed(node.getName()));
			node = node.getParent();
		}
		return (String[])nameList.toArray(new String[nameList.size()]);
	}
	
}
