/*
 * Declares the Retrofit endpoints as suspend functions, which callers run from coroutines. Paths
 * without a scheme resolve against the host that the client was built with. Paths with a full URL
 * go to that address whatever the host. Some calls return ApiResponse, whose apiData checks for
 * code 200. The others return a bean directly, and nothing checks a status code for them. Map
 * parameters are sent either as query strings or as JSON bodies through the Gson converter.
 */
package com.kc.callshow.look.http

import com.kc.callshow.look.bean.AgreementResponse
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.bean.ColumnSutBean
import com.kc.callshow.look.bean.FeedbackBean
import com.kc.callshow.look.bean.PhoneAddressBean
import com.kc.callshow.look.bean.RmSearchBean
import com.kc.callshow.look.bean.TokenBean
import com.kc.callshow.look.bean.UpdateBean
import com.kc.callshow.look.bean.UpdateRequest
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.bean.VideoSubBean
import com.kc.callshow.look.ui.translation.BdTokenResponse
import com.kc.callshow.look.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation at runtime through getService, so every method needs an HTTP
 * annotation.
 */
interface ApiService {
    /**
     * 获取ai加工token
     */
    @POST("https://aip.baidubce.com/oauth/2.0/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials")
    suspend fun getBDToken(): BdTokenResponse

    /**
     * 获取ai加工接口
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(@Query("access_token") accessToken: String, @PartMap requestBody: HashMap<String,RequestBody>,
                       @Part imagePart:MultipartBody.Part):ApiResponse<TranslationResponse>

    /**
     * 获取更新配置
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body body: UpdateRequest): ApiResponse<UpdateBean>

    /**
     * 获取用户Token
     */
    @POST("ntyyap/agmbrv/user/getUserById.json")
    suspend fun getToken(@Body map: Map<String,Any>): ApiResponse<TokenBean>

    /**
     * 获取彩铃分类列表
     */
    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnListBean

    /**
     * 获取彩铃子列表
     */
    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnSutBean

    /**
     * 获取视频壁纸分类列表
     */
    @GET("p/q_colres_vr")
    suspend fun getVideoList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): VideoListBean

    /**
     * 获取视频壁纸子列表
     */
    @GET("p/q_col_sub")
    suspend fun getVideoSub(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): VideoSubBean

    /**
     * 热搜关键词
     */
    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): RmSearchBean

    /**
     * 搜索列表
     */
    @GET("p/search")
    suspend fun getSearchList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnListBean

    /**
     * 反馈接口
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: FeedbackBean): ApiResponse<String>

    /**
     * This is a relative path, so it reaches the server that the client's hostType selects. Values
     * in the map may be null.
     */
    @GET("phonearea.php")
    suspend fun getPhoneAddress(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): PhoneAddressBean


    /**
     * 获取政策数据
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResponse<List<AgreementResponse>>
}
