/*
 * Checks ApiService against a MockWebServer. Each test enqueues one canned body and makes one
 * call. It then compares the decoded result and the path the server recorded.
 */
package com.calnotra.v2x.net

import com.calnotra.v2x.model.ApiConfig
import com.calnotra.v2x.model.GetNodesResponse
import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiServiceTest {
    private val server = MockWebServer()
    /**
     * Scalars comes before Gson, so String results stay raw text while types such as ApiConfig are
     * decoded by Gson.
     */
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(ApiService::class.java)

    /**
     * Each enqueued response answers exactly one request, so every test serves once and takes one
     * recorded request.
     */
    private fun serve(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun getApiConfig() {
        serve("""{"noticeUrl":"n","noticeVersion":2,"nodesUrl":"u"}""")
        assertEquals(ApiConfig("n", 2, "u"), api.getApiConfig().blockingFirst())
        // getApiConfig takes no URL, so the request goes to the fixed /apiv2.json under the base
        // URL.
        assertEquals("/apiv2.json", server.takeRequest().path)
    }

    @Test
    fun getNotice() {
        serve("hello")
        // The full URL passed in sets the path, here /notice, instead of a fixed one.
        assertEquals("hello", api.getNotice(server.url("/notice").toString()).blockingFirst())
        assertEquals("/notice", server.takeRequest().path)
    }

    @Test
    fun getNodesParsesWithDefaultsAndDueDates() {
        serve("""{"result":"ok","name":"ann","package":[{"nodes":["vmess://a"],"parsedNodes":[{"ps":"n1"}]},
            {"nextDueDate":"2027-0000"},{"nextDueDate":"2027-01-01"}]}""")
        val body = api.getNodes(server.url("/nodes").toString(), "tok").blockingFirst()
        // The token is sent as the data query parameter.
        assertEquals("/nodes?data=tok", server.takeRequest().path)
        val response = Gson().fromJson(body, GetNodesResponse::class.java)
        assertEquals("ann", response.name)
        // The body has no message, so this value is the model's default text.
        assertEquals("Invalid username or password", response.message)
        assertEquals("vmess://a", response.`package`[0].nodes[0])
        assertEquals("n1", response.`package`[0].parsedNodes[0].ps)
        // The first package lacks nextDueDate and the second has a malformed one, and both read as
        // "-". Only the third, well-formed value is kept.
        assertEquals(listOf("-", "-", "2027-01-01"), response.`package`.map { it.nextDueDate })
    }
}
