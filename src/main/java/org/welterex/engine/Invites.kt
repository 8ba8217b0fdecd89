package org.welterex.engine

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.util.Base64

/**
 * Invite signing + verification — the pure, I/O-free model.
 */
object Invites {

    /**
     * URL-safe alphabet with no padding, matching the [A-Za-z0-9_-] run that payload extracts.
     */
    private val b64 = Base64.getUrlEncoder().withoutPadding()
    private val unb64 = Base64.getUrlDecoder()

    enum class Kind { USER, MASTER }

    /** A verified invite. Codes made on a founder's phone also carry
     *  that founder's serial and the second they were issued. */
    data class Code(
        val id: String,
        val expiryEpochDay: Long,
        val kind: Kind,
        val founderSerial: Int? = null,
        val issuedEpochSecond: Long? = null
    )

    /** A founder certificate: one publisher-signed grant binding a
     *  small serial + a public device key to a validity window. */
    data class FounderCert(
        val serial: Int,
        val label: String,
        val devicePub: String,
        val expiryEpochDay: Long,
        val issuedEpochDay: Long,
        val core: String,
        val coreSig: String
    )

    /** EC public key from base64 X.509 (SPKI) DER. */
    fun publicKey(b64Key: String): PublicKey =
        KeyFactory.getInstance("EC")
            .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(b64Key)))

    /**
     * Any exception, such as a malformed signature or bad base64, counts as not verified rather
     * than propagating.
     */
    private fun verifySig(pub: PublicKey, body: String, sig: String): Boolean =
        runCatching {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(pub)
                update(body.toByteArray())
                verify(unb64.decode(sig))
            }
        }.getOrDefault(false)

    /** Pasted text may wrap, gain markers, or pick up whitespace in
     *  transit. Every real invite envelope carries a 40+ char token, so
     *  the one to decode is the LONGEST run of the codeword alphabet. */
    private fun payload(text: String): String =
        Regex("[A-Za-z0-9_-]{40,}").findAll(text)
            .maxByOrNull { it.value.length }?.value
            ?: throw IllegalArgumentException("not an invite code")

    /**
     * Verify an invite code against the given root key. Never throws —
     * every failure is one readable reason.
     *
     * [revoked] maps founder serials to the instant (epoch seconds)
     * from which that founder's v3 invites are refused.
     * [serverPublicKeyB64] verifies community-server (v4) codes; without
     * it they are refused.
     */
    fun verify(
        code: String,
        rootPublicKeyB64: String,
        today: LocalDate = LocalDate.now(),
        revoked: Map<Int, Long> = emptyMap(),
        serverPublicKeyB64: String? = null
    ): Result<Code> = runCatching {
        // Split on "|" keeps empty fields, so an empty segment becomes "" and later fails the
        // numeral check or a field comparison. Every index read below is guarded first by a size
        // check inside its own branch.
        val f = String(unb64.decode(payload(code)), Charsets.UTF_8).split("|")
        val c = when {
            // Signed by a phone the publisher certified.
            f[0] == "v3" -> verifyV3(f, rootPublicKeyB64, today, revoked)
            // Signed by the hosted community server's key.
            f[0] == "v4" -> {
                // v4 has six fields: five signed ones plus the server signature. Without a server
                // key, every v4 code is refused rather than trusted.
                require(serverPublicKeyB64 != null && f.size == 6 && f[3] == "U") { "not a current invite code" }
                require(verifySig(publicKey(serverPublicKeyB64),
                    f.take(5).joinToString("|"), f[5])) {
                    "invite not signed by the community server"
                }
                // Expiry and issue instant both go through num, so signs, leading zeros and
                // over-long digits are refused before toLong.
                val v4 = Code(f[1], num(f[2]), Kind.USER, founderSerial = null,
                    issuedEpochSecond = num(f[4]))
                require(codeIdRe.matches(v4.id)) { "not a current invite code" }
                v4
            }
            // Direct publisher invites.
            f.size == 5 && f[0] == "v2" -> {
                val signed = f.take(4).joinToString("|")
                require(verifySig(publicKey(rootPublicKeyB64), signed, f[4])) {
                    "invite not signed by the app's publisher"
                }
                // Unlike v3 and v4, the v2 id and expiry skip codeIdRe and num. A non-numeric
                // expiry still fails via toLong inside runCatching.
                Code(f[1], f[2].toLong(),
                    if (f[3] == "M") Kind.MASTER else Kind.USER)
            }
            else -> throw IllegalArgumentException("not a current invite code")
        }
        // Shared expiry check for every branch. The v3 branch also performs it itself.
        require(c.expiryEpochDay >= today.toEpochDay()) { "this invite has expired" }
        c
    }

    private fun devicePublicKey(b64uDer: String): PublicKey =
        KeyFactory.getInstance("EC")
            .generatePublic(X509EncodedKeySpec(unb64.decode(b64uDer)))

    private fun verifyV3(f: List<String>, rootPublicKeyB64: String,
                         today: LocalDate, revoked: Map<Int, Long>): Code {
        // v3 layout has 12 fields. Fields 0..4 are the invite line and 5 is the device signature
        // over it. Fields 6..10 are the certificate core ("fc1", serial, device key, expiry day,
        // issue day) and 11 is the publisher's signature over that core.
        require(f.size == 12 && f[3] == "U" && f[6] == "fc1") { "not a current invite code" }

        // 1. The publisher must have certified this exact binding…
        val core = f.subList(6, 11).joinToString("|")
        require(verifySig(publicKey(rootPublicKeyB64), core, f[11])) {
            "founder certificate not signed by the app's publisher"
        }
        // Throws ArithmeticException when the serial exceeds Int range. runCatching in verify
        // turns that into a failed Result.
        val serial = Math.toIntExact(num(f[7]))
        val fCert = num(f[9])
        val bind = num(f[10])
        // 2. …naming a device that signed this invite…
        val signed = f.take(5).joinToString("|")
        // Any key-parsing failure is replaced by one readable reason, so the caller never sees a
        // raw spec exception.
        val dev = runCatching { devicePublicKey(f[8]) }.getOrElse {
            throw IllegalArgumentException("founder certificate holds no valid key")
        }
        require(verifySig(dev, signed, f[5])) {
            "invite not signed by the founder phone named in its certificate"
        }

        val c = Code(f[1], num(f[2]), Kind.USER, serial, num(f[4]))
        require(codeIdRe.matches(c.id)) { "not a current invite code" }
        // The certificate is checked against today separately from the invite. A still-valid
        // invite from a lapsed certificate is refused.
        require(fCert >= today.toEpochDay()) { "the founder certificate behind this invite has expired" }
        require(c.expiryEpochDay <= fCert) { "invite outlives its founder certificate" }
        // Always non-null here, because the Code above is built with num(f[4]).
        val made = checkNotNull(c.issuedEpochSecond)
        // The certificate issue day is in days but the invite instant is in seconds. For example,
        // issue day 19000 means the invite must be dated at or after 1641600000.
        require(made >= bind * 86400L) { "invite dated before its founder certificate" }
        // Invites made at or after the founder's revocation instant are refused.
        require(!revoked.containsKey(serial) ||
            made < revoked.getValue(serial)) {
            "invite made on a founder phone that has been withdrawn"
        }
        require(c.expiryEpochDay >= today.toEpochDay()) { "this invite has expired" }
        return c
    }

    /** Short grouped fingerprint of a device key, for a human comparing
     *  two screens. */
    fun fingerprint(devicePubDer: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(devicePubDer)
            .take(6).joinToString("") { "%02X".format(it) }.chunked(4).joinToString("-")

    /** What a founder shows when asking for a certificate: an unsigned
     *  offer carrying the device key and its fingerprint. */
    fun pairingCode(devicePubDer: ByteArray): String =
        "VAEP." + b64.encodeToString(
            ("p1|" + b64.encodeToString(devicePubDer) + "|" + fingerprint(devicePubDer))
                .toByteArray())

    /** Verify a founder certificate: both publisher signatures, its
     *  binding to [devicePubDer], and its validity window. */
    fun verifyFounderCert(cert: String, rootPublicKeyB64: String,
                          devicePubDer: ByteArray, today: LocalDate = LocalDate.now()): Result<FounderCert> =
        runCatching {
            val f = String(unb64.decode(payload(cert)), Charsets.UTF_8).split("|")
            // Layout is "fc1" then serial, device key, expiry day, issue day, core signature,
            // "fcl", serial, label, and label signature. Two separately signed parts, checked
            // below.
            require(f.size == 10 && f[0] == "fc1" && f[6] == "fcl") { "not a founder certificate" }
            val root = publicKey(rootPublicKeyB64)
            val core = f.take(5).joinToString("|")
            require(verifySig(root, core, f[5])) { "founder certificate not signed by the app's publisher" }
            require(verifySig(root, f.subList(6, 9).joinToString("|"), f[9])) {
                "founder certificate label not signed by the app's publisher"
            }
            // The serial must repeat between the signed core and the
            // signed label part — any splice of the two fails here.
            require(f[1] == f[7]) { "founder certificate parts do not match" }
            // label is the Regex declared below and is not the local field.
            require(label.matches(f[8])) { "founder certificate label is malformed" }
            // Device binding: a photographed certificate is
            // worthless to anyone not holding its key.
            require(f[2] == b64.encodeToString(devicePubDer)) {
                "this certificate was made for a different phone"
            }
            // Serial range overflow throws here and becomes a failed Result.
            val cert = FounderCert(
                Math.toIntExact(num(f[1])), f[8], f[2], num(f[3]), num(f[4]), core, f[5])
            require(cert.expiryEpochDay >= today.toEpochDay()) { "this founder certificate has expired" }
            // An issue day after the expiry day is refused even when both signatures hold.
            require(cert.issuedEpochDay <= cert.expiryEpochDay) {
                "founder certificate dates are inconsistent"
            }
            cert
        }

    /** Mint a v3 invite on the founder's own phone: the invite line is
     *  signed with [sign] and carries [cert]'s signed core. */
    fun mintFounderCode(cert: FounderCert, codeId: String,
                        expiryEpochDay: Long, issuedEpochSecond: Long,
                        sign: (ByteArray) -> ByteArray): String {
        // The same id rule verify enforces, so a minted code is never one verify would reject for
        // its id.
        require(codeIdRe.matches(codeId)) { "code id must be 16 hex digits" }
        require(expiryEpochDay <= cert.expiryEpochDay) { "invite would outlive the founder certificate" }
        // Certificates carry DAY precision, so the clock check is against
        // the start of the cert's issue day (days since epoch * 86400).
        require(issuedEpochSecond >= cert.issuedEpochDay * 86400) { "phone clock is before the founder certificate's issue date" }
        // Field order must match verifyV3: v3, id, expiry, "U", issued. The signature covers
        // exactly this text.
        val core = "v3|$codeId|$expiryEpochDay|U|$issuedEpochSecond"
        return "VAE3." + b64.encodeToString(
            "$core|${b64.encodeToString(sign(core.toByteArray()))}|${cert.core}|${cert.coreSig}"
                .toByteArray())
    }

    /** Revocation list → (serial → earliest revocation instant, epoch
     *  seconds). An unreadable instant counts as 0. */
    fun revocations(json: String): Map<Int, Long> = buildMap {
        // A malformed top-level document throws and is not caught here. Individual bad entries are
        // skipped instead.
        val a = org.json.JSONArray(json)
        for (i in 0 until a.length()) {
            val r = a.optJSONObject(i) ?: continue
            val s = r.opt("serial")
            val serial = when (s) {
                is Int -> s
                is String -> if (uint.matches(s)) s.toIntOrNull() else null
                else -> null
            } ?: continue
            val at = runCatching { java.time.Instant.parse(r.getString("revoked_at")) }
                .getOrNull()?.epochSecond ?: 0L
            // Duplicate serials keep the earliest instant. An unparsable instant becomes 0, which
            // refuses every invite from that founder.
            merge(serial, at) { a, b -> minOf(a, b) }
        }
    }

    private val label = Regex("[A-Za-z0-9 ._-]{1,32}")
    private val codeIdRe = Regex("[0-9a-f]{16}")

    // Unsigned decimal numerals without leading zeros, at most 18 digits.
    private val uint = Regex("0|[1-9][0-9]{0,17}")

    /**
     * Shared numeral gate: "0" passes, "007", "-1" and 19-digit strings fail. Eighteen digits
     * always fit in a Long.
     */
    private fun num(s: String): Long {
        require(uint.matches(s)) { "not a current invite code" }
        return s.toLong()
    }

    // ── Legacy v1 (chained publisher invites) ──────────
    // v1 has no invite id; it returns the first line's second field.

    fun verifyLegacyV1(code: String, phone: String, rootPublicKeyB64: String): Result<String> =
        runCatching {
            val lines = String(unb64.decode(payload(code)), Charsets.UTF_8)
                .split("\n").map { it.split("|") }
            require(lines.isNotEmpty() && lines.all { it.size == 9 && it[0] == "v1" }) {
                "not a v1 code"
            }
            val root = publicKey(rootPublicKeyB64)
            lines.forEachIndexed { i, f ->
                val signed = f.take(8).joinToString("|")
                // Each later line is verified with the public key carried in field 7 of the line
                // before it. The chain therefore has to start at the root key.
                val pub = if (i == 0) root else publicKey(lines[i - 1][7])
                require(verifySig(pub, signed, f[8])) { "invalid v1 signature" }
                // Each link's field 6 must equal the previous line's field 3, tying consecutive
                // lines together.
                if (i > 0) require(f[6] == lines[i - 1][3]) { "broken v1 chain" }
            }
            require(lines.last()[3] == legacyPhoneHash(phone)) {
                "v1 code was for a different phone"
            }
            lines.first()[1]
        }

    private fun legacyPhoneHash(phone: String): String {
        // Keeps only the last 10 digits, so different formattings of the same number, with or
        // without a country prefix, hash alike.
        val norm = phone.filter { it.isDigit() }.takeLast(10)
        return b64.encodeToString(
            MessageDigest.getInstance("SHA-256")
                .digest("vae-invite:$norm".toByteArray()).copyOf(12)
        )
    }
}
