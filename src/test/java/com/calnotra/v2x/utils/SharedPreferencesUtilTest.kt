/*
 * Checks SharedPreferencesUtil under Robolectric by saving and reading back each kind of value. It
 * also checks what the getters give when nothing or unparsable JSON is stored. The store is a
 * shared singleton, so before every test both preference files, mainConfig and userConfig, are
 * emptied. Packages, the activated package, the node and the config go in as JSON. Mode, token and
 * notice version are plain values with defaults.
 */
package com.calnotra.v2x.utils

import com.calnotra.v2x.model.ApiConfig
import com.calnotra.v2x.model.GetNodesResponse
import com.calnotra.v2x.model.VMessModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilTest {
    /**
     * This is the same instance in every test, which is why the reset in clear is needed.
     */
    private val store = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun clear() {
        // getInstance keeps the first context, so what an earlier test stored is still there.
        store.mainConfig.edit().clear().commit()
        // commit writes synchronously, so the files are empty before the test body runs.
        store.userConfig.edit().clear().commit()
    }

    @Test
    fun packages() {
        assertNull(store.getAllPackages())
        val pkg = GetNodesResponse.Package(`package` = "basic", nodes = arrayListOf("vmess://a"))
        store.savePackages(arrayListOf(pkg))
        assertEquals(listOf(pkg), store.getAllPackages())
        // Writing a truncated JSON value under the key shows the getter returns null rather than
        // throwing.
        store.mainConfig.edit().putString(SharedPreferencesUtil.allPackage, "{").commit()
        assertNull(store.getAllPackages())
    }

    @Test
    fun activatedPackage() {
        val pkg = GetNodesResponse.Package(`package` = "basic")
        store.saveActivatedPackage(pkg)
        assertEquals(pkg, store.getActivatedPackage())
        // Clearing removes the stored package, so the getter falls back to null.
        store.clearActivatedPackage()
        assertNull(store.getActivatedPackage())
        // Bad JSON here is also read as null.
        store.mainConfig.edit().putString(SharedPreferencesUtil.currentPackage, "{").commit()
        assertNull(store.getActivatedPackage())
    }

    @Test
    fun currentNode() {
        val node = VMessModel(ps = "n1", port = "443")
        store.saveCurrentNode(node)
        assertEquals(node, store.getCurrentNode())
        store.clearCurrentNode()
        assertNull(store.getCurrentNode())
    }

    @Test
    fun modeTokenAndNoticeVersionDefaults() {
        // With nothing stored, mode reads 1, the token an empty string and the notice version 0.
        assertEquals(1, store.getCurrentMode())
        assertEquals("", store.getLoginToken())
        assertEquals(0, store.getCurrentNoticeVersion())
        store.setCurrentMode(2)
        store.saveLoginToken("tok")
        store.saveCurrentNoticeVersion(3)
        assertEquals(2, store.getCurrentMode())
        assertEquals("tok", store.getLoginToken())
        assertEquals(3, store.getCurrentNoticeVersion())
    }

    @Test
    fun userNameAndPasswordKeptInUserConfig() {
        store.saveUserName("ann")
        store.saveUserPassword("secret")
        assertEquals("ann", store.getUserName())
        assertEquals("secret", store.getUserPassword())
        // The password lives only in userConfig, so its key must be absent from mainConfig.
        assertFalse(store.mainConfig.contains(SharedPreferencesUtil.currentUserPassword))
    }

    @Test
    fun apiConfig() {
        // Before anything is saved, getConfig returns null.
        assertNull(store.getConfig())
        val config = ApiConfig("http://localhost/notice", 3, "http://localhost/nodes")
        store.saveConfig(config)
        assertEquals(config, store.getConfig())
    }
}
