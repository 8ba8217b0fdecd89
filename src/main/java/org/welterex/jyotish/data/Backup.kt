package org.welterex.jyotish.data

import android.content.Context
import android.net.Uri
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.jyotish.AppContainer

/**
 * Encrypted backup/restore of the user's saved data (kundlis, My Tithi,
 * settings). Plaintext JSON is wrapped in AES-256-GCM with a PBKDF2 key,
 * so only the backup password opens it. Restore MERGES (skips rows already
 * present by identity); it never wipes existing data.
 */
object Backup {
    private val MAGIC = "VAEBAK1".toByteArray()
    /**
     * PBKDF2 iteration count; changing it makes existing backups undecryptable, because it is not
     * stored in the file.
     */
    private const val ITER = 210_000

    private fun key(password: CharArray, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(password, salt, ITER, 256)
        val raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return SecretKeySpec(raw, "AES")
    }

    fun encrypt(plain: ByteArray, password: CharArray): ByteArray {
        val rnd = SecureRandom()
        // A fresh salt and IV on every call mean two exports of the same data with the same
        // password never produce the same key/IV pair.
        val salt = ByteArray(16).also(rnd::nextBytes)
        val iv = ByteArray(12).also(rnd::nextBytes)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, key(password, salt), GCMParameterSpec(128, iv))
        // The header is bound as associated data, so altering those bytes makes the tag check fail
        // on restore even though they are not encrypted.
        c.updateAAD(MAGIC)
        // File layout is MAGIC, 16-byte salt, 12-byte IV, then ciphertext with the 16-byte GCM tag
        // appended; decrypt reads the fields back in this exact order.
        return MAGIC + salt + iv + c.doFinal(plain)
    }

    fun decrypt(data: ByteArray, password: CharArray): ByteArray {
        // 28 is the 16-byte salt plus the 12-byte IV; the check needs at least one byte past them,
        // so a file of only header bytes is rejected before any key derivation.
        require(data.size > MAGIC.size + 28 && data.copyOfRange(0, MAGIC.size).contentEquals(MAGIC)) {
            "not a VAE Jyotish backup file"
        }
        var o = MAGIC.size
        val salt = data.copyOfRange(o, o + 16).also { o += 16 }
        val iv = data.copyOfRange(o, o + 12).also { o += 12 }
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.DECRYPT_MODE, key(password, salt), GCMParameterSpec(128, iv))
        c.updateAAD(MAGIC)
        // Any decryption failure is reported with one generic message.
        return runCatching { c.doFinal(data, MAGIC.size + 28, data.size - MAGIC.size - 28) }
            .getOrElse { throw IllegalArgumentException("wrong password or damaged file") }
    }

    suspend fun bundle(): JSONObject {
        val d = AppContainer.db
        val kundlis = JSONArray(d.kundli().all().map {
            JSONObject().put("name", it.name).put("gender", it.gender)
                .put("localDateTime", it.localDateTime).put("zoneId", it.zoneId)
                .put("latitude", it.latitude).put("longitude", it.longitude)
                .put("placeName", it.placeName).put("favourite", it.favourite)
                .put("notes", it.notes).put("utcOffset", it.utcOffset)
                .put("timePrecision", it.timePrecision).put("role", it.role)
                .put("phone", it.phone).put("city", it.city)
        })
        val tithis = JSONArray(d.myTithi().all().map {
            JSONObject().put("name", it.name).put("tithi", it.tithi).put("month", it.month)
        })
        val settings = JSONObject()
        d.settings().all()
            .filterNot { s -> SKIP_KEY_PREFIXES.any { s.key.startsWith(it) } }
            .forEach { settings.put(it.key, it.value) }
        return JSONObject().put("format", 1).put("kundlis", kundlis)
            .put("myTithi", tithis).put("settings", settings)
    }

    /** Setting key prefixes that are never exported into a backup nor restored from one. */
    private val SKIP_KEY_PREFIXES = listOf("reg.", "upd.", "msg.")

    data class Summary(val kundlis: Int, val tithis: Int, val settings: Int)

    /** Encrypts and writes to the user-chosen file. */
    suspend fun export(context: Context, uri: Uri, password: CharArray): Summary {
        val json = bundle()
        // Mode "wt" truncates, so a shorter backup never leaves trailing bytes of an older one.
        context.contentResolver.openOutputStream(uri, "wt")!!.use { out ->
            out.write(encrypt(json.toString().toByteArray(), password))
        }
        // Counts come from the bundled JSON, so settings skipped by prefix are not counted.
        return Summary(
            json.getJSONArray("kundlis").length(),
            json.getJSONArray("myTithi").length(),
            json.getJSONObject("settings").length(),
        )
    }

    /** Decrypts a user-chosen file and merges it in. Wrong password,
     *  tampered file, or an unknown newer format all throw here, before
     *  anything is written. */
    suspend fun restore(context: Context, uri: Uri, password: CharArray): Summary {
        // The whole file is read into memory before decryption, since GCM verifies the tag only at
        // the end.
        val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        val json = JSONObject(String(decrypt(bytes, password)))
        // A missing format field reads as 0 and is rejected the same as a newer one.
        require(json.optInt("format") == 1) { "backup made by a newer app version" }
        val d = AppContainer.db
        var kundlis = 0
        var tithis = 0
        // Identity is name, local date-time and both coordinates; doubles are formatted the same
        // way here and in id below, so a row exported and restored matches itself.
        val existing = d.kundli().all().map { "${it.name}|${it.localDateTime}|${it.latitude}|${it.longitude}" }.toSet()
        val arr = json.getJSONArray("kundlis")
        for (i in 0 until arr.length()) {
            val it = arr.getJSONObject(i)
            val id = "${it.getString("name")}|${it.getString("localDateTime")}|${it.getDouble("latitude")}|${it.getDouble("longitude")}"
            // Rows already in the database are skipped, and rows inserted in this loop are not
            // added to the set, so duplicates inside one backup are all inserted.
            if (id in existing) continue
            d.kundli().insert(KundliEntity(
                name = it.getString("name"), gender = it.optString("gender"),
                localDateTime = it.getString("localDateTime"), zoneId = it.getString("zoneId"),
                latitude = it.getDouble("latitude"), longitude = it.getDouble("longitude"),
                placeName = it.getString("placeName"), favourite = it.optBoolean("favourite"),
                notes = it.optString("notes"),
                utcOffset = it.optString("utcOffset"),
                timePrecision = it.optString("timePrecision", "EXACT"),
                role = it.optString("role", "OTHER"), phone = it.optString("phone"),
                city = it.optString("city"),
            ))
            kundlis++
        }
        // Same merge rule as kundlis: name, tithi and month together identify a row.
        val existingT = d.myTithi().all().map { "${it.name}|${it.tithi}|${it.month}" }.toSet()
        val tArr = json.getJSONArray("myTithi")
        for (i in 0 until tArr.length()) {
            val it = tArr.getJSONObject(i)
            val id = "${it.getString("name")}|${it.getInt("tithi")}|${it.getInt("month")}"
            if (id in existingT) continue
            d.myTithi().insert(MyTithiEntity(name = it.getString("name"), tithi = it.getInt("tithi"), month = it.getInt("month")))
            tithis++
        }
        var settings = 0
        val s = json.getJSONObject("settings")
        // Settings are upserted by key, so a restored value replaces the current one; the count
        // includes keys whose value was already the same.
        s.keys().forEach { k ->
            // Skipped prefixes are never written back, even if a backup carries them.
            if (SKIP_KEY_PREFIXES.any { k.startsWith(it) }) return@forEach
            d.settings().put(SettingEntity(k, s.getString(k)))
            settings++
        }
        return Summary(kundlis, tithis, settings)
    }
}
