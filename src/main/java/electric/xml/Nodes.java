package electric.xml;

import java.util.Enumeration;

/**
 * This class is used to enumerate the nodes in a <electric:class href="NodeList"/>. It allows the 
 * elements to be enumerated more than once.
 */
public class Nodes implements Enumeration {
   protected NodeList list;
   protected Node     current;

   /**
    * Creates an empty enumeration of nodes.
    */
   public Nodes() {
      list = new NodeList();
      reset();
   }
   
   /**
    * Creates an enumeration of nodes contained in a node list.
    *
    * @param list a list of nodes
    */
   public Nodes(NodeList list) {
      this.list = list;
      reset();
   }
   
   /** 
    * Returns <code>true</code> if there are more nodes to iterate through.
    *
    * @return <code>true</code> of there are more nodes to iterate through
    */
   public boolean hasMoreElements() {
      return current != null;
   }

   /**
    * Returns the next node as an <code>Object</code>. 
    * Enumerators use this method to iterate through objects.
    *
    * @return the next node
    */
   public Object nextElement() {
      return next();
   }

   /** 
    *  Resets the node enumerator so that it can be iterated through again.
    */
   public void reset() {
      current = list.first;
   }
   
   /**
    * Returns the current node without moving to the next node
    *
    * @return current node
    */
   public Node peek() {
      return current==null ? null : current.getNode();
   }
   
   /**
    * Returns the next node and moves on to the next node.
    *
    * @return the next node
    */
   public Node next() {
      if (current == null) {
         return null;
      }
         
      Node node = current.getNode();
      current   = current.next;
      return node;
   }
   
   /**
	 * Returns the number of nodes in the enumeration. This method may need to scan through each node
	 * in the enumeration to determine its size and thus it is more efficient to cache this value.
 	 *
	 * @return number of nodes in the enumeration
	 */
	public int size() {
		return list.size();
	}   

   /**
    * Removes all the remaining nodes from the parent node, starting at the node about to be
    * returned by next().
    */
	public void removeRemaining() {
	   while(hasMoreElements()) {
	      next().remove();
	   }
	}
}
