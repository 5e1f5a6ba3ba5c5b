/*
 * Base tree node that wraps a CoreItem and keeps the hierarchy in parent links and a child list
 * created on first use. Each node's depth is kept in step as children are attached and detached.
 * Id, name and type are read through the wrapped item. Navigation covers preorder stepping with
 * getNextNode, a previous-node step, root-to-node paths and a stack-based preorder iterator, and
 * clone copies a whole subtree.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the base class that all tree nodes are extended from.
 * Each node holds a {@link CoreItem}, a reference to its parent,
 * an optional list of children and its depth in the tree.
 */
public abstract class CoreItemTreeNode implements Cloneable {
    private static Logger LOG = LoggerFactory.getLogger(CoreItemTreeNode.class);

    /** The underlying {@link com.ixberex.lucid.core.CoreItem}. */
    private CoreItem item;

    /** The parent of this node. This is null for the root. */
    private CoreItemTreeNode parent;

    /** The children of this tree node. */
    private List children;

    /** This is an int and the depth of this node in the tree. */
    private int depth = 0;

    /**
     * An <code>Iterator</code> that represents no elements.
     */
    private static Iterator EMPTY_ITERATOR = new Iterator() {
        @Override
        public final boolean hasNext() {
                return false;
        }
        @Override
        public final void remove() {
                throw new UnsupportedOperationException("remove not supported");
        }
        @Override
        public final Object next() {
                throw new NoSuchElementException("no more elements");
        }
    };

    // Constructors
    protected CoreItemTreeNode(CoreItem item) {
        this.item = item;
    }

    /**
     * Creates and returns a copy of this <code>Object</code>.
     * The stored {@link com.ixberex.lucid.core.CoreItem} is cloned, the clone gets depth 0 and
     * no parent, and every child is cloned recursively and added to the clone.
     *
     * @return     a clone of this instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CoreItemTreeNode cloneItemTreeNode = null;

        LOG.debug("clone(): node: " + this.toString());

        try {
            // super.clone copies the fields shallowly, so item, parent and children would still be
            // shared with this node; the following lines replace each of them.
            cloneItemTreeNode = (CoreItemTreeNode) super.clone();
            CoreItem clone = (CoreItem) this.getItem().clone();
            cloneItemTreeNode.item = clone;
            cloneItemTreeNode.parent = null;
            // A fresh list is started so the clone never shares the original's children; addChild
            // creates it for the first copied child. It is started before setDepth, which would
            // otherwise renumber the original's children.
            cloneItemTreeNode.children = null;
            cloneItemTreeNode.setDepth(0);

            for (int i=0; i<this.getChildCount(); i++) {
                CoreItemTreeNode clonedChild = (CoreItemTreeNode) this.getChild(i).clone();
                // addChild sets each copied child's parent to the clone and its depth to one more
                // than the clone's.
                cloneItemTreeNode.addChild(clonedChild);
            }

        } catch (Exception e) {
            LOG.error("clone(): Exception: " + e.getMessage(), e);
            // Any failure, including one from an item's clone, is rethrown as
            // CloneNotSupportedException carrying its message.
            throw new CloneNotSupportedException("Error occured cloning object: " + this + " :" + e.toString());
        }
        return cloneItemTreeNode;
    }

    public final CoreItem getItem() {
        return item;
    }

    public final Long getId() {
        return this.getItem().getId();
    }

    public final String getName() {
        return this.getItem().getName();
    }

    public final byte getType() {
        return this.getItem().getItemType();
    }

    /**
     * Determines whether or not this tree node is a leaf.
     * @return  true if this tree node is a leaf node.
     */
    public abstract boolean isLeaf();

    public final Iterator childIterator() {
        if (children != null) {
                return children.iterator();
        }
        // One shared empty iterator serves every childless node, so no list is created just to
        // iterate.
        return EMPTY_ITERATOR;
    }

    public final CoreItemTreeNode getChild(int index) {
        // Negative or out-of-range indices, and nodes with no list, give null instead of throwing.
        if (index >= 0 && children != null && index < children.size()) {
                return (CoreItemTreeNode) children.get(index);
        }
        return null;
    }

    public final int getChildCount() {
        if (children != null) {
            return children.size();
        }
        return 0;
    }

    public final int indexOf(CoreItemTreeNode node) {
        if (children != null) {
                return children.indexOf(node);
        }
        return -1;
    }

    public CoreItemTreeNode getParent() {
        return parent;
    }

