/*
 * Enumerates the two node variants, MEAN and TRUE.
 */
package org.welterex.engine

enum class NodeType { MEAN, TRUE }
