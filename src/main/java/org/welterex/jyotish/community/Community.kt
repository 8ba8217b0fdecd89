package org.welterex.jyotish.community

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.SettingEntity
import org.welterex.jyotish.update.Messages

/**
 * Client for the community server: invite-based activation, account state,
 * server-sent community messages, and admin actions.
 */
object Community {

    /** Client build version, sent on activation. */
    internal fun versionName(): String = try {
        AppContainer.appContext.packageManager
            .getPackageInfo(AppContainer.appContext.packageName, 0).versionName ?: ""
    } catch (e: Throwable) { "" }

    const val BASE = "https://community.example/api"
    /** Setting that overrides [BASE], e.g. a stand-in server on 127.0.0.1. */
    const val BASE_SETTING = "communityBaseUrl"
    /** Server P-256 public key. */
    const val SERVER_PUBLIC_KEY =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAENx2xfmJZuzCcHfWgS9066eUcjZ9SZ3EK/k9HnNHPXWOAMf0QPCgkOwY39TckVmwQvGOLh+xZrX8J+RGv8LneLg=="
    /** Version of the terms the user accepts. */
    const val CONSENT_VERSION = "2026-11-06"

    private const val TOKEN = "srv.token"
    private const val ROLE = "srv.role"
    private const val ADMIN = "srv.admin"
    private const val CODES = "srv.codes"
    private const val INSTALL_KEY = "vae_install"
    private const val SINCE = "srv.msgSince"
    private const val LAST_FETCH = "srv.lastFetch"

    private val settings get() = AppContainer.db.settings()

    /** Value of a stored setting, or null if it was never written. */
    private suspend fun get(key: String): String? =
        settings.all().firstOrNull { it.key == key }?.value

    private suspend fun base(): String = get(BASE_SETTING)?.takeIf { it.isNotBlank() } ?: BASE

    data class Account(val token: String, val role: String, val admin: Boolean)

    suspend fun account(): Account? {
        val t = get(TOKEN)
            ?.takeIf { it.isNotBlank() } ?: return null
        /**
         * A missing role defaults to "user". Admin is true only when the stored text is exactly
         * "true".
         */
        return Account(t, get(ROLE) ?: "user", get(ADMIN) == "true")
    }

    /** Normalize a phone to E.164 (+<digits>). A bare 10-digit number, or 11
     *  digits with a leading 0, is taken as Indian; a +/00 prefix keeps the
     *  given country code. Returns null unless the result is 8-15 digits. */
    fun e164(raw: String): String? {
        var d = raw.replace(Regex("[\\s().-]"), "")
        // "00" is turned into "+" first so the branch below strips it like any other international
        // prefix: "0044 20 7946 0000" becomes "+442079460000".
        if (d.startsWith("00")) d = "+" + d.drop(2)
        d = when {
            d.startsWith("+") -> d.drop(1)
            // A leading 0 plus 10 digits is read as a national trunk prefix: "09876543210" becomes
            // "+919876543210".
            d.length == 11 && d.startsWith("0") -> "91" + d.drop(1) // 0XXXXXXXXXX
            // Any other length is kept as it stands, so an 8-15 digit number without a prefix
            // passes through unchanged.
            d.length == 10 -> "91$d"                                // bare 10 = IN mobile
            else -> d
        }
        // The separators stripped above are the only ones allowed; letters or a stray "+" anywhere
        // else reject the number.
        if (!d.all { it.isDigit() }) return null
        if (d.length !in 8..15) return null
        return "+$d"
    }

