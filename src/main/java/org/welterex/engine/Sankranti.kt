package org.welterex.engine

import java.time.ZonedDateTime

/**
 * A solar ingress (sankranti) into [sign] at [moment], with its punya
 * window from [punyaStart] to [punyaEnd].
 */
data class Sankranti(
    val sign: Int,
    val moment: ZonedDateTime,
    val punyaStart: ZonedDateTime,
    val punyaEnd: ZonedDateTime,
)
