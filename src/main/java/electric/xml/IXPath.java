package electric.xml;

/**
	XPath is the language in which to navigate elements and extract information
	from them.
*/

public interface IXPath{

	/**
		Selects an Nodes object that contains all of the selected XPath
	*/	

	Nodes selectNodes( Node node )
		throws XPathException;
	/**
		Selects a node object based on the given XPath
	*/	

	Node selectNode( Node node )
		throws XPathException;

	/**
		Selects an Attributes object that contains all of the selected XPath
	*/	

	Attributes selectAttributes( Element element )
		throws XPathException;
	/**
		Selects an Attribute object based on the given XPath
	*/	

	Attribute selectAttribute( Element element )
		throws XPathException;
	
	/**
		Selects an Elements object that contains all of the selected XPath
	*/	

	Elements selectElements( Parent parent )
		throws XPathException;
	/**
		Selects an Element object based on the given XPath
	*/	

	Element selectElement( Parent parent )
		throws XPathException;
}
