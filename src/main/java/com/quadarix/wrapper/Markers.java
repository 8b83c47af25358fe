/*
 * Wraps Marker, an empty nested class whose instances carry only their type.
 */
package com.quadarix.wrapper;

public class Markers {

    public static class Marker {
    }

}
