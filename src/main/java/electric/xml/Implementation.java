/*
 * Answers DOM feature queries and builds DocType and Document nodes; createDocument splits the
 * qualified name, makes a namespaced root element, then appends any doctype after that root.
 */
package electric.xml;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;

/**
	the w3c DOMImplementation for this package
*/

public class Implementation implements DOMImplementation{
	public boolean hasFeature( String feature, String version ){
		if( feature.equalsIgnoreCase("core") )
			return true;
		return false;
	}

	public DocumentType createDocumentType( String name, String publicId, String systemId ){
		return new DocType( name );
	}

	public Object getFeature( String feature, String version ){
		// The version argument is ignored; only "core", in any letter case, yields this object.
		return hasFeature( feature, version ) ? this : null;
	}

	public org.w3c.dom.Document createDocument( String namespace, String name, DocumentType doctype ){
		Document document = new Document();
		
		// parts[0] becomes the element prefix and parts[1] its local name.
		String[] parts = Element.getParts( name );
		Element element = new Element( parts[1] );
		element.prefix = parts[0];
		element.namespace = namespace;
		document.setRoot( element );
		
		//append doctype
		if( doctype != null )
			document.appendChild( doctype );

		return document;
	}
}
