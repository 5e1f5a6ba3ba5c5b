/*
 * Adapts a CoreItemTreeNode hierarchy to Swing's TreeModel for views such as JTree, reading
 * children, counts and leaf state straight from the nodes. It never changes the nodes itself, so
 * code that edits them must call the matching fire method afterwards for listeners to learn of the
 * change. Each fire method turns its node into a root-to-node path with getPathToNode, builds one
 * TreeModelEvent when the first listener is reached, and passes that same event to every listener
 * in the order they were added. Edits coming back from the view are not applied.
 */
package com.ixberex.lucid.core.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link TreeModel} over {@link CoreItemTreeNode}s.
 */
public class CoreItemTreeModel implements TreeModel {
    private static Logger LOG = LoggerFactory.getLogger(CoreItemTreeModel.class);

    /**
     * This is the root that getRoot returns and that paths are built from; a node outside its
     * subtree gets a path that starts at its own topmost ancestor.
     */
    protected CoreItemTreeNode root;
    /**
     * A plain list, so the same listener added twice is notified twice. Adding or removing a
     * listener from inside a callback changes the list under the running loop, which makes
     * ArrayList's iterator throw ConcurrentModificationException.
     */
    private List listeners = new ArrayList();

    /**
     * Construct a <code>CoreItemTreeModel</code> with the given <code>CoreItemTreeNode</code>
     * as the root of the tree.
     *
     * @param rootNode
     */
    public CoreItemTreeModel(CoreItemTreeNode rootNode) {
        this.root = rootNode;
    }

    /**
     * Show the tree below the given root node, as after the key restarts.
     *
     * @param rootNode the new root
     */
    public void setRootNode(CoreItemTreeNode rootNode) {
        this.root = rootNode;
        fireStructureChanged(rootNode);
    }

