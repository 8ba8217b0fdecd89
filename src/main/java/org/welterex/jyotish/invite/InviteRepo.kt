package org.welterex.jyotish.invite

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

import org.welterex.engine.Invites
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.InviteIssuedEntity
import org.welterex.jyotish.data.SettingEntity
import org.welterex.jyotish.util.ContactShare

object InviteRepo {
    private val settings get() = AppContainer.db.settings()

    suspend fun registration(): Registration? {
        // Keys that were never stored read as missing, and the phone and code then count as blank.
        val map = settings.all().associate { it.key to it.value }
        val phone = map["reg.phone"].orEmpty()
        val code = map["reg.code"].orEmpty()
        val savedId = map["reg.codeId"]

        // Older installs stored a phone + code; verify it once with the legacy scheme, remember the code id,
        // then clear the old fields and read the registration again.
        if (phone.isNotBlank() && code.isNotBlank() && savedId.isNullOrBlank()) {
            // The code id is stored only if legacy verification succeeds. On failure the old
            // fields are still cleared below, so the call below returns null.
            Invites.verifyLegacyV1(code, phone, ROOT_PUBLIC_KEY).onSuccess {
                settings.put(SettingEntity("reg.codeId", "legacy-$it"))
            }
            // Clearing phone and code stops the legacy branch from matching again, so the call
            // below cannot loop.
            settings.put(SettingEntity("reg.phone", "")); settings.put(SettingEntity("reg.code", ""))
            return registration()
        }

        // Both a non-blank name and a non-blank code id are required. If either is missing, the
        // device counts as unregistered.
        val name = map["reg.name"]?.takeIf { it.isNotBlank() } ?: return null
        val codeId = savedId?.takeIf { it.isNotBlank() } ?: return null
        return Registration(name, codeId, map["reg.master"] == "true")
    }

    /** Stores an already-activated registration without verifying a code. */
    suspend fun registerActivated(name: String, codeId: String, master: Boolean): Registration {
        settings.put(SettingEntity("reg.name", name.trim()))
        settings.put(SettingEntity("reg.codeId", codeId))
        settings.put(SettingEntity("reg.master", master.toString()))
        return Registration(name.trim(), codeId, master)
    }

    /** Verify a code against the root key and the revocation list; on success store it locally. */
    suspend fun register(name: String, code: String): Result<Registration> {
        // Second key is only passed on when it is not a placeholder.
        val legacyKey = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAENx2xfmJZuzCcHfWgS9066eUcjZ9SZ3EK/k9HnNHPXWOAMf0QPCgkOwY39TckVmwQvGOLh+xZrX8J+RGv8LneLg=="
        // On failure this returns early, so nothing is written to settings.
        val verified = Invites.verify(code, ROOT_PUBLIC_KEY, revoked = Founder.revocations(),
            serverPublicKeyB64 = if (!legacyKey.endsWith("PLACEHOLDER")) legacyKey else null).getOrElse { return Result.failure(it) }
        val master = verified.kind == Invites.Kind.MASTER
        // The name is trimmed both in storage and in the returned value, so later reads match this
        // result.
        settings.put(SettingEntity("reg.name", name.trim()))
        settings.put(SettingEntity("reg.codeId", verified.id))
        settings.put(SettingEntity("reg.master", master.toString()))
        return Result.success(Registration(name.trim(), verified.id, master))
    }

    suspend fun earlierInvitees(): List<InviteIssuedEntity> = AppContainer.db.invites().all()

    /** Ask the code holder over their contact to issue a code. [forSomeoneElse] flips the wording;
     *  [fromName] and the build are folded in as context. [codeId] is optional — it says the sender
     *  already holds a code; when absent we just say they don't have one yet. */
    fun requestInvite(context: Context, contact: String, fromName: String?, forSomeoneElse: Boolean, codeId: String? = null) {
        val who = fromName?.takeIf { it.isNotBlank() }
        val body = if (forSomeoneElse) {
            "Namaste, could you send a VAE Jyotish invite code for a friend of mine?" + (fromName?.let { " — $it" } ?: "")
        } else {
            "Namaste, I would like an invite code for the VAE Jyotish app." + (who?.let { " My name: $it." } ?: "")
        }
        ContactShare.send(context, contact, "VAE Jyotish invite request", "$body\n\n— ${appTag(context, codeId)}")
    }

    /** Trailing line on every share: whether you already hold a code, and which build you're on. */
    fun appTag(context: Context, codeId: String?): String {
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older devices only have the int versionCode.
        val code = if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
        val who = if (codeId != null) "code id $codeId" else "no code yet"
        return "$who · app ${pi.versionName} ($code)"
    }

    /** Share this APK to a newcomer. */
    fun shareApk(context: Context) {
        // Each share writes to the same cache path, and overwrite = true replaces any earlier
        // copy.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val out = File(dir, "VAE-Jyotish.apk")
        File(context.applicationInfo.sourceDir).copyTo(out, overwrite = true)
        // This authority must match the FileProvider declared for the app, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", out)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK lets this start from a non-activity context.
        context.startActivity(Intent.createChooser(intent, "Share app").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
