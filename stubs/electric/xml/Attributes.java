/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

/**
 * An enumeration of attributes.
 */
public class Attributes extends Nodes {
}
