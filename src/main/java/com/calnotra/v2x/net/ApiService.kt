/*
 * Declares Retrofit GET calls returning RxJava Observables; the notice and node calls take a full
 * URL, and the node call adds a data query.
 */
package com.calnotra.v2x.net

import com.calnotra.v2x.model.ApiConfig
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    @GET
    fun getNotice(@Url url: String): Observable<String>

    @GET("apiv2.json")
    fun getApiConfig(): Observable<ApiConfig>

    @GET
    fun getNodes(@Url url: String, @Query("data") id: String): Observable<String>
}
