package org.welterex.jyotish.data

import androidx.room.TypeConverter

/** Room type converters; the DAOs store every column as a plain type. */
class Converters {
    /**
     * Any nonzero integer reads as true; fromBoolean writes only 0 or 1.
     */
    @TypeConverter fun toBoolean(v: Int): Boolean = v != 0
    @TypeConverter fun fromBoolean(v: Boolean): Int = if (v) 1 else 0
}
