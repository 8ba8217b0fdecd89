/*
 * Lists three outer planets, each with an English name and a short code.
 */
package org.welterex.engine

enum class OuterPlanet(val english: String, val short: String) {
    URANUS("Uranus", "Ur"), NEPTUNE("Neptune", "Ne"), PLUTO("Pluto", "Pl");
}
