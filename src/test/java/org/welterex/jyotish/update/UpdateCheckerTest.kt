/*
 * Publishes signed release manifests into a temporary folder served by UpdateServer and checks
 * which Outcome UpdateChecker reaches for each. Every test runs inside withServer, which points
 * the update URL setting at the server. It passes in a fresh EC key together with a trusted-key
 * map that holds only that key. publish signs with one key while naming another key's id, which
 * lets a test produce a mismatched signature.
 */
package org.welterex.jyotish.update

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.nio.file.Files
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import updateserver.UpdateServer

/** The update check against the stand-in update server, with keys the test makes and passes in. */
@RunWith(AndroidJUnit4::class)
class UpdateCheckerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own folder.
     */
    private val dir: File = Files.createTempDirectory("updates").toFile()
    private val url = Base64.getUrlEncoder().withoutPadding()

    @Before
    fun setUp() {
        AppContainer.init(app)
        runBlocking(Dispatchers.IO) { AppContainer.db.clearAllTables() }
    }

    /**
     * A fresh 256-bit EC key pair on each call.
     */
    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
    private fun b64(k: KeyPair) = Base64.getEncoder().encodeToString(k.public.encoded)

    /** Puts release.json, signed by [signer] under [claimed]'s key id, into the served folder. */
    private fun publish(signer: KeyPair, claimed: KeyPair, manifestVersion: Int) {
        val payload = """{"manifest_version":$manifestVersion,"versionCode":42,"apk_url":"https://example.org/a.apk",
            "sha256":"${UpdateManifest.sha256Hex(ByteArray(3))}","notes":"Faster panchang",
            "message":{"id":"m1","title":"Namaste","body":"A new version is out."}}""".toByteArray()
        // Signs the exact payload bytes that are embedded below, using the signer's private key.
        val sig = Signature.getInstance("SHA256withECDSA").run { initSign(signer.private); update(payload); sign() }
        // Payload and signature are base64url without padding; key_id comes from the claimed key,
        // not from the signer.
        File(dir, "release.json").writeText(
            """{"key_id":"${UpdateManifest.keyId(b64(claimed))}","payload":"${url.encodeToString(payload)}","signature":"${url.encodeToString(sig)}"}""")
    }

    private fun <T> withServer(body: suspend (Map<String, String>, KeyPair) -> T): T {
        val server = UpdateServer.start(dir, 0)
        try {
            return runBlocking {
                AppContainer.settings.save(AppSettings(updateBaseUrl = "http://${server.address.hostString}:${server.address.port}/"))
                val k = keys()
                // The trusted map has a single entry: keyId(k) mapped to k's base64 public key.
                body(mapOf(UpdateManifest.keyId(b64(k)) to b64(k)), k)
            }
        } finally { server.stop(0) }
    }

    @Test
    fun aManifestSignedByTheTrustedKeyIsAnAvailableUpdateAndItsMessageIsStored() = withServer { trusted, k ->
        publish(k, k, 3)
        val out = UpdateChecker.check(app, trusted) as UpdateChecker.Outcome.Available
        assertEquals(42, out.release.versionCode)
        assertEquals("Namaste", Messages.inbox().single().title)
        // Right after a check, checkIfDue reports NotDue instead of checking again.
        assertEquals(UpdateChecker.Outcome.NotDue, UpdateChecker.checkIfDue(app))
        AppContainer.settings.save(AppSettings(updateBaseUrl = ""))
        assertEquals(UpdateChecker.Outcome.Off, UpdateChecker.checkIfDue(app))
    }

    @Test
    fun forgedUntrustedAndReplayedManifestsAreRefusedWithTheirReason() = withServer { trusted, k ->
        publish(keys(), k, 3)
        assertEquals(UpdateChecker.Outcome.Failed("not verified: signature does not match"), UpdateChecker.check(app, trusted))
        assertEquals("not verified: signature does not match", UpdateChecker.lastStatus().substringAfter(": "))
        publish(k, k, 3)
        // Without the trusted map, the test's key id is expected to be unknown.
        assertEquals(UpdateChecker.Outcome.Failed("not verified: unknown signing key ${trusted.keys.single()}"), UpdateChecker.check(app))
        // This accepted check records manifest_version 3, which makes the version 2 manifest below
        // a refused replay.
        UpdateChecker.check(app, trusted)
        publish(k, k, 2)
        assertEquals(UpdateChecker.Outcome.Failed("not verified: manifest_version 2 is older than one already accepted (3)"),
            UpdateChecker.check(app, trusted))
    }
}
