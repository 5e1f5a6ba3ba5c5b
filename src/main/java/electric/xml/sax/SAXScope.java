/*
 * Holds one element's namespace declarations as prefix/URI pairs, linked to the enclosing
 * element's scope so lookups walk outward to the root. The default namespace is stored under
 * prefix "", so a default lookup is an ordinary lookup of "".
 */
package electric.xml.sax;

import electric.util.array.ArrayUtil;

final class SAXScope {
    SAXScope         parent;
    String[][]       prefixMappings = null;

    SAXScope (SAXScope parent) {
        this.parent = parent;
    }

    /**
     * The array grows by one per declaration and keeps duplicates; lookupNamespace returns the
     * first matching pair it finds.
     */
    void addMapping (String prefix, String uri) {
        if (prefixMappings == null)
            prefixMappings = new String[][] { { prefix, uri } };
        else
            prefixMappings = (String[][]) ArrayUtil.append (prefixMappings, new String[] { prefix, uri });
    }

    // xmlns="XXX"
    void declareDefaultNamespace (String uri) {
        addMapping ("", uri);
    }

    // <XXX:foo>: looks up prefix XXX in this scope, then in the enclosing scopes
    String lookupNamespace (String prefix) {
        if (prefixMappings != null) {
            for (int i=0; i<prefixMappings.length; i++) {
                if (prefixMappings[i][0].equals(prefix)) {
                    return prefixMappings[i][1];
                }
            }
        }

        if (parent != null) {
            return parent.lookupNamespace (prefix);
        }

        return null;
    }

    // <foo>: the default namespace
    String lookupDefaultNamespace() {
        return lookupNamespace ( "" );
    }

}
