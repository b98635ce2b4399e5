package com.dradevio.add.main.ccp;

/**
 * Implemented by items that expose a string id.
 */
public interface ObjectStringIdentifier {

    /**
     * Gets the id for this item
     *
     * @return id for this item
     */
    String getId();

}