    /** Public half of the install key kept in the Android Keystore; created on first use. */
    private fun installKeyB64u(): String {
        val ks = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // The key pair is generated once per install under a fixed alias. Later calls return the
        // same public key.
        if (!ks.containsAlias(INSTALL_KEY)) {
            val kpg = java.security.KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            kpg.initialize(KeyGenParameterSpec.Builder(INSTALL_KEY, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(java.security.spec.ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256).build())
            kpg.generateKeyPair()
        }
        val pub = ks.getCertificate(INSTALL_KEY).publicKey.encoded
        // The encoded key is SubjectPublicKeyInfo, written as unpadded base64url.
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(pub)
    }

    class ServerError(msg: String, val status: Int) : Exception(msg)

    private suspend fun http(method: String, path: String, body: JSONObject? = null,
                             auth: Boolean = true): JSONObject = withContext(Dispatchers.IO) {
        try {
            val c = (URL("${base()}$path").openConnection() as HttpURLConnection).apply {
                requestMethod = method; connectTimeout = 20_000; readTimeout = 30_000
                setRequestProperty("Content-Type", "application/json")
                // A cleared token is stored as "" rather than removed, so after a delete this
                // check still passes and sends "Bearer " with an empty value.
                if (auth && get(TOKEN) != null)
                    setRequestProperty("Authorization", "Bearer ${get(TOKEN)}")
                if (body != null) { doOutput = true; outputStream.write(body.toString().toByteArray()) }
            }
            val code = c.responseCode
            // Any status from 200 to 399 is read as success. Error bodies come from errorStream,
            // which can be null, and that case gives an empty string.
            val text = (if (code in 200..399) c.inputStream else c.errorStream)
                ?.bufferedReader()?.readText().orEmpty()
            // A body that is not JSON, or is empty, becomes an empty object, so the "detail"
            // lookup below falls back to a message with the status code.
            val json = try { JSONObject(text) } catch (e: Throwable) { JSONObject() }
            if (code !in 200..399)
                throw ServerError(json.optString("detail", "Request failed ($code)"), code)
            json
        } catch (e: java.net.UnknownHostException) {
            throw Exception("No internet - can't reach the VAE Jyotish server.")
        } catch (e: java.net.SocketTimeoutException) {
            throw Exception("The server took too long to respond - try again in a moment.")
        } catch (e: ServerError) {
            throw e
        } catch (e: java.io.IOException) {
            throw Exception("Network problem - check your connection and try again.")
        }
    }

    /** Activate on the server with a name + phone + invite code. Stores the
     *  token, role, and issued invite codes. Fails if the code is invalid. */
    suspend fun activate(name: String, phone: String, code: String?): Result<JSONObject> = try {
        val e164 = e164(phone)
            ?: throw IllegalArgumentException("phone number not recognised")
        // Without a code, activation goes through a founder proof instead.
        val founder = if (code.isNullOrBlank()) org.welterex.jyotish.invite.Founder.serverProof(e164) else null
        if (code.isNullOrBlank() && founder == null)
            throw IllegalArgumentException("an invite code is needed")
        val body = JSONObject()
            .put("name", name.trim()).put("phone", phone.trim())
            .put("device_pubkey",
                if (founder != null) org.welterex.jyotish.invite.Founder.devicePubB64u()
                else installKeyB64u())
            .put("app_version", versionName())
            .put("consent_version", CONSENT_VERSION)
        // Exactly one of "founder" or "code" is sent. The earlier check guarantees code is
        // non-blank whenever founder is null, which is what makes the !! safe.
        if (founder != null) body.put("founder", founder) else body.put("code", code!!.trim())
        // There is no token yet, so this request is sent without authorization.
        val r = http("POST", "/activate", body, auth = false)
        settings.put(SettingEntity(TOKEN, r.getString("token")))
        settings.put(SettingEntity(ROLE, r.optString("role", "user")))
        settings.put(SettingEntity(ADMIN, r.optBoolean("admin").toString()))
        settings.put(SettingEntity(CODES, (r.optJSONArray("codes") ?: JSONArray()).toString()))
        // The pending setup is cleared only after the token and codes are stored.
        clearPending()
        Result.success(r)
    } catch (e: Throwable) { Result.failure(e) }

    // --- Pending activation ---------------------------------------------
    // A started setup (name, phone and invite code) is kept until it
    // activates, so closing the app does not lose it.

    private const val PENDING = "srv.pending"   // {name, phone, code}

    /** Remember a setup until its first successful activation. */
    suspend fun rememberPending(name: String, phone: String, code: String) {
        settings.put(SettingEntity(PENDING, JSONObject()
            .put("name", name).put("phone", phone).put("code", code).toString()))
    }

    /** The in-progress setup, if any - so a cold launch resumes it. */
    suspend fun pending(): JSONObject? =
        get(PENDING)?.takeIf { it.isNotBlank() }
            ?.let { try { JSONObject(it) } catch (e: Throwable) { null } }

    /**
     * Try to activate the pending setup. Returns an error message to show
     * the user, or null if activation succeeded / there was nothing to do:
     *  - any failure other than a 4xx server answer: keep the pending and
     *    return the message.
     *  - 4xx server answer: drop the pending, remember the error and return
     *    the message.
     */
    suspend fun syncPending(): String? {
        val p = pending() ?: return null
        // An account that already exists makes the pending setup stale, so it is dropped without
        // another activation attempt.
        if (account() != null) { clearPending(); return null }   // already active
        return activate(p.getString("name"), p.getString("phone"), p.getString("code"))
            .fold(
                onSuccess = { null },
                onFailure = { e ->
                    if (e is ServerError && e.status in 400..499) {
                        clearPending()
                        settings.put(SettingEntity("srv.pendingError", e.message ?: ""))
                    }
                    e.message
                },
            )
    }

    private suspend fun clearPending() {
        settings.put(SettingEntity(PENDING, ""))
    }

    /** Invite codes cached from the last activation or refresh. */
    suspend fun cachedCodes(): List<JSONObject> {
        val s = get(CODES)?.takeIf { it.isNotBlank() } ?: return emptyList()
        val a = JSONArray(s); return (0 until a.length()).map { a.getJSONObject(it) }
    }

    /** Refresh the invite codes from the server. */
    suspend fun refresh(n: Int = 0): Result<List<JSONObject>> = try {
        // With n = 0 (the default) the server is just asked for the current codes. The local cache
        // is replaced only after a successful reply.
        val r = http("POST", "/invites/refresh", JSONObject().put("n", n))
        val a = r.getJSONArray("codes")
        settings.put(SettingEntity(CODES, a.toString()))
        Result.success((0 until a.length()).map { a.getJSONObject(it) })
    } catch (e: Throwable) { Result.failure(e) }

    suspend fun requestMore(note: String): Result<Unit> = try {
        // The note is cut to its first 300 characters before sending.
        http("POST", "/invites/request-more", JSONObject().put("note", note.take(300)))
        Result.success(Unit)
    } catch (e: Throwable) { Result.failure(e) }

    /** Pull server-sent messages into the shared feed. */
    suspend fun fetchMessages(force: Boolean = false): Result<Int> = try {
        if (account() == null) Result.success(0)
        else {
            // At most one fetch per 24h unless forced.
            val last = get(LAST_FETCH)?.toLongOrNull() ?: 0L
            // The window is 86,400,000 ms. A last value of 0, from a fetch that never happened or
            // a setting that won't parse, always lets the fetch through.
            if (!force && System.currentTimeMillis() - last < 24 * 60 * 60_000) {
                Result.success(0)
            } else {
                var since = get(SINCE)?.toLongOrNull() ?: 0L
                val r = http("GET", "/messages?since=$since")
                val a = r.getJSONArray("messages")
                for (i in 0 until a.length()) {
                    val m = a.getJSONObject(i)
                    Messages.store(org.welterex.engine.UpdateManifest.Message(
                        id = "srv-${m.getLong("id")}", title = m.getString("title"),
                        body = m.getString("body"),
                        showFrom = m.optString("show_from").takeIf { it.isNotBlank() && it != "null" }
                            ?.let { java.time.LocalDate.parse(it) },
                        showUntil = m.optString("show_until").takeIf { it.isNotBlank() && it != "null" }
                            ?.let { java.time.LocalDate.parse(it) },
                        minVersion = 0, dismissible = true))
                    // The cursor advances to the highest id seen, not the last one, so the
                    // server's message order does not matter. It is saved only after every message
                    // has been stored, so a failure partway through refetches the whole batch next
                    // time.
                    since = maxOf(since, m.getLong("id"))
                }
                settings.put(SettingEntity(SINCE, since.toString()))
                settings.put(SettingEntity(LAST_FETCH, System.currentTimeMillis().toString()))
                Result.success(a.length())
            }
        }
    } catch (e: Throwable) { Result.failure(e) }

    /** Delete my account from the server and clear it locally. */
    suspend fun deleteAccount(): Result<Unit> = try {
        http("POST", "/me/delete", JSONObject(), auth = true)
        // Clearing means writing "" to each key. Every reader here treats a blank value as absent.
        // The message cursor and last-fetch time are kept.
        for (k in listOf(TOKEN, ROLE, ADMIN, CODES, PENDING)) settings.put(SettingEntity(k, ""))
        Result.success(Unit)
    } catch (e: Throwable) { Result.failure(e) }

    /** Resolves a short invite link id to the invite code it carries, or null. */
    suspend fun codeFromLink(id: String): String? = try {
        // Only 16 lowercase hex characters are accepted, so the id cannot change the URL path. Any
        // failure, including this check, makes the function return null.
        require(id.matches(Regex("[0-9a-f]{16}")))
        val base = base()
        val body = withContext(Dispatchers.IO) { URL("$base/l/$id").readText() }
        // Pull the VAE4 code out of the response.
        Regex("VAE4\\.[A-Za-z0-9_-]{40,}").find(body)?.value
    } catch (e: Throwable) { null }

    // --- Admin ----------------------------------------------------------
    suspend fun adminUsers(): Result<JSONArray> = try {
        Result.success(http("GET", "/admin/users").getJSONArray("users"))
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminTree(): Result<JSONArray> = try {
        Result.success(http("GET", "/admin/tree").getJSONArray("tree"))
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminStats(): Result<JSONObject> = try {
        Result.success(http("GET", "/admin/stats"))
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminRevoke(userId: Long): Result<Unit> = try {
        http("POST", "/admin/revoke", JSONObject().put("user_id", userId))
        Result.success(Unit)
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminDelete(userId: Long): Result<Unit> = try {
        http("POST", "/admin/delete", JSONObject().put("user_id", userId))
        Result.success(Unit)
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminGrant(userId: Long, n: Int): Result<Unit> = try {
        http("POST", "/admin/grant", JSONObject().put("user_id", userId).put("n", n))
        Result.success(Unit)
    } catch (e: Throwable) { Result.failure(e) }
    suspend fun adminMessage(title: String, body: String, from: String?,
                             until: String?): Result<Long> = try {
        val o = JSONObject().put("title", title).put("body", body)
        // Blank dates are left out, not sent as empty strings.
        from?.takeIf { it.isNotBlank() }?.let { o.put("show_from", it) }
        until?.takeIf { it.isNotBlank() }?.let { o.put("show_until", it) }
        Result.success(http("POST", "/admin/message", o).getLong("id"))
    } catch (e: Throwable) { Result.failure(e) }
}
