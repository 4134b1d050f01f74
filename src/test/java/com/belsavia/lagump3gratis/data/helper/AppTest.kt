/*
 * Checks that App.loadConfig fills the search settings from a config object, and that passing null
 * resets them to empty values.
 */
package com.belsavia.lagump3gratis.data.helper

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun loadConfigFillsTheSearchSettingsAndNullResetsThem() {
        val app = RuntimeEnvironment.getApplication() as App
        app.loadConfig(JSONObject("""{"keyword_search":[{"key":"pop","title":"Pop","thumb":"pop.jpg"}],
            "url_search":"http://127.0.0.1/search","search_next":"next","client_id":"c1",
            "active_search_song":1,"black_list":"bad","keyword_ignore":["x"]}"""))

        // The full config counts as complete, active_search_song 1 reads as true, and black_list
        // becomes badKeys.
        assertTrue(app.isConfigComplete())
        assertEquals("Pop", app.getSearchItems()!!.single().title)
        assertTrue(app.isActiveSearchSong())
        assertEquals("bad", app.badKeys)

        // Null clears the earlier values instead of keeping them: the search list becomes empty
        // and the search URL an empty string.
        app.loadConfig(null)

        assertFalse(app.isConfigComplete())
        assertTrue(app.getSearchItems()!!.isEmpty())
        assertEquals("", app.getUrlSearch())
    }
}
