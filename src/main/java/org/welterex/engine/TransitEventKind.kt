package org.welterex.engine

/** Kinds of transit events. */
enum class TransitEventKind { INGRESS, STATION_RETROGRADE, STATION_DIRECT, SOLAR_ECLIPSE, LUNAR_ECLIPSE }
