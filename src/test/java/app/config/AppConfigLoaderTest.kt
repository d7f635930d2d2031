package app.config

import app.json.JacksonHolder
import app.settings.SettingsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigLoaderTest {

    @Test
    fun assetSectionsThenServerConfigAreLayeredAndStored() {
        val app = RuntimeEnvironment.getApplication()
        // Aplikacja built the loader at start from the asset: "blu" over "taxityxyz".
        val loader = AppConfigLoader.getInstance(app)
        assertTrue(loader.config.showDriverNumber)
        assertTrue(loader.config.termInfo!!.startsWith("Zamówienie na czas"))
        assertEquals(listOf("Kombi", "Van 6 os.", "Fotelik dla dziecka"), loader.getRequirements().map { it.name })

        val node = JacksonHolder.mapper.readTree(
            """{"showDriverNumber": false, "corpIds": [7], "requirementsConfig": {"turnOffDefaultIds": [61]}}"""
        )
        loader.updateConfig(node)

        assertFalse(loader.config.showDriverNumber)
        assertTrue(loader.config.isForCorp)
        assertEquals(listOf(60L, 62L), loader.getRequirements().flatMap { it.ids })
        // keys the server left out keep the asset's values, and the node is kept for the next start
        assertTrue(loader.config.showWaitingTime)
        assertEquals(node, SettingsPreferences(app).config)
    }
}
