/*
 * Enumerates the two Shadbala variants, CLASSICAL and PYJHORA, that a caller can choose between.
 */
package org.welterex.engine

enum class ShadbalaVariant { CLASSICAL, PYJHORA }
