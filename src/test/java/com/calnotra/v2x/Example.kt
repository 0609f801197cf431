/*
 * Runs the whole client flow under Robolectric. It fetches the config, then the notice at its
 * noticeUrl, then the nodes at nodesUrl using the stored login token, saving each result as it
 * goes. Every value is then printed back from the store. The order matters because each request
 * uses a URL or token saved by an earlier step.
 */
package com.calnotra.v2x

import com.calnotra.v2x.model.GetNodesResponse
import com.calnotra.v2x.net.ApiService
import com.calnotra.v2x.utils.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The example, under Robolectric, against the API server at -Dv2x.base (default: stubs/server.py). */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val api = Retrofit.Builder().baseUrl(System.getProperty("v2x.base", "http://localhost:8080/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ApiService::class.java)
        // The store is bound to the Robolectric application, and the token is saved here so the
        // later getNodes call can read it.
        val store = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())
        store.saveUserName("ann")
        store.saveUserPassword("secret")
        store.saveLoginToken("token-ann")

        val config = api.getApiConfig().blockingFirst()
        println("config: $config")
        store.saveConfig(config)
        println("notice: " + api.getNotice(config.noticeUrl).blockingFirst())
        store.saveCurrentNoticeVersion(config.noticeVersion)
        // The body comes back as raw text through the scalars converter, so it is parsed into
        // GetNodesResponse by hand on the next line.
        val body = api.getNodes(config.nodesUrl, store.getLoginToken()).blockingFirst()
        val nodes = Gson().fromJson(body, GetNodesResponse::class.java)
        println("nodes: ${nodes.result} for ${nodes.name} <${nodes.email}>")
        store.savePackages(nodes.`package`)
        // Indexing [0] needs at least one package with at least one parsed node, or these lines
        // throw IndexOutOfBoundsException.
        store.saveActivatedPackage(nodes.`package`[0])
        store.saveCurrentNode(nodes.`package`[0].parsedNodes[0])
        store.setCurrentMode(2)

        println("stored: ${store.getUserName()}/${store.getUserPassword()} ${store.getLoginToken()} ${store.getConfig()}")
        println("packages: ${store.getAllPackages()}, notice version ${store.getCurrentNoticeVersion()}")
        println("activated: ${store.getActivatedPackage()?.`package`} due ${store.getActivatedPackage()?.nextDueDate}")
        println("node: ${store.getCurrentNode()}, mode ${store.getCurrentMode()}")
    }
}
