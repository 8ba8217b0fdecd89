package org.welterex.engine

/** The directions along which a [Vedha] obstructs cells. */
enum class VedhaRay { FRONT, LEFT, RIGHT }
