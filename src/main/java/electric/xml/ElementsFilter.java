package electric.xml;

/**
	An Elements list that skips every node that is not an Element.
*/

final class ElementsFilter extends Elements{
    ElementsFilter( NodeList list ){
        super( list );
    }

    public void reset(){
        super.reset();
        while( current != null && !(current.getNode() instanceof Element) )
            current = current.next;
    }
    
    /**
        get the next element in this list.  
    */

    public Node next(){
        if( current == null )
            return null;
        Node node = current.getNode();
        do{
            current = current.next;
        }while( current != null && !(current.getNode() instanceof Element) );
        return node;
    }

    public int size(){
        int size = 0;
        for( Node node = list.first; node != null; node = node.next ){
            if( node.getNode() instanceof Element )
                ++size;
        }
        return size;
    }
   
}
