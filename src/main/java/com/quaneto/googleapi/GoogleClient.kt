package com.quaneto.googleapi

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.m
import com.quaneto.googleapi.artgallery.ArtGalleryClient
import com.quaneto.googleapi.album.AlbumLoader
import com.quaneto.googleapi.calendar.CalendarClient
import com.quaneto.googleapi.collage.CollageGenerator
import com.quaneto.googleapi.collage.FavoriteClient
import com.quaneto.googleapi.db.Account
import com.quaneto.googleapi.db.AccountRepository
import com.quaneto.googleapi.db.CacheIdStore
import com.quaneto.googleapi.db.DataRecordStore
import com.quaneto.googleapi.db.HistoryStore
import com.quaneto.googleapi.db.VideoIdStore
import com.quaneto.googleapi.deviceuid.DeviceUidClient
import com.quaneto.googleapi.photos.PhotosClient
import com.quaneto.googleapi.recommendation.RecommendManager
import com.quaneto.googleapi.token.TokenClient
import h.a.n
import okhttp3.OkHttpClient

@SuppressLint("CheckResult")
class GoogleClient private constructor(
    val application: Application,
    val okHttp: OkHttpClient
){

    /**
     * Runs before every property initializer below, so the collage generator is set up before any
     * client here is built.
     */
    init {
        CollageGenerator.initialize(application, okHttp)
    }

    val cloudBaseUrl = m<String>()

    /**
     * Replaceable callback; the default only logs the code, message and account.
     */
    var refreshTokenError = { code: Int, msg: String, newToken: Account ->
        LogUtils.e(TAG, "refreshTokenError: $code, $msg, $newToken")
    }

    /**
     * Returns this so setters can be chained after init.
     */
    fun setBaseUrl(url: String): GoogleClient {
        cloudBaseUrl.k(url)
        return this
    }

    // 主线程 handler
    private val handler = Handler(Looper.getMainLooper())

    // ////////////////////////////////////////////////////////////////////////////////////////////

    // current Google photo account
    val currentPhotoAccount = m<Account>()

    // current Google calendar account
    val currentCalendarAccount = m<Account>()

    // client id & secret
    private val clientCredentials = m<List<String>>()

    /**
     * 设置 client id & client secret
     * @param clientId Google client id
     * @param clientSecret Google client secret
     */
    fun setClientIdAndSecret(clientId: String, clientSecret: String): GoogleClient {
        // Index 0 holds the client id and index 1 the secret; tokenClient is given this same
        // holder, so a later call replaces both.
        clientCredentials.k(arrayOf(clientId, clientSecret).asList())
        return this
    }

    /**
     * Must stay below clientCredentials: properties initialize in declaration order, so moving
     * this line up would pass null.
     */
    private val tokenClient = TokenClient(clientCredentials, okHttp)

    // account database manager
    internal val accountManager = AccountRepository.getInstance(application)

    // cache manager
    val cacheManager = CacheIdStore.getInstance(application)
    val cacheVideoManager = VideoIdStore.getInstance(application)
    val historyRecordManager = HistoryStore.getInstance(application)
    val dataRecordManager = DataRecordStore.getInstance(application)

    // photos client
    val photosClient = PhotosClient(okHttp)

    // calendar client
    val calendarClient = CalendarClient(okHttp)

    /**
     * this is passed while construction is still running; members declared further down, such as
     * the refresh flags, are not yet initialized.
     */
    val deviceUid = DeviceUidClient(this)

    val artGallery = ArtGalleryClient(this)

    val favorite = FavoriteClient(this)

    val recommendAble = RecommendManager(this)

    /**
     * 以定制 alibum token 加载图片
     *
     * @param albumId album id
     * @param errorCallback 错误回调
     * @return AlbumLoader
     */
    fun createAlbumAgent(
        albumId: String,
        token: String = "",
        errorCallback: (Throwable) -> Unit = IgnoreError
    ): AlbumLoader {
        return AlbumLoader(albumId, token, this, errorCallback)
    }


    /**
     * 添加日历账户（已登陆）
     * 在系统添加完账户后使用此方法
     *
     * @param account Google user account from system
     */
    fun addCalendarAccount(
        account: Account,
        serverAuthCode: String,
        requestScope: Array<String>,
        onComplete: (newToken: Account) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Mutates the caller's account, which exchangeAuthCode then receives with this type set.
        account.type = "calendar"

        // The block passed to e refreshes the stored account's token; the one passed to h
        // exchanges serverAuthCode instead.
        accountManager.getAccount(account.id, account.deviceId, "calendar")
            .e {
                LogUtils.i(TAG, "addCalendarAccount 已存在刷新")
                tokenClient.refreshToken(it)
            }
            .h {
                LogUtils.i(TAG, "add new calendar account")
                tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope)
            }
            .l(h.a.y.a.b())
            .g(h.a.s.b.a.a())
            .j({
                LogUtils.i(TAG, "addCalendarAccount success")
                currentCalendarAccount.m(it)
                // onComplete goes through the main-thread handler at least 100 ms after the
                // current account is set.
                handler.postDelayed({ onComplete(it) }, 100)
            }, onError)
    }

    /**
     * 切换日历账户
     *
     * @param googleId account id
     * @param deviceId device id
     */
    fun switchCalendarAccount(
        googleId: String,
        deviceId: String = "self",
        onComplete: (newToken: Account) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // No auth code is available here, so only the refresh block is given.
        accountManager.getAccount(googleId, deviceId, "calendar")
            .e { tokenClient.refreshToken(it) }
            .l(h.a.y.a.b())
            .g(h.a.s.b.a.a())
            .j({
                currentCalendarAccount.m(it)
                handler.postDelayed({ onComplete(it) }, 100)
            }, onError)
    }


    /**
     * 添加相册账户
     * 调用此方法，需相册授权
     *
     * @param account Google user account from system
     */
    fun addPhotoAccount(
        account: Account,
        serverAuthCode: String,
        requestScope: Array<String>,
        onComplete: (newToken: Account) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        account.type = "photo"

        // Both blocks exchange serverAuthCode, so a stored photo account is never refreshed here
        // and the code is always sent.
        accountManager.getAccount(account.id, account.deviceId, "photo")
            .e { tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope) }
            .h { tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope) }
            .l(h.a.y.a.b())
            .g(h.a.s.b.a.a())
            .j({
                currentPhotoAccount.m(it)
                handler.postDelayed({ onComplete(it) }, 100)
            }, onError)
    }

    /**
     * 切换相册账户
     * 调用此方法，需相册授权
     *
     * @param googleId account id
     * @param deviceId device id

     * @param onComplete 回调
     * @param onError 回调
     */
    fun switchPhotoAccount(
        googleId: String,
        deviceId: String = "self",
        onComplete: (newToken: Account) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        accountManager.getAccount(googleId, deviceId, "photo")
            .e { tokenClient.refreshToken(it) }
            .l(h.a.y.a.b())
            .g(h.a.s.b.a.a())
            .j({
                currentPhotoAccount.m(it)
                handler.postDelayed({ onComplete(it) }, 100)
            }, onError)
    }

    /**
     * 获取当前相册账户
     *
     * @param onComplete 回调
     * @param onError 回调
     */
    fun getCurrentPhotoAccount(onComplete: (Account) -> Unit, onError: (Throwable) -> Unit) {
        if (currentPhotoAccount.e() == null) {
            onError(Error("currentPhotoAccount == null"))
        } else {
            onComplete(currentPhotoAccount.e()!!)
        }
    }

    // true 正在刷新 token
    private var tokenRefreshing = false

    /**
     * 获取 photo api token
     */
    fun getToken(): n<Account> {
        val proguard = currentPhotoAccount.e()
        return if (proguard != null) {
            // Without a refresh token nothing can be renewed, so this fails even if accessToken is
            // still valid.
            if (proguard.refreshToken.isNullOrEmpty()) {
                n.b(NoPhotoRefreshTokenSource)
            } else {
                val t = System.currentTimeMillis()
                // expiresIn is an absolute time in ms and must exceed now by more than 5 * 60 *
                // 1000 = 300000 ms. With 4 minutes left (240000 ms) the token is refreshed early.
                if (!proguard.accessToken.isNullOrEmpty() && proguard.expiresIn - t > 5 * 60 * 1000) {
                    LogUtils.i(TAG, "-- TOKEN 未过期 --")
                    n.b(ImmediatePhotoSource(proguard))
                } else {
                    // While one refresh is in flight, further callers fail with TOKEN_REFRESHING
                    // instead of starting a second one.
                    if (tokenRefreshing) {
                        LogUtils.i(TAG, "-- TOKEN_REFRESHING --")
                        n.b(PhotoTokenRefreshingSource)
                    } else {
                        tokenRefreshing = true
                        tokenClient.refreshToken(proguard)
                            .d {
                                // The refreshed account replaces the current one so the next call
                                // can reuse it.
                                currentPhotoAccount.k(it)
                            }.c {
                                // The only place the flag returns to false; if this block never
                                // runs, every later call fails with TOKEN_REFRESHING.
                                tokenRefreshing = false
                            }
                    }
                }
            }
        } else {
            n.b(PhotoAccountMissingSource)
        }
    }

    // true 正在刷新 token
    private var calendarTokenRefreshing = false

    /**
     * 获取 calendar api token
     */
    fun getCalendarToken(): n<Account> {
        val proguard = currentCalendarAccount.e()
        return if (proguard != null) {
            if (proguard.refreshToken.isNullOrEmpty()) {
                n.b(NoRefreshTokenSource)
            } else {
                val t = System.currentTimeMillis()
                // Same five-minute margin and single-refresh guard as getToken, using the calendar
                // flag and account.
                return if (!proguard.accessToken.isNullOrEmpty() && proguard.expiresIn - t > 5 * 60 * 1000) {
                    LogUtils.i(TAG, "-- TOKEN 未过期 --")
                    n.b(ImmediateCalendarSource(proguard))
                } else {
                    if (calendarTokenRefreshing) {
                        LogUtils.i(TAG, "-- TOKEN_REFRESHING --")
                        n.b(CalendarTokenRefreshingSource)
                    } else {
                        calendarTokenRefreshing = true
                        tokenClient.refreshToken(proguard)
                            .d {
                                currentCalendarAccount.k(it)
                            }.c {
                                calendarTokenRefreshing = false
                            }
                    }
                }
            }
        } else {
            n.b(CalendarAccountMissingSource)
        }
    }


    /**
     * delete photo account by account id
     */
    fun deletePhotoAccountById(
        id: String,
        deviceId: String = "self",
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit

    ) {
        // The current photo account is left as is; only deleteAll resets it.
        accountManager.saveCacheId(id, "photo", deviceId)
            .f(h.a.y.a.b())
            .c(h.a.s.b.a.a())
            .d({ onComplete() }, onError)
    }

    /**
     * delete calendar account by account id
     */
    fun deleteCalendarAccountById(
        id: String,
        deviceId: String = "self",
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit

    ) {
        accountManager.saveCacheId(id, "calendar", deviceId)
            .f(h.a.y.a.b())
            .c(h.a.s.b.a.a())
            .d({ onComplete() }, onError)
    }

    /**
     * delete all accounts
     */
    fun deleteAll(onComplete: () -> Unit, onError: (Throwable) -> Unit) {
        accountManager.clear()
            .f(h.a.y.a.b())
            .c(h.a.s.b.a.a())
            .d({
                // Both current accounts are reset inside the success block passed to d, not before
                // clear runs.
                currentCalendarAccount.m(null)
                currentPhotoAccount.m(null)
                handler.postDelayed({ onComplete() }, 100)
            }, onError)
    }

    companion object {

        const val TAG = "GoogleClient"

        @Volatile
        private var instance: GoogleClient? = null

        /**
         * Only the first call builds the client; later calls return it and ignore app and okHttp.
         */
        fun init(app: Application, okHttp: OkHttpClient = OkHttpClient()): GoogleClient {
            // Double-checked locking on the volatile field, so concurrent first calls still build
            // one instance.
            return instance ?: synchronized(this) {
                instance ?: GoogleClient(app, okHttp).also { instance = it }
            }
        }

        operator fun invoke(): GoogleClient {
            // Calling GoogleClient() before init throws.
            return instance ?: throw RuntimeException("Please initialize GoogleClient first.")
        }
    }
}
