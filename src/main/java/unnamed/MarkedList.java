/*
 * Combines a raw List with CollectionMarker and adds no members.
 */
package unnamed;

import java.util.List;

public interface MarkedList extends List, CollectionMarker {
}
