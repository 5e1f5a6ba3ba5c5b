/*
 * Gives every XML node its place in a doubly linked NodeList through the list, prev and next
 * fields, and acts as a base for the org.w3c.dom.Node interface. Sibling inserts and removal are
 * handed to the owning NodeList, which keeps first, last and the links consistent. Most DOM
 * methods here answer as a leaf with no name, value or children, or throw a DOMException for child
 * edits and comparisons. getTextContent and the sibling getters route through methods that
 * subclasses can override. User data lives in a map that is created on the first setUserData and
 * is not serialized.
 */
package electric.xml;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.UserDataHandler;

public class Node implements Serializable, org.w3c.dom.Node, IXMLConstants {
   /**
    * Shared by every instance as the result of getChildNodes, so nothing may be appended to it.
    */
   private static final NodeList emptyList = new NodeList();

   /**
    * Owning list, or null when the node is detached; NodeList sets and clears it together with
    * prev and next.
    */
   public NodeList list;
   public Node     prev,
                   next;
   /**
    * Transient, so user data is dropped on serialization; it stays null until the first
    * setUserData.
    */
   private transient Hashtable userData;

   // node
   
   public Node getNode() {
      return this;
   }

   public Node getPreviousSiblingNode() {
      return prev==null ? prev : prev.getNode();
   }

   public Node getNextSiblingNode() {
      return next==null ? null : next.getNode();
   }

   /**
    * Places node right after this one in the same list, first detaching it from wherever it was;
    * this node must be in a list, or the call ends in a NullPointerException.
    */
   public void setNextSiblingNode(Node node) {
      list.addSiblingNode(this, node);
   }

   public void setPreviousSiblingNode(Node node) {
      list.insertSiblingNode(this, node);
   }

   /**
    * Returns true only when the node was in a list and has now been unlinked from it.
    */
   public boolean remove() {
      if (list != null) {
         list.remove(this);
         return true;
      }
      else {
         return false;
      }
   }

   public int size() {
      return 0;
   }

   public Nodes getNodes(IXPath path) {
      return path.selectNodes(this);
   }

   public Node getNode(IXPath path) {
      return path.selectNode(this);
   }

   public void read(NodeReader reader) throws IOException, NamespaceException {
   }

   public void write(NodeWriter writer) throws IOException {
   }
 
   // org.w3c.dom.Node

   public boolean hasAttributes() {
      return false;
   } 
  
   public String getLocalName() {
      return null;
   } 

   public boolean hasChildNodes() {
      return false;
   } 

   public org.w3c.dom.NodeList getChildNodes() {
      return emptyList;
   } 
   
   public org.w3c.dom.Node getFirstChild() {
      return null;
   } 
   
   public org.w3c.dom.Node getLastChild() {
      return null;
   } 
   
   public org.w3c.dom.Node getParentNode() {
      return null;
   } 
   
   public short getNodeType() {
      return 0;
   }       
   
   public String getNodeName() {
      return null;
   } 
   
   public String getNodeValue() {
      return null;
   }
   
   public void setNodeValue(String value) {
   }
   
   public String getNamespaceURI() {
      return null;
   } 
   
   public String getPrefix() {
      return null;
   } 

   public void setPrefix(String prefix) {
   }

   public NamedNodeMap getAttributes() {
      return null;
   } 

   public org.w3c.dom.Node getNextSibling() {
      return getNextSiblingNode();
   } 

   public org.w3c.dom.Node getPreviousSibling() {
      return getPreviousSiblingNode();
   } 
   
   public org.w3c.dom.Document getOwnerDocument() {
      return null;
   } 
   
   public org.w3c.dom.Node appendChild(org.w3c.dom.Node node) {
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "HIERARCHY_REQUEST_ERR");
   } 
   
   public org.w3c.dom.Node removeChild(org.w3c.dom.Node node) {
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "HIERARCHY_REQUEST_ERR");
   } 
   
   public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild) {
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "HIERARCHY_REQUEST_ERR");
   } 
   
   public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild) {
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "HIERARCHY_REQUEST_ERR");
   } 
   
   public org.w3c.dom.Node cloneNode(boolean deep) {
      return null;
   } 
   
   public void normalize() {
   } 
   
   /**
    * Any version is accepted and only the feature name is compared, ignoring case, so "Core" and
    * "CORE" both return true; a null feature throws NullPointerException.
    */
   public boolean isSupported(String feature, String version) {
      if (feature.equalsIgnoreCase("core")) {
         return true;
      }
      else {
         return false;
      }
   }

   // org.w3c.dom.Node, DOM level 3

   public String getBaseURI() {
      return null;
   }

   public short compareDocumentPosition(org.w3c.dom.Node other) {
      throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR");
   }

   /**
    * Text content goes through getNodeValue, so a subclass that overrides the value changes this
    * too.
    */
   public String getTextContent() {
      return getNodeValue();
   }

   public void setTextContent(String textContent) {
      setNodeValue(textContent);
   }

   public boolean isSameNode(org.w3c.dom.Node other) {
      return this == other;
   }

   public String lookupPrefix(String namespaceURI) {
      return null;
   }

   public boolean isDefaultNamespace(String namespaceURI) {
      return false;
   }

   public String lookupNamespaceURI(String prefix) {
      return null;
   }

   public boolean isEqualNode(org.w3c.dom.Node other) {
      throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR");
   }

   public Object getFeature(String feature, String version) {
      return isSupported(feature, version) ? this : null;
   }

   /**
    * Returns the previous value for key; null data removes the key instead of storing it. A null
    * key throws NullPointerException from Hashtable.
    */
   public Object setUserData(String key, Object data, UserDataHandler handler) {
      if (userData == null) {
         userData = new Hashtable();
      }
      Object old = userData.get(key);
      if (data == null) {
         userData.remove(key);
      }
      else {
         userData.put(key, data);
      }
      return old;
   }

   public Object getUserData(String key) {
      return userData == null ? null : userData.get(key);
   }
}
