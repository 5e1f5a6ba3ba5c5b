/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.util.named;

/**
 * Something that has a name.
 */
public interface INamed {
	String getName();
}
