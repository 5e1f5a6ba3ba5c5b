/*
 * Holds nodes in a doubly linked chain from first to last, using each node's prev, next and list
 * fields, and serves both as a DOM NodeList and as a NamedNodeMap. Every insertion first calls the
 * node's remove, so a node is in at most one list, and then relinks its neighbours and the first
 * and last ends. Positional lookups and size walk the chain on each call. Named lookups cast
 * members to INamed or IQNamed and return the first match in list order.
 */
package electric.xml;

import electric.util.named.INamed;
import electric.util.named.IQNamed;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;

public final class NodeList implements Serializable, org.w3c.dom.NodeList, NamedNodeMap {
   public Node first,
               last;

   /**
    * Returns true if this list contains no nodes
    */
   public boolean isEmpty() {
      return first == null;
   }
   
   /**
    * Compares with equals against each member's INamed name, so a member that does not implement
    * INamed throws ClassCastException.
    */
   private Node findByName(String name) {
      for(Node node=first; node!=null; node=node.next) {
         if (((INamed)node).getName().equals(name)) {
            return node;
         }
      }
      
      return null;
   }

   private Node findByNameNs(String namespace, String tagName) {
      for(Node node=first; node!=null; node=node.next) {
         if (tagName.equals(((IQNamed)node).getName())) {
            // A null namespace matches any namespace, so only the local name has to match.
            if (namespace==null || namespace.equals(((IQNamed)node).getNamespace())) {
               return node;
            }
         }
      }

      return null;
   }

   public void append(Node node) {
      // Unlinking first also covers a node already in this list, which then moves to the end.
      node.remove();
      node.list = this;
      node.prev = last;
      node.next = null;

      if (first == null) {
         first = node;
      }
      else {
         last.next = node;
      }
      
      last = node;
   }
   
   public void insert(Node node) {
      node.remove();
      node.list = this;
      node.next = first;
      node.prev = null;

      if (last == null) {
         last = node;
      }
      else {
         first.prev = node;
      }
      
      first =  node;
   }

   public void remove(Node node) {
      if (node.prev == null) {
         first = node.next;
      }
      else {
         node.prev.next = node.next;
      }
      
      if (node.next == null) {
         last = node.prev;
      }
      else {
         node.next.prev = node.prev;
      }
      
      node.prev = node.next = null;
      node.list = null;
   }

   /**
    * Puts node in oldNode's position. Node is removed first, so oldNode's neighbours are current
    * even when node sat next to it. Example: in A,B,C, replacing B with C removes C to give A,B,
    * then links C after A, giving A,C.
    */
   public void replace(Node oldNode, Node node) {
      if (oldNode == node) {
         return;
      }

      node.remove();
      node.list = this;

      if (oldNode.prev == null) {
         first = node;
      }
      else {
         oldNode.prev.next = node;
      }
      
      if (oldNode.next == null) {
         last = node;
      }
      else {
         oldNode.next.prev = node;
      }

      node.prev = oldNode.prev;
      node.next = oldNode.next;
      oldNode.list = null;
   }
   
   /**
    * Links sibling right after node. Example: in A,B, addSiblingNode(A, X) gives A,X,B; when node
    * is last, sibling becomes the new last.
    */
   public void addSiblingNode(Node node, Node sibling) {
      sibling.remove();
      sibling.list = this;
      sibling.next = node.next;
      sibling.prev = node;
      
      if (node.next == null) {
         last = sibling;
      }
      else {
         node.next.prev = sibling;
      }
      
      node.next = sibling;
   }

   public void insertSiblingNode(Node node, Node sibling) {
      sibling.remove();
      sibling.list = this;
      sibling.prev = node.prev;
      sibling.next = node;

      if (node.prev == null) {
         first = sibling;
      }
      else {
         node.prev.next = sibling;
      }
      
      node.prev = sibling;      
   }

   /**
    * This method returns the number of nodes in the list. The nodes
    * are iterated through from beginning to end every time this is
    * called therefore it is more efficient to cache this value.
    *
    * @return number of nodes in the list
    */
   public int size() {
      int count=0;
      
      for(Node node=first; node!=null; node=node.next) {
         count++;
      }      
      
      return count;
   }
   
   /**
    * Removes all nodes in the list.
    */
   public void clear() {
      // Saves next before clearing the links, because clearing node.next would end the walk.
      for(Node node=first; node!=null; ) {
         Node next = node.next;
         node.prev = node.next = null;
         node.list = null;
         node = next;
      }

      first = last = null;
   }
   
   public int getLength() {
      return size();
   }

   /**
    * Walks index steps from first. A negative index, or one at or past the end, gives null:
    * item(2) on A,B steps to B, then to null, and returns null.
    */
   public org.w3c.dom.Node item(int index) {
      if (index < 0) {
         return null;
      }

      Node node = first;

      for(int k=0; k<index; k++) {
         if (node == null) {
            return null;
         }
         
         node = node.next;
      }

      if (node == null) {
         return null;
      }
      else {
         return node.getNode();
      }
   }

   public org.w3c.dom.Node getNamedItem(String name) {
      return findByName(name);
   }

   /**
    * Matches the DOM node name against member names. A match is swapped in at the same position
    * and returned; otherwise arg is appended and null is returned. arg must be a Node of this
    * package, or the cast throws.
    */
   public org.w3c.dom.Node setNamedItem(org.w3c.dom.Node arg) {
      Node oldNode = findByName(arg.getNodeName());

      if (oldNode == null) {
         append((Node)arg);
         return null;
      }
      else {
         replace(oldNode, (Node)arg);
         return oldNode;
      }
   }

   public org.w3c.dom.Node removeNamedItem(String name) {
      Node node = findByName(name);
      
      if (node != null) {
         node.remove();
      }
         
      return node;
   }

   public org.w3c.dom.Node getNamedItemNS(String namespaceURI, String localName) {
      return findByNameNs(namespaceURI, localName);
   }

   public org.w3c.dom.Node setNamedItemNS(org.w3c.dom.Node arg) {
      Node oldNode = findByNameNs(arg.getNamespaceURI(), arg.getLocalName());

      if (oldNode == null) {
         append((Node)arg);
         return null;
      }
      else {
         replace(oldNode, (Node)arg);
         return oldNode;
      }
   }

   public org.w3c.dom.Node removeNamedItemNS(String namespaceURI, String localName) {
      Node node = findByNameNs(namespaceURI, localName);
      
      if (node != null) {
         node.remove();
      }

      return node;
   }
}
