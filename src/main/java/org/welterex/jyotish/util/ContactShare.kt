/*
 * Picks how to deliver a text to one contact from the shape of the trimmed handle. An "@" builds a
 * mailto SENDTO intent with subject and body, and ten or more digits build a wa.me link pinned to
 * the WhatsApp package. Any other handle skips straight to a plain-text share chooser, which is
 * also the fallback when no app can take the direct intent.
 */
package org.welterex.jyotish.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Sends a text to a specific contact chosen by handle.
 * Email-shaped → mailto:; phone-shaped → WhatsApp; anything else → a chooser tailored to that handle.
 */
object ContactShare {
    fun send(context: Context, contact: String, subject: String, text: String) {
        val handle = contact.trim()
        // Keeps digits only, so "+1 (555) 010-2030" becomes "15550102030", which is 11 digits.
        val phone = handle.filter { it.isDigit() }
        // The "@" test runs first, so a handle with both an @ and ten digits goes to email.
        val intent: Intent? = when {
            "@" in handle -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(handle)))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
            phone.length >= 10 -> Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phone?text=" + Uri.encode(text)))
                .setPackage("com.whatsapp")
            else -> null
        }
        if (intent != null) {
            try {
                // NEW_TASK lets this start from a non-Activity context such as a widget's.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                // Returns so a successful launch does not also open the chooser.
                return
            } catch (_: ActivityNotFoundException) {
                // target app missing, use chooser
            }
        }
        val chooser = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, if (handle.isNotEmpty()) "To: $handle\n\n$text" else text)
        context.startActivity(Intent.createChooser(chooser, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
