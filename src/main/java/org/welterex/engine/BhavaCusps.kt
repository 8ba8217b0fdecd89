package org.welterex.engine

/** Cusps used by the Classical bhava bala path:
 *    - [EQUAL] — equal bhavas from the lagna longitude.
 *    - [PLACIDUS] — Placidus cusps. */
enum class BhavaCusps { EQUAL, PLACIDUS }
