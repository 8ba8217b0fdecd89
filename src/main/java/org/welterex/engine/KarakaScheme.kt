/*
 * A choice between two schemes, SEVEN or EIGHT, carrying no data.
 */
package org.welterex.engine

enum class KarakaScheme { SEVEN, EIGHT }
