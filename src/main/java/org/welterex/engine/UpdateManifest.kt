package org.welterex.engine

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.util.Base64
import org.json.JSONObject

/**
 * Verifies the signed update manifest.
 *
 * The manifest tells the app where the new APK is and what that APK must hash to. The
 * signature covers the MANIFEST, not the APK: substituting the APK still fails, because
 * the hash inside the signed payload has to match the bytes that were downloaded.
 */
object UpdateManifest {

    data class Release(
        val manifestVersion: Long,
        val versionCode: Int,
        val apkUrl: String,
        val sha256: String,
        val notes: String,
        val keyId: String,
        /** Optional notice shown inside the app. Null = nothing to show. */
        val message: Message? = null,
        /** Revoked founder serials: serial -> revoked-at value. */
        val revokedFounders: Map<Int, Long> = emptyMap(),
        /** Next addresses for the backend: at most 5, each https:// and at most 200 characters. */
        val migrateTo: List<String> = emptyList(),
    )

    data class Message(
        val id: String,
        val title: String,
        val body: String,
        val showFrom: LocalDate?,
        val showUntil: LocalDate?,
        val minVersion: Int,
        val dismissible: Boolean,
    ) {
        /**
         * The gate between a manifest and the UI. A message outside its date window, or
         * for an older build, is not showable.
         */
        fun showable(today: LocalDate, installedVersion: Long): Boolean {
            // A message with the default min_version 0 passes this check for every installed
            // version that is not negative.
            if (installedVersion < minVersion) return false
            if (showFrom != null && today.isBefore(showFrom)) return false
            // Both ends are inclusive: on the show_until day itself the message is still showable.
            if (showUntil != null && today.isAfter(showUntil)) return false
            return true
        }
    }

    private fun messageDate(o: JSONObject, key: String): LocalDate? {
        val raw = o.optString(key)
        // A missing key reads as blank and means no bound; a present but malformed date throws and
        // rejects the whole manifest.
        return if (raw.isBlank()) null else LocalDate.parse(raw)
    }

    private fun message(o: JSONObject): Message {
        val id = o.getString("id").trim()
        val title = o.getString("title").trim()
        val body = o.getString("body").trim()
        val m = Message(
            id = id,
            title = title,
            body = body,
            showFrom = messageDate(o, "show_from"),
            showUntil = messageDate(o, "show_until"),
            minVersion = o.optInt("min_version", 0),
            dismissible = o.optBoolean("dismissible", true),
        )
        // Fields are trimmed before these checks, so a title of only spaces counts as empty and is
        // rejected.
        require(m.id.matches(Regex("[A-Za-z0-9._-]{1,64}"))) {
            "message id must be 1-64 letters, digits, dot, dash or underscore"
        }
        require(m.title.isNotEmpty() && m.title.length <= 120) { "message title must be 1-120 characters" }
        require(m.body.length <= 4000) { "message body too long" }
        // Either date may be absent; a single bound leaves the window open on the other side, and
        // equal dates allow exactly one day.
        if (m.showFrom != null && m.showUntil != null) {
            require(!m.showUntil.isBefore(m.showFrom)) { "message show_until is before show_from" }
        }
        return m
    }

    /** Short fingerprint of a public key, so trusted keys can be listed unambiguously. */
    fun keyId(publicKeyB64: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(Base64.getDecoder().decode(publicKeyB64))
            .take(8)
            .joinToString("") { "%02x".format(it) }

    /**
     * @param trustedKeys   keyId -> base64 X.509 SubjectPublicKeyInfo.
     * @param highestAccepted  the highest manifest_version this install has already accepted.
     *        A manifest below it is rejected as a replay.
     */
    fun verify(json: String, trustedKeys: Map<String, String>, highestAccepted: Long): Result<Release> = runCatching {
        val envelope = JSONObject(json)
        val keyId = envelope.getString("key_id")
        // An unknown key_id fails before any signature work; the id is only a lookup label, so
        // trust rests on the key it maps to.
        val keyB64 = trustedKeys[keyId] ?: error("unknown signing key $keyId")
        val payload = Base64.getUrlDecoder().decode(envelope.getString("payload"))

        val verifier = Signature.getInstance("SHA256withECDSA").apply {
            initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(keyB64))))
            update(payload)
        }
        require(verifier.verify(Base64.getUrlDecoder().decode(envelope.getString("signature")))) {
            "signature does not match"
        }

        // The signature is checked over the exact decoded payload bytes before any of them are
        // parsed, so every field below comes only from signed content.
        val o = JSONObject(String(payload, Charsets.UTF_8))
        val release = Release(
            manifestVersion = o.getLong("manifest_version"),
            versionCode = o.getInt("versionCode"),
            apkUrl = o.getString("apk_url"),
            sha256 = o.getString("sha256").lowercase(),
            notes = o.optString("notes"),
            keyId = keyId,
            message = o.optJSONObject("message")?.let { message(it) },
            revokedFounders = o.optJSONArray("revoked_founder_serials")?.let {
                // A revocation list that Invites cannot read becomes an empty map rather than
                // failing the whole manifest.
                Invites.revocations(it.toString()).orEmpty()
            }.orEmpty(),
            migrateTo = o.optJSONArray("migrate_to")
                ?.let { a -> List(a.length()) { i -> a.getString(i).trim() } }
                .orEmpty(),
        )

        // The replay floor: reject anything older than what this install has accepted.
        require(release.manifestVersion >= highestAccepted) {
            "manifest_version ${release.manifestVersion} is older than one already accepted ($highestAccepted)"
        }
        // The APK itself must come over HTTPS; the hash gives integrity.
        require(release.apkUrl.startsWith("https://")) { "apk_url must use HTTPS" }
        // The hash is lowercased when read, so an uppercase hex digest in the payload still passes
        // this check and compares equal to sha256Hex output.
        require(release.sha256.matches(Regex("[0-9a-f]{64}"))) { "sha256 must be 64 hex characters" }
        require(release.versionCode > 0) { "versionCode must be positive" }
        // Bounded and validated: few entries, https only, no whitespace.
        require(release.migrateTo.size <= 5) { "migrate_to lists at most 5 addresses" }
        // Whitespace is rejected so a trimmed entry cannot still hide a space or line break inside
        // the address.
        require(release.migrateTo.all { it.startsWith("https://") && it.length <= 200 && it.none(Char::isWhitespace) }) {
            "migrate_to addresses must be https:// and at most 200 characters"
        }
        release
    }

    /** Raw bytes -> lowercase hex SHA-256. */
    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
