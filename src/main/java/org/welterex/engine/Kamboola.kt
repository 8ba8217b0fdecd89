/*
 * Bundles an Ithasala with the Graha held as moonWith, compared by value.
 */
package org.welterex.engine

data class Kamboola(val ithasala: Ithasala, val moonWith: Graha)
