/*
 * Checks UpdateManifest.verify and Invites.verify against inputs signed with fresh 256-bit EC key
 * pairs that each test makes, so no publisher key is needed. Each test first builds a correctly
 * signed input and expects it to verify. It then changes one thing, either the payload, the
 * signing key or the expiry, and expects a failure whose message is compared exactly.
 */
package org.welterex.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.LocalDate
import java.util.Base64

/** Signed update manifests and invite codes, with keys the test makes. */
class SignaturesTest {
    /**
     * Each call makes a new key pair, so the second call in the invite test acts as a key other
     * than the trusted root.
     */
    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
    private fun sign(k: KeyPair, bytes: ByteArray): ByteArray =
        Signature.getInstance("SHA256withECDSA").run { initSign(k.private); update(bytes); sign() }
    /**
     * Unpadded base64url, used for the payload, the signature and the whole invite code.
     */
    private val url = Base64.getUrlEncoder().withoutPadding()
    /**
     * Padded standard base64 of the encoded public key; this string goes to keyId and is the
     * trusted key each verifier receives.
     */
    private fun b64(k: KeyPair) = Base64.getEncoder().encodeToString(k.public.encoded)

    @Test
    fun manifestSignedByATrustedKeyVerifiesAndAChangedOneDoesNot() {
        val k = keys()
        // The trusted-key map is keyed by this id, and the envelope names the same id, so verify
        // can look the key up.
        val id = UpdateManifest.keyId(b64(k))
        val payload = """{"manifest_version":7,"versionCode":42,"apk_url":"https://example.org/a.apk","sha256":"${UpdateManifest.sha256Hex(ByteArray(3))}"}"""
        val sig = url.encodeToString(sign(k, payload.toByteArray()))
        // The signature is computed once and reused, so an envelope around a changed payload still
        // carries the old signature.
        fun envelope(p: String) = """{"key_id":"$id","payload":"${url.encodeToString(p.toByteArray())}","signature":"$sig"}"""
        val ok = UpdateManifest.verify(envelope(payload), mapOf(id to b64(k)), highestAccepted = 7).getOrThrow()
        assertEquals(42, ok.versionCode)
        // Swapping 42 for 43 changes only versionCode, so the reused signature no longer matches
        // the payload.
        val changed = UpdateManifest.verify(envelope(payload.replace("42", "43")), mapOf(id to b64(k)), 7)
        assertEquals("signature does not match", changed.exceptionOrNull()?.message)
    }

    @Test
    fun inviteVerifyRejectsForgedAndExpiredCodes() {
        val root = keys()
        val today = LocalDate.of(2026, 6, 1)
        fun code(k: KeyPair, expiry: LocalDate): String {
            // Fields are joined by '|' and the expiry is an epoch day. The signature covers only
            // this line and is appended as a further field.
            val line = "v2|abc123|${expiry.toEpochDay()}|U"
            return url.encodeToString("$line|${url.encodeToString(sign(k, line.toByteArray()))}".toByteArray())
        }
        assertEquals("abc123", Invites.verify(code(root, today.plusDays(30)), b64(root), today).getOrThrow().id)
        val forged = Invites.verify(code(keys(), today.plusDays(30)), b64(root), today)
        assertEquals("invite not signed by the app's publisher", forged.exceptionOrNull()?.message)
        // A genuine signature with an expiry one day before today must still fail.
        val expired = Invites.verify(code(root, today.minusDays(1)), b64(root), today)
        assertTrue(expired.isFailure)
        assertEquals("this invite has expired", expired.exceptionOrNull()?.message)
    }
}
