package org.welterex.jyotish.invite

import android.content.Context
import android.content.Intent
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.content.FileProvider
import java.io.File
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.ProviderException
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.engine.Invites
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.SettingDao
import org.welterex.jyotish.data.SettingEntity

/**
 * Founder certificates on this phone: the device key held in the Android Keystore,
 * the installed founder certificate, and founder-signed invites minted on-device,
 * with a local ledger of what was minted.
 */
object Founder {
    private const val ALIAS = "vae_founder_device"
    private const val CERT = "reg.founder.cert"
    private const val LEDGER = "reg.founder.ledger"
    const val REMOTE_REVOCATIONS = "upd.revokedFounders"

    data class Minted(
        val id: String,
        val label: String,
        val minted: String,
        val expiry: String,
        val serial: Int,
    )

    sealed class State {
        data class Active(val cert: Invites.FounderCert) : State()
        data class Unusable(val reason: String) : State()
        data object None : State()
    }

    private val settings: SettingDao get() = AppContainer.db.settings()
    private suspend fun get(key: String) = settings.all().firstOrNull { it.key == key }?.value

    private fun keyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /** The phone's public key, creating the Keystore keypair once. StrongBox-backed
     *  where the provider accepts it, otherwise a plain Keystore key; either way the
     *  private key never leaves the Keystore. */
    fun devicePublicKey(): ByteArray {
        val ks = keyStore()
        // The keypair is created only once per alias; after that, every call returns the same
        // public key, so pairing codes and fingerprints stay stable.
        if (!ks.containsAlias(ALIAS)) {
            try {
                // Devices without StrongBox, or those that reject it, throw ProviderException
                // during generation, so the second attempt drops that requirement and keeps the
                // same alias and parameters.
                generateDeviceKey(strongBox = true)
            } catch (e: ProviderException) {
                generateDeviceKey(strongBox = false)
            }
        }
        return ks.getCertificate(ALIAS).publicKey.encoded
    }

    private fun generateDeviceKey(strongBox: Boolean): KeyPair {
        val kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
        val spec = KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .apply { if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setIsStrongBoxBacked(true) }
            .build()
        kpg.initialize(spec)
        return kpg.generateKeyPair()
    }

    private fun sign(data: ByteArray): ByteArray {
        val sig = Signature.getInstance("SHA256withECDSA")
        val keyStore = keyStore()
        // The Keystore hands back a handle rather than the key material; signing happens inside
        // the Keystore with SHA-256, the only digest the key allows.
        val privateKey = keyStore.getKey(ALIAS, null) as PrivateKey
        sig.initSign(privateKey)
        sig.update(data)
        return sig.sign()
    }

    /** The short pairing code for this phone's key. */
    fun pairingCode(): String = Invites.pairingCode(devicePublicKey())

    /** Fingerprint of this phone's key. */
    fun fingerprint(): String = Invites.fingerprint(devicePublicKey())

    /**
     * Founder-certificate revocations as serial → revoked_at (epoch seconds): the
     * baseline shipped in assets/founder_revocations_v1.json merged with any stored
     * remote list, the earliest time winning. A source that can't be read or parsed
     * counts as empty.
     */
    suspend fun revocations(): Map<Int, Long> {
        val builtIn = runCatching {
            val text = AppContainer.appContext.assets.open("founder_revocations_v1.json").bufferedReader().use { it.readText() }
            Invites.revocations(text)
        }.getOrElse { emptyMap() }
        val remote = get(REMOTE_REVOCATIONS)?.let { runCatching { Invites.revocations(it) }.getOrNull() } ?: emptyMap()
        // Merging takes every serial from either source and keeps the earlier revocation time;
        // Long.MAX_VALUE stands in for "absent", so a serial known to only one source keeps that
        // source's time.
        return (builtIn.keys + remote.keys).associateWith {
            minOf(builtIn[it] ?: Long.MAX_VALUE, remote[it] ?: Long.MAX_VALUE)
        }
    }

    /** Merge fetched revocations into the stored remote list, keeping the earliest time per serial. */
    suspend fun storeRemoteRevocations(revoked: Map<Int, Long>) {
        // An empty fetch returns early and never rewrites the stored list, so a blank response
        // can't clear earlier remote revocations.
        if (revoked.isEmpty()) return
        // An unreadable stored list counts as empty here, so the next write replaces it with only
        // the fetched entries.
        val current = get(REMOTE_REVOCATIONS)?.let { runCatching { Invites.revocations(it) }.getOrNull() } ?: emptyMap()
        val merged = (current.keys + revoked.keys).associateWith {
            minOf(current[it] ?: Long.MAX_VALUE, revoked[it] ?: Long.MAX_VALUE)
        }
        val arr = JSONArray()
        for ((serial, revokedAt) in merged) {
            // Times are stored as ISO-8601 instants, the form read back by Invites.revocations,
            // rather than as raw epoch seconds.
            arr.put(JSONObject().put("serial", serial).put("revoked_at", Instant.ofEpochSecond(revokedAt).toString()))
        }
        settings.put(SettingEntity(REMOTE_REVOCATIONS, arr.toString()))
    }

