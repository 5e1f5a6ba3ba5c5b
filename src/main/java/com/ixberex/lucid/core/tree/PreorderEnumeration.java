/*
 * Depth-first preorder iterator over a node and its descendants, driven by a stack of child-list
 * iterators. Each next call takes the next node from the top iterator, drops that iterator once it
 * is used up, and pushes the node's children so that they come before the node's remaining
 * siblings.
 */
package com.ixberex.lucid.core.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * This is the iterator returned by the method
 * {@link CoreItemTreeNode#preorderIterator()}.
 */
class PreorderEnumeration implements Iterator {
    private Stack stack;

    /**
     * The traversal starts at <code>root</code> and visits all of its descendants.
     *
     * @param item The node that created this iterator.
     * @param root The node at which the traversal starts.
     */
    public PreorderEnumeration(CoreItemTreeNode item, CoreItemTreeNode root) {
        List tmp = new ArrayList();
        tmp.add(root);
        stack = new Stack();
        // Seeded with a one-element iterator so the start node comes first; e.g. for R with
        // children A and B, where A has child C, the order is R, A, C, B.
        stack.push(tmp.iterator());
    }

    @Override
    public boolean hasNext() {
        // Used-up iterators are popped in next, so checking the top one alone decides whether any
        // node is left.
        if (!stack.empty() && ((Iterator) stack.peek()).hasNext()) {
                return true;
        } else {
                return false;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        Iterator iterator = (Iterator)stack.peek();
        CoreItemTreeNode node = (CoreItemTreeNode) iterator.next();
        Iterator children = node.childIterator();

        if (!iterator.hasNext()) {
                // Popping before pushing keeps the order right: the children then sit on top and
                // are visited before the siblings below them.
                stack.pop();
        }

        if (children.hasNext()) {
                stack.push(children);
        }

        return node;
    }
}
