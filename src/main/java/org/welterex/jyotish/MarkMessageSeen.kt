package org.welterex.jyotish

import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.update.Messages

/** Records the message as seen. */
suspend fun markMessageSeen(m: UpdateManifest.Message) = Messages.markSeen(m.id)
