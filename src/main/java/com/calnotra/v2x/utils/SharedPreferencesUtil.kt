/*
 * Stores the app's state in two private SharedPreferences files, "mainConfig" and "userConfig",
 * reached through a single shared instance from getInstance. Each saver writes one key with
 * apply(). Packages, the current node and the API config are stored as JSON and turned back into
 * objects with Gson when read. The user name and password go to userConfig, and every other value
 * goes to mainConfig. Object readers return null when the stored value is blank or will not parse,
 * and Int readers fall back to fixed defaults.
 */
package com.calnotra.v2x.utils

import android.content.Context
import android.content.SharedPreferences
import com.calnotra.v2x.model.ApiConfig
import com.calnotra.v2x.model.GetNodesResponse
import com.calnotra.v2x.model.VMessModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class SharedPreferencesUtil(
    val context: Context,
) {
    companion object {
        const val mainConfigName = "mainConfig"
        const val mainUserConfig = "userConfig"

        const val allPackage = "allPackage"
        const val currentPackage = "currentPackage"
        const val currentNode = "currentNode"
        const val currentMode = "currentMode"
        const val currentLoginToken = "currentLoginToken"
        const val currentUserName = "currentUserName"
        const val currentUserPassword = "currentUserPassword"
        const val currentApiConfig = "currentApiConfig"

        const val currentNoticeVersion = "currentNoticeVersion"

        /**
         * Stays null until getInstance first runs, then holds the one shared instance for the rest
         * of the process.
         */
        private var singleton: SharedPreferencesUtil? = null
        /**
         * Creates the instance once, with a check outside the lock and again inside it, so two
         * threads calling at the same moment cannot both build one; only the context from the
         * first call is kept and later ones are ignored.
         */
        fun getInstance(context: Context): SharedPreferencesUtil {
            if (singleton == null)
                synchronized(
                    this
                ) {
                    if (singleton == null) {
                        singleton = SharedPreferencesUtil(
                            context
                        )
                    }
                }
            return singleton!!
        }

    }

    val mainConfig: SharedPreferences
        @Synchronized get() {
            return context.getSharedPreferences(
                mainConfigName,
                Context.MODE_PRIVATE
            )
        }
    val userConfig: SharedPreferences
        @Synchronized get() {
            return context.getSharedPreferences(
                mainUserConfig,
                Context.MODE_PRIVATE
            )
        }


    fun savePackages(pkg: ArrayList<GetNodesResponse.Package>) {
        mainConfig.edit().putString(allPackage, GsonBuilder().create().toJson(pkg)).apply()
    }

    /**
     * A missing key reads as "", which returns null before Gson runs; the TypeToken keeps the
     * Package element type, which a plain class literal would lose through erasure.
     */
    fun getAllPackages(): ArrayList<GetNodesResponse.Package>? {
        val config = mainConfig.getString(allPackage, "") ?: ""
        if (config.isEmpty()) {
            return null
        }
        return try {
            GsonBuilder().create()
                .fromJson(config, object : TypeToken<ArrayList<GetNodesResponse.Package>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Gson returns null for an empty string, so after clearActivatedPackage or with no saved
     * value, this returns null without throwing; a malformed string is caught and also gives null.
     */
    fun getActivatedPackage(): GetNodesResponse.Package? {
        try {
            return GsonBuilder().create().fromJson(
                mainConfig.getString(currentPackage, ""),
                GetNodesResponse.Package::class.java
            )
        } catch (_: Exception) {}
        return null
    }
    fun clearActivatedPackage() {
        // An empty string is written rather than the key being removed; the getter reads it back
        // as null.
        mainConfig.edit().putString(currentPackage, "").apply()
    }
    fun saveActivatedPackage(pkg: GetNodesResponse.Package) {
        mainConfig.edit().putString(currentPackage, pkg.toJson()).apply()
    }
    /**
     * Works the same way as getActivatedPackage: an empty or cleared value gives null, and a value
     * that fails to parse is also null.
     */
    fun getCurrentNode(): VMessModel? {
        try {
            return GsonBuilder().create().fromJson(
                mainConfig.getString(currentNode, ""),
                VMessModel::class.java
            )
        } catch (_: Exception) {
        }
        return null
    }
    fun clearCurrentNode() {
        mainConfig.edit().putString(currentNode, "").apply()
    }
    fun saveCurrentNode(node: VMessModel) {
        mainConfig.edit().putString(currentNode, node.toJson()).apply()
    }

    fun setCurrentMode(mode: Int) {
        mainConfig.edit().putInt(currentMode, mode).apply()
    }
    fun getCurrentMode(): Int {
        // Returns 1 when no mode has been saved yet.
        return mainConfig.getInt(currentMode, 1)
    }

    fun saveLoginToken(token: String) {
        mainConfig.edit().putString(currentLoginToken, token).apply()
    }
    fun getLoginToken(): String {
        return mainConfig.getString(currentLoginToken, "") ?: ""
    }

    fun saveUserName(userName: String) {
        userConfig.edit().putString(currentUserName, userName).apply()
    }
    fun getUserName(): String {
        return userConfig.getString(currentUserName, "") ?: ""
    }

    fun saveUserPassword(userPassword: String) {
        userConfig.edit().putString(currentUserPassword, userPassword).apply()
    }
    fun getUserPassword(): String {
        return userConfig.getString(currentUserPassword, "") ?: ""
    }

    fun saveConfig(config: ApiConfig) {
        mainConfig.edit().putString(currentApiConfig, config.toJson()).apply()
    }
    fun getConfig(): ApiConfig? {
        // Unlike getAllPackages, there is no empty check here; Gson turns "" into null, and a
        // parse error is caught and also gives null.
        val config = mainConfig.getString(currentApiConfig, "")
        return try {
            GsonBuilder().create().fromJson(config, ApiConfig::class.java)
        } catch (_: Exception) {
            null
        }
    }


    fun saveCurrentNoticeVersion(version: Int) {
        mainConfig.edit().putInt(currentNoticeVersion, version).apply()
    }
    fun getCurrentNoticeVersion(): Int {
        // Returns 0 until a version is saved, so any positive version counts as newer on a fresh
        // install.
        return mainConfig.getInt(currentNoticeVersion, 0)
    }
}
