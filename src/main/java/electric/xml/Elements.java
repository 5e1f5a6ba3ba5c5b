package electric.xml;

/**
	The Elements class provides an Iterator approach to visiting the elements in a node list.  It
	extends the nodes with several methods that return elements.
*/

public class Elements extends Nodes{

	/**
		Creates an instance of the Elements class that wraps the given NodeList object.
	*/

	public Elements( NodeList list ){
		super( list );
	}

	/**
		returns the current element.  Does not advance in the node list.
	*/

	public Element current(){
		return (Element) peek();
	}


	/**
		get the next element in this list.  
	*/

	public Element next2(){
		return (Element) next();
	}
}
