package org.welterex.jyotish.data

/**
 * A user-created tithi, identified by its tithi and month.
 */
data class MyTithiEntity(
    val id: Long = 0,
    val name: String,
    val tithi: Int,
    val month: Int,
    val createdAt: Long = System.currentTimeMillis(),
)
