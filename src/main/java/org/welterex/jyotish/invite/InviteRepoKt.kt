@file:JvmName("InviteRepoKt")

package org.welterex.jyotish.invite

/** Public key that invite codes are verified against. */
const val ROOT_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEv1l4biSFdFL1VNd8br1iIvLdl+CM20vga+z5Wj5gTa2wZy8UVYBR2ob5ARolLN6g+ijsa4rGqOsuoobPAHia5g=="