    public final Long getParentId() {
        // Requires a parent: on a root this throws NullPointerException.
        return this.parent.getItem().getId();
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Sets the depth of this node and adjusts the depth of all its descendants.
     *
     * @param depth The new depth of this node
     */
    private void setDepth(int depth) {
        this.depth = depth;

        //Adjust the depth of every child in this tree
        for (int i=0; i < this.getChildCount(); i++) {
            CoreItemTreeNode child = this.getChild(i);
            // The recursion renumbers the whole subtree; e.g. setting 2 on a node gives its
            // children 3 and its grandchildren 4.
            child.setDepth(depth+1);
        }
    }

    /**
     * The new child is appended to the end of the list.
     *
     * @param child
     */
    public final void addChild(CoreItemTreeNode child) {
        if (children == null) {
                // The list is created with the first child, so childless nodes hold null, which
                // the accessors above treat as empty.
                children = new ArrayList();
        }
        child.setDepth(this.getDepth()+1);
        // Only the new parent's list and the parent link change; any list the child was in before
        // is left as it was.
        child.parent = this;
        children.add(child);
    }

    /**
     * Inserts the child at the given index, or appends it if the index is out of range.
     *
     * @param child
     * @param index
     */
    public final void insertChild(CoreItemTreeNode child, int index) {
        // An index equal to the size, a negative index, or no list at all falls through to
        // addChild and appends; e.g. index 5 on a node with 2 children ends up at index 2.
        if (index >= 0 && children != null && index < children.size()) {
            child.setDepth(this.getDepth()+1);
            child.parent = this;
            children.add(index, child);
        }
        else {
            this.addChild(child);
        }
    }

    public final void removeChild(CoreItemTreeNode child) {
        if (children != null && children.contains(child)) {
                /* Remove the child */
                child.setDepth(-1);
                // The depth of -1 set above marks the node as detached, and setDepth renumbers its
                // descendants from that value.
                child.parent = null;
                children.remove(child);
        }
    }

    /**
     * Returns the type shared by all children, 0 if the children have differing types
     * or if there are none.
     */
    public final byte getUniformChildType() {
        byte prevChildType = 0;
        for (int i=0; children != null && i < children.size(); i++) {
            CoreItemTreeNode child = this.getChild(i);
            // Types are compared with the first child's; e.g. children of types 1, 1, 2 give 0,
            // while 1, 1 gives 1.
            if(child.getItem().getItemType() != prevChildType) {
                if(prevChildType != 0) {
                    return 0;
                }
                else {
                    prevChildType = child.getItem().getItemType();
                }
            }
        }
        return prevChildType;
    }

    /**
     * Get the next node in a preorder traversal of the tree.
     *
     * @return the next <code>CoreItemTreeNode</code>
     */
    public final CoreItemTreeNode getNextNode() {
        CoreItemTreeNode nextNode;

        //CONSIDER THE CHILDREN
        if (this.getChildCount() == 0) {
            //NO CHILDREN
            nextNode = getNextSibling();
            if(nextNode != null) {
                // A leaf node, will you please return a peer
                return nextNode;
            }
            else {
                //GO UP LOOKING FOR A PARENT SIBLING
                for (CoreItemTreeNode ancestor = this.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                    // Climbing the ancestors finds the next subtree once the current one is
                    // finished; e.g. from leaf C, the last child of A, when A is followed by
                    // sibling B, the next node is B.
                    nextNode = ancestor.getNextSibling();

                    if (nextNode != null) {
                        return nextNode;
                    }
                }
            }
        } else {
            // Return the first child
            return this.getChild(0);
        }
        // Null means this was the last node in preorder of the whole tree the node sits in, not
        // only of its own subtree.
        return null;
    }

    /**
     * Determines the next sibling of this node.
     * If this node does not have a parent then the method retuns null
     *
     * @return the next sibling of this node.
     */
    private CoreItemTreeNode getNextSibling() {
        CoreItemTreeNode next = null;
        if (this.getParent() != null) {
            // Found with the parent's equals-based indexOf, so the node must be listed by its
            // parent.
            int index = this.getParent().indexOf(this);

            if (index+1 < this.getParent().getChildCount()) {
                next = this.getParent().getChild(index+1);
            }
        }
        return next;
    }

    /**
     * Get the previous node: the last child of the previous sibling, the previous sibling
     * itself if it has no children, or else the parent.
     * @return the previous <code>CoreItemTreeNode</code>
     */
    public final CoreItemTreeNode getPreviousNode() {
        if (this.getParent() == null) {
            //NODE HAS NO PARENT (ROOT), NO PEER
            return null;
        }
        else {
            CoreItemTreeNode node = this;
            CoreItemTreeNode previous = null;

            //GET THE PREVIOUS SIBLING
            if (node.getParent() != null) {
                int index = node.getParent().indexOf(node);

                if (index > 0){
                    previous = node.getParent().getChild(index - 1);
                }
            }

            if (previous != null) {
                if(previous.getChildCount() == 0) {
                    return previous;
                }
                else {
                    return previous.getChild(previous.getChildCount() - 1);
                }
            }

            // No previous sibling, return the parent
            return this.getParent();
        }
    }

    public final CoreItemTreeNode[] getPath() {
        CoreItemTreeNode[] path;
        try {
            // The walk climbs parent links to the topmost ancestor, so the path starts there,
            // whatever tree holds the node; any failure gives null.
            path = buildPath(this, 0);
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    private CoreItemTreeNode[] buildPath(CoreItemTreeNode treeNode, int depth) {
        CoreItemTreeNode[] path = null;

        if (treeNode == null) {
            if (depth == 0) {
                return null;
            } else {
                path = new CoreItemTreeNode[depth];
            }
        } else {
            depth++;
            path = buildPath(treeNode.getParent(), depth);
            // Same slot arithmetic as in the model: for root R, child A and node B the array has
            // length 3, and B lands in slot 3-1=2.
            path[path.length - depth] = treeNode;
        }
        return path;
    }

    /**
     * Creates and returns an iterator that traverses this node and its descendants
     * in depth-first preorder, using a stack of child iterators.
     *
     * @return     an Iterator that traverses this node and its descendants in
     *             depth-first preorder.
     */
    public final Iterator preorderIterator() {
        // The node passes itself as both arguments, so the traversal starts at this node and
        // includes it.
        return new PreorderEnumeration(this, this);
    }

    @Override
    public String toString() {
        // Needs item to be non-null; the item's own toString supplies the text.
        return "CoreItemTreeNode[" + "coreItem=" + item.toString() + "]";
    }
}
