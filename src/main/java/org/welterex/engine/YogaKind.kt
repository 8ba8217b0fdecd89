/*
 * Tags a result as either a yoga or a dosha.
 */
package org.welterex.engine

enum class YogaKind { YOGA, DOSHA }
