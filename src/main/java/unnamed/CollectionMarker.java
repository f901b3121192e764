/*
 * Declares an empty interface with no methods, used only as a type marker.
 */
package unnamed;

public interface CollectionMarker {
}
