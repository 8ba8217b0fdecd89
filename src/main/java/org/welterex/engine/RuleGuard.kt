package org.welterex.engine

/**
 * Mechanical check of output sentences for banned words, missing hedges
 * and unfilled placeholders.
 */
object RuleGuard {

    // Absolute bans -- words that may never appear in VAE output.
    private val banned = Regex(
        "\\b(death|die|dies|dying|died|fatal|kill|killed|accident|disease|cancer|" +
            "surgery|lawsuit|court|divorce|bankrupt\\w*|" +
            "guarantee\\w*|definitely|certainly|surely|lottery|jackpot|" +
            "will be rich|will marry)\\b",
        RegexOption.IGNORE_CASE,
    )

    // Lead lines must carry a hedge or traditional-source token.
    private val hedge = Regex(
        "\\b(may|might|suggests?|tends?|can|often|classically|indicat\\w*|" +
            "traditional\\w*|supportive|support)\\b",
        RegexOption.IGNORE_CASE,
    )

    /** Violations for one sentence. [needHedge] true for lead lines. */
    fun problems(text: String, needHedge: Boolean): List<String> {
        // Order of entries follows the checks: ban, hedge, placeholder.
        val out = mutableListOf<String>()
        // Only the first banned match is reported, so a sentence with several bans yields one
        // entry.
        banned.find(text)?.let { out += "forbidden word '${it.value}'" }
        // Hedge check applies only to lead lines; other sentences may state things plainly.
        if (needHedge && !hedge.containsMatchIn(text)) out += "no hedge word"
        // Catches leftover template slots like {name}; only lowercase letters and underscores
        // count, so {Name} passes.
        if (Regex("""\{[a-z_]+\}""").containsMatchIn(text)) out += "unfilled placeholder"
        return out
    }

    /** True when a sentence passes every check. */
    fun ok(text: String, simple: Boolean): Boolean = problems(text, needHedge = simple).isEmpty()
}