    /** Founder certificate status: None without a stored certificate, Unusable if it
     *  fails verification for this phone or has been revoked, otherwise Active. */
    suspend fun state(today: LocalDate = LocalDate.now()): State {
        val s = get(CERT)
        if (s.isNullOrBlank()) return State.None
        val cert = Invites.verifyFounderCert(
            s,
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEv1l4biSFdFL1VNd8br1iIvLdl+CM20vga+z5Wj5gTa2wZy8UVYBR2ob5ARolLN6g+ijsa4rGqOsuoobPAHia5g==",
            devicePublicKey(),
            today,
        ).getOrElse { return State.Unusable(it.message ?: "invalid") }
        // Revocation is checked apart from verification, and it counts any listed serial whatever
        // its revoked_at time.
        if (cert.serial in revocations().keys) return State.Unusable("this founder certificate has been withdrawn")
        return State.Active(cert)
    }

    /**
     * The proof for server-side founder verification: the certificate core and its
     * signature, plus this phone's signature over its key, the phone number and the
     * time. Null without an active founder certificate.
     */
    suspend fun serverProof(phoneE164: String): JSONObject? {
        val cert = (state() as? State.Active)?.cert ?: return null
        // Epoch seconds, the same unit that appears in the signed string and the "ts" field.
        val ts = System.currentTimeMillis() / 1000
        val sig = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(sign("a1|${cert.devicePub}|$phoneE164|$ts".toByteArray()))
        return JSONObject().put("core", cert.core).put("core_sig", cert.coreSig).put("ts", ts).put("sig", sig)
    }

    /** This phone's public key, base64url without padding. Creates the keypair if absent. */
    fun devicePubB64u(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(devicePublicKey())

    /** Install a founder certificate — verify before it is stored, so a cert that
     *  can't sign for THIS phone is never adopted. */
    suspend fun accept(text: String): Result<Invites.FounderCert> = runCatching {
        // A phone with an active certificate refuses a second one; an unusable or missing
        // certificate can be replaced.
        require(state() !is State.Active) { "this phone already has a founder certificate" }
        val cert = Invites.verifyFounderCert(
            text,
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEv1l4biSFdFL1VNd8br1iIvLdl+CM20vga+z5Wj5gTa2wZy8UVYBR2ob5ARolLN6g+ijsa4rGqOsuoobPAHia5g==",
            devicePublicKey(),
        ).getOrThrow()
        // A revoked certificate still verifies cryptographically, so refuse it here too.
        require(cert.serial !in revocations().keys) { "this founder certificate has been withdrawn" }
        // The text is stored trimmed, so state() later verifies exactly this form.
        settings.put(SettingEntity(CERT, text.trim()))
        cert
    }

    suspend fun ledger(): List<Minted> {
        val raw = get(LEDGER) ?: return emptyList()
        val arr = JSONArray(raw)
        // "label" is read with optString so an entry without one loads as empty, while a missing
        // id, minted, expiry or serial throws.
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map {
            Minted(it.getString("id"), it.optString("label"), it.getString("minted"),
                   it.getString("expiry"), it.getInt("serial"))
        }
    }

    /**
     * Mint a founder-signed invite, signed on this phone. It expires the given number
     * of days from today, capped at the founder certificate's own expiry. The code is
     * verified before it is recorded in the local ledger.
     */
    suspend fun mint(label: String, days: Int): Result<String> = runCatching {
        val cert = (state() as? State.Active)?.cert
            ?: error("no usable founder certificate on this phone")
        val today = LocalDate.now()
        // The expiry is the earlier of today plus days and the certificate's own expiry. For
        // example, 30 days from an epoch day of 20000 gives 20030, but a certificate ending on
        // 20010 caps it at 20010. A zero or negative day count yields today or an earlier day,
        // which the verify step below then judges.
        val exp = minOf(today.plusDays(days.toLong()).toEpochDay(), cert.expiryEpochDay)
        // Eight random bytes become 16 lowercase hex characters, for example 0x0a becomes "0a".
        val id = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { b -> "%02x".format(b) }
        val now = System.currentTimeMillis() / 1000
        val code = Invites.mintFounderCode(cert, id, exp, now, ::sign)
        // check the code verifies before recording it
        Invites.verify(
            code,
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEv1l4biSFdFL1VNd8br1iIvLdl+CM20vga+z5Wj5gTa2wZy8UVYBR2ob5ARolLN6g+ijsa4rGqOsuoobPAHia5g==",
            today,
            revocations(),
        ).getOrThrow()
        // The ledger is read again after signing and verification, so the entry is only appended
        // once the code has passed; any failure above leaves the stored ledger untouched.
        val arr = JSONArray(get(LEDGER) ?: "[]")
        arr.put(
            JSONObject()
                .put("id", id).put("label", label.trim())
                .put("minted", today.toString())
                .put("expiry", LocalDate.ofEpochDay(exp).toString())
                .put("serial", cert.serial),
        )
        settings.put(SettingEntity(LEDGER, arr.toString()))
        code
    }

    /** Export the local ledger as a CSV via the system share sheet. */
    suspend fun shareLedgerCsv(context: Context) {
        val sb = StringBuilder("id,label,minted,expiry,founder_serial\n")
        for (m in ledger()) {
            sb.append(listOf(m.id, quoteCsv(m.label), m.minted, m.expiry, m.serial.toString()).joinToString(","))
            sb.append('\n')
        }
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val file = File(dir, "vae_founder_ledger_${LocalDate.now()}.csv")
        file.writeText(sb.toString())
        // The authority must match a FileProvider declared as "<package>.files" that covers the
        // cache "share" directory, or else this call throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val send = Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        context.startActivity(Intent.createChooser(send, "Share ledger").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Only the label is quoted, with inner quotes doubled as CSV requires, so commas or quotes in
     * a label keep the columns aligned. The other fields are hex, dates or numbers.
     */
    private fun quoteCsv(s: String) = "\"${s.replace("\"", "\"\"")}\""
}
