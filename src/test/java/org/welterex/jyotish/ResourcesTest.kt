/*
 * Checks that ids from the R class resolve through Robolectric's resource table. The ids cover the
 * app name string, a Devanagari font and the widget_text layout, whose views must carry the
 * expected ids and view types.
 */
package org.welterex.jyotish

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The resource table answers the committed ids of R.java. */
@RunWith(AndroidJUnit4::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun committedIdsResolve() {
        assertEquals("VAE Jyotish", context.getString(R.string.app_name))
        assertNotNull(ResourcesCompat.getFont(context, R.font.noto_sans_devanagari_regular))
        // Inflated without a parent, so the returned view is the layout's own root.
        val root = LayoutInflater.from(context).inflate(R.layout.widget_text, null)
        assertEquals(R.id.root, root.id)
        // A missing view returns null, which also fails the is-check.
        for (id in listOf(R.id.title, R.id.big, R.id.line1, R.id.line2, R.id.line3)) {
            assertTrue(root.findViewById<android.view.View>(id) is TextView)
        }
        assertTrue(root.findViewById<android.view.View>(R.id.image) is ImageView)
    }
}