    /**
     * Redraws the node's row; the player's models redraw instead the row that stands for it, or
     * none when they hide it.
     */
    public void updateNode(CoreItemTreeNode treeNode) {
        fireNodeChanged(treeNode);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param treeNode The changed treeNode.
     */
    public void fireNodeChanged(CoreItemTreeNode treeNode) {
        if (treeNode != null) {
            // A changed root is reported with null child indices, which the TreeModelListener
            // contract reads as the root itself having changed.
            if (treeNode == this.getRoot()) {
                this.fireNodesChanged(treeNode, null);
            }
            else {
                CoreItemTreeNode parent = treeNode.getParent();
                // A node with no parent, or one its parent no longer lists, fires nothing, because
                // no child index can describe it.
                if (parent != null) {
                    int childIndex = parent.indexOf(treeNode);
                    if (childIndex != -1) {
                        int[] childIndices = new int[1];
                        // For example, the third child of its parent gives childIndices {2}, and
                        // the event's path ends at the parent, not at the node.
                        childIndices[0] = childIndex;
                        this.fireNodesChanged(parent, childIndices);
                    }
                }
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param node The parent of the changed nodes.
     * @param childIndices The location of the changed child nodes.
     */
    public final void fireNodesChanged(CoreItemTreeNode node, int[] childIndices) {
        if(node != null) {
            // Each index is resolved to the current child; getChild gives null for an out-of-range
            // index, and that null goes into the event.
            if (childIndices != null && childIndices.length > 0) {
                CoreItemTreeNode[] children = new CoreItemTreeNode[childIndices.length];
                for(int i=0; i<childIndices.length; i++) {
                    children[i] = node.getChild(childIndices[i]);
                }
                this.dispatchNodesChanged(this, this.getPathToNode(node), childIndices, children);
            }
            else if(node == this.getRoot()) {
                this.dispatchNodesChanged(this, this.getPathToNode(node), null, null);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param treeNode The parent of the inserted node.
     * @param childIndex The location of the new child.
     */
    public void fireNodeInserted(CoreItemTreeNode treeNode, int childIndex) {
        int[] childIndices = new int[1];
        childIndices[0] = childIndex;
        // The child is read back from the parent at this index, so this must be called after the
        // child has been inserted.
        this.fireNodesInserted(treeNode, childIndices);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method. Only the first child index is reported.
     *
     * @param node The parent of the inserted node.
     * @param childIndices The location of the new children.
     */
    protected final void fireNodesInserted(CoreItemTreeNode node, int[] childIndices) {
        if(node != null) {
            CoreItemTreeNode[] children = new CoreItemTreeNode[1];
            for (int i=0; i<=0; i++) {
                children[0] = node.getChild(childIndices[0]);
            }
            CoreItemTreeNode[] path = this.getPathToNode(node);
            // A null or empty path does not stop dispatch; the event is still sent with it.
            if(path == null || path.length == 0) {
                LOG.error("fireTreeNodesInserted(): null or empty path: " + ArrayUtils.toString(path));
            }

            // The event is built once, at the first listener, so nothing is allocated when nobody
            // listens, and all listeners share one instance.
            TreeModelEvent event = null;
            for (TreeModelListener listener : (List<TreeModelListener>)listeners) {
                if(event == null) {
                    event = new TreeModelEvent(this, path, childIndices, children);
                }
                listener.treeNodesInserted(event);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param treeNode Parent of the removed child.
     * @param childIndex The location of the removed child node in the children array.
     * @param removedChild The removed child.
     */
    public void fireNodeRemoved(CoreItemTreeNode treeNode, int childIndex, Object removedChild) {
        LOG.debug("nodeRemoved(): treeNode: " + treeNode + ", childIndex: " + childIndex + ", child: " + removedChild);
        int[] childIndices = new int[1];
        // The caller passes in the removed child, because once removed it can no longer be fetched
        // from the parent by index. Call this after removeChild, with the index the child had
        // before.
        Object[] removedFromParent = new Object[1];
        childIndices[0] = childIndex;
        removedFromParent[0] = removedChild;
        this.fireNodesRemoved(treeNode, childIndices, removedFromParent);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param node Parent of the removed children.
     * @param childIndices The location of the removed children nodes in the children array.
     * @param removedChildren The removed children.
     */
    protected final void fireNodesRemoved(CoreItemTreeNode node, int[] childIndices, Object[] removedChildren) {
        if(node != null) {
            // The path is built from the parent, which must still be reachable from the model root
            // for the path to start there.
            CoreItemTreeNode[] path = this.getPathToNode(node);
            if(path == null || path.length == 0) {
                LOG.error("fireTreeNodesRemoved(): null or empty path: " + ArrayUtils.toString(path));
            }

            TreeModelEvent event = null;
            for (TreeModelListener listener : (List<TreeModelListener>)listeners) {
                if(event == null) {
                    event = new TreeModelEvent(this, path, childIndices, removedChildren);
                }
                listener.treeNodesRemoved(event);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @param node The root of the changed structure.
     */
    public final void fireStructureChanged(CoreItemTreeNode node) {
        if(node != null) {
            CoreItemTreeNode[] path = this.getPathToNode(node);
            // Null indices and children mark a structure change below the last node of the path,
            // following the TreeModelEvent convention.
            int[] childIndices = null;
            Object[] children = null;
            if(path == null || path.length == 0) {
                LOG.error("fireTreeStructureChanged(): null or empty path: " + ArrayUtils.toString(path));
            }

            TreeModelEvent event = null;
            for (TreeModelListener listener : (List<TreeModelListener>)listeners) {
                if(event == null) {
                    event = new TreeModelEvent(this, path, childIndices, children);
                }
                listener.treeStructureChanged(event);
            }
        }
    }

    /**
     * Sends a nodes-changed event to all listeners, creating the event lazily.
     *
     * @see #fireNodesChanged
     *
     * @param source
     * @param path
     * @param childIndices
     * @param children
     */
    private void dispatchNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Uses the same lazy, shared event as the other fire methods; every caller shown passes
        // this model as the source.
        if(path == null || path.length == 0) {
            LOG.error("fireTreeNodesChanged(): null or empty path: " + ArrayUtils.toString(path));
        }

        TreeModelEvent event = null;
        for (TreeModelListener listener : (List<TreeModelListener>)listeners) {
            if(event == null) {
                event = new TreeModelEvent(source, path, childIndices, children);
            }
            listener.treeNodesChanged(event);
        }
    }

    /* TreeModel interface implementation */
    /**
     * Adds a listener for the {@link TreeModelEvent} posted after the tree changes.
     *
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    /**
     * Returns the child of <code>parent</code> at index <code>index</code> in the parent's
     * child array. <code>parent</code> must be a node previously obtained from this
     * data source. This should not return null if <code>index</code>
     * is a valid index for <code>parent</code> (that is <code>index >= 0 &&
     * index < getChildCount(parent</code>)).
     *
     * @param   parent  a node in the tree, obtained from this data source
     * @return  the child of <code>parent</code> at index <code>index</code>
     */
    @Override
    public Object getChild(Object parent, int index) {
        // An out-of-range index gives null because CoreItemTreeNode.getChild checks the bounds; a
        // parent that is not a CoreItemTreeNode throws ClassCastException.
        CoreItemTreeNode parectItemTreeNode = (CoreItemTreeNode) parent;
        return parectItemTreeNode.getChild(index);
    }

    /**
     * Returns the number of children of <code>parent</code>.
     * Returns 0 if the node
     * is a leaf or if it has no children. <code>parent</code> must be a node
     * previously obtained from this data source.
     *
     * @param   parent  a node in the tree, obtained from this data source
     * @return  the number of children of the node <code>parent</code>
     */
    @Override
    public int getChildCount(Object parent) {
        CoreItemTreeNode parentItemTreeNode = (CoreItemTreeNode) parent;
        return parentItemTreeNode.getChildCount();
    }

    /**
     * Returns the index of child in parent, or -1 if <code>child</code>
     * is not a child of <code>parent</code>.
     *
     * @param parent a note in the tree, obtained from this data source
     * @param child the node we are interested in
     * @return the index of the child in the parent, or -1
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        CoreItemTreeNode parentItemTreeNode = (CoreItemTreeNode) parent;
        // Uses the child list's equals-based indexOf, giving -1 when the child is not listed or
        // the parent has no children.
        return parentItemTreeNode.indexOf((CoreItemTreeNode) child);
    }

    /**
     * Returns the root of the tree.
     *
     * @return  the root of the tree
     */
    @Override
    public Object getRoot() {
        return root;
    }

    /**
     * Returns true if <code>node</code> is a leaf.
     *
     * @param   node  a node in the tree, obtained from this data source
     * @return  true if <code>node</code> is a leaf
     */
    @Override
    public boolean isLeaf(Object node) {
        CoreItemTreeNode itemTreeNode = (CoreItemTreeNode) node;
        // Leaf state comes from the node's own isLeaf; the node classes in this package answer it
        // from their child count.
        return itemTreeNode.isLeaf();
    }

    /**
     * Removes a listener previously added with <code>addTreeModelListener()</code>.
     *
     * @see #addTreeModelListener
     *
     * @param   l               the listener to remove
     */
    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /**
     * Not implemented; only logs the call.
     *
     * @param path path to the node that the user has altered.
     * @param newValue the new value from the TreeCellEditor
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // newValue is dropped, so editing a cell in the view leaves the node unchanged.
        LOG.debug("valueForPathChanged(): not implemented");
    }


    /* Behavior */
    /**
     * Returns an array of <code>treeNode</code> objects giving the path from the
     * root to the specified node.
     *
     * @return  an array of TreeNode objects giving the path from the
     *                      root to the specified node.
     */
    protected CoreItemTreeNode[] getPathToNode(CoreItemTreeNode treeNode) {
        // Starts the recursion with no steps taken. The result runs from the model root, or from
        // the topmost ancestor, down to treeNode, and it is null for a null node.
        return buildPath(treeNode, 0);
    }

    /**
     * Builds the parents of node up to and including the root node,
     * where the original node is the last element in the returned array.
     * The length of the returned array gives the node's depth in the
     * tree.
     *
     * @param aNode the TreeNode to get parents for
     * @param depth an int giving the number of steps already taken towards
     *        the root ( on recursive calls ), used to size the returned array
     * @return an array of TreeNodes giving the path from the root to the
     *         specified node
     */
    private CoreItemTreeNode[] buildPath(CoreItemTreeNode aNode, int depth) {
        CoreItemTreeNode[] path = null;

        if (aNode == null) {
            if (depth == 0) {
                return null;
            } else {
                // Climbing past the top of a subtree that is not under the model root sizes the
                // array here, so the topmost ancestor lands in slot 0.
                path = new CoreItemTreeNode[depth];
            }
        } else {
            // depth now counts the nodes from the start node up to and including aNode, which
            // fixes both the array size and aNode's slot.
            depth++;
            if (aNode == this.getRoot()) {
                // Reaching the model root stops the climb even when the root has a parent, so the
                // path never reaches above getRoot.
                path = new CoreItemTreeNode[depth];
            } else {
                path = buildPath(aNode.getParent(), depth);
            }
            // Trace for root R, child A, grandchild B: buildPath(B,0) recurses with depths 1, 2
            // and 3. At R a length-3 array is made and R goes into slot 3-3=0, then A into 3-2=1
            // and B into 3-1=2, giving {R, A, B}.
            path[path.length - depth] = aNode;
        }
        return path;
    }

}
