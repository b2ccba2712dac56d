/*
 * Keeps one shared client, created once by init and then fetched with invoke, that holds the
 * current photo and calendar accounts in LiveData and builds its API helpers on a single
 * OkHttpClient. Each add or switch method looks up a stored account and refreshes or exchanges its
 * token through TokenClient on the io scheduler. It then sets the current account on the main
 * thread and calls onComplete after a 100 ms post. getToken and getCalendarToken return a Single
 * that reuses a token with over five minutes left, fails at once, or starts a refresh guarded by a
 * per-type flag.
 */
package com.quaneto.googleapi

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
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
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient

/**
 * CheckResult is suppressed because each subscribe below drops the Disposable it returns.
 */
@SuppressLint("CheckResult")
class GoogleClient private constructor(
    val application: Application,
    val okHttp: OkHttpClient
){

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // before every property below, using the same OkHttpClient.
        CollageGenerator.layouts.getOrCreate(application, okHttp)
    }

    /**
     * setBaseUrl fills this with postValue, so reading value right after that call may still give
     * the old URL until the main thread handles the post.
     */
    val cloudBaseUrl = MutableLiveData<String>()

    /**
     * A var so callers can replace it; the default only logs the code, message and account.
     */
    var refreshTokenError = { code: Int, msg: String, newToken: Account ->
        LogUtils.INSTANCE.e(TAG, "refreshTokenError: $code, $msg, $newToken")
    }

    fun setBaseUrl(url: String): GoogleClient {
        cloudBaseUrl.postValue(url)
        // Returning this lets setBaseUrl and setClientIdAndSecret be chained after init.
        return this
    }

    // 主线程 handler
    private val handler = Handler(Looper.getMainLooper())

    // ////////////////////////////////////////////////////////////////////////////////////////////

    // current Google photo account
    val currentPhotoAccount = MutableLiveData<Account>()

    // current Google calendar account
    val currentCalendarAccount = MutableLiveData<Account>()

    // client id & secret
    private val clientCredentials = MutableLiveData<List<String>>()

    /**
     * 设置 client id & client secret
     * @param clientId Google client id
     * @param clientSecret Google client secret
     */
    fun setClientIdAndSecret(clientId: String, clientSecret: String): GoogleClient {
        // Index 0 is the client id and index 1 the secret; postValue makes the new list visible
        // only after the main thread runs the post.
        clientCredentials.postValue(arrayOf(clientId, clientSecret).asList())
        return this
    }

    /**
     * TokenClient gets the LiveData itself rather than its current value, so credentials set after
     * construction can still be seen there.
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
     * These helpers receive this while the constructor is still running; fields declared further
     * down, such as the two refresh flags, are not yet initialised at that point.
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
        // With the default IgnoreError, load errors are silently dropped unless the caller passes
        // its own callback.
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
        // This changes the caller's Account object, so the one passed to exchangeAuthCode already
        // carries the CALENDAR type.
        account.type = Account.CALENDAR

        // The block passed to flatMap refreshes the stored account's token; the one passed to onErrorResumeNext
        // exchanges serverAuthCode instead.
        accountManager.getAccount(account.id, account.deviceId, Account.CALENDAR)
            .flatMap {
                LogUtils.INSTANCE.i(TAG, "addCalendarAccount 已存在刷新")
                tokenClient.refreshToken(it)
            }
            .onErrorResumeNext {
                // onErrorResumeNext sits after flatMap, so it catches an error from the lookup or
                // from refreshToken; a failed refresh of an existing account also falls back to
                // exchanging serverAuthCode.
                LogUtils.INSTANCE.i(TAG, "add new calendar account")
                tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.INSTANCE.i(TAG, "addCalendarAccount success")
                // Setting value directly is allowed here because observeOn moved this callback to
                // the main thread.
                currentCalendarAccount.value = it
                // onComplete runs about 100 ms after currentCalendarAccount changes, still on the
                // main thread.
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
        // Unlike addCalendarAccount there is no fallback: a missing account or failed refresh goes
        // straight to onError and the current account stays unchanged.
        accountManager.getAccount(googleId, deviceId, Account.CALENDAR)
            .flatMap { tokenClient.refreshToken(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentCalendarAccount.value = it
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
        // Tagging the caller's Account as PHOTO before the lookup means the exchanged account is
        // stored with that type.
        account.type = Account.PHOTO

        // Found or not, the result comes from exchanging serverAuthCode; a found account is only
        // used to pick the flatMap branch, never passed on.
        accountManager.getAccount(account.id, account.deviceId, Account.PHOTO)
            .flatMap { tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope) }
            .onErrorResumeNext { tokenClient.exchangeAuthCode(serverAuthCode, account, requestScope) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentPhotoAccount.value = it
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
        accountManager.getAccount(googleId, deviceId, Account.PHOTO)
            .flatMap { tokenClient.refreshToken(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentPhotoAccount.value = it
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
        // Runs synchronously on the caller's thread and reads the LiveData value as it is now,
        // without waiting for pending posts.
        if (currentPhotoAccount.value == null) {
            onError(Error("currentPhotoAccount == null"))
        } else {
            onComplete(currentPhotoAccount.value!!)
        }
    }

    // true 正在刷新 token
    private var tokenRefreshing = false

    /**
     * 获取 photo api token
     */
    fun getToken(): Single<Account> {
        val account = currentPhotoAccount.value
        return if (account != null) {
            // Without a refresh token nothing can be renewed, so the Single fails before any time
            // check.
            if (account.refreshToken.isNullOrEmpty()) {
                Single.create(NoPhotoRefreshTokenSource)
            } else {
                val t = System.currentTimeMillis()
                // expiresIn is compared with epoch milliseconds, so it holds an absolute expiry
                // time; with expiresIn = t + 400000, 400000 > 300000 reuses the token, while t +
                // 200000 forces a refresh.
                if (!account.accessToken.isNullOrEmpty() && account.expiresIn - t > 5 * 60 * 1000) {
                    LogUtils.INSTANCE.i(TAG, "-- TOKEN 未过期 --")
                    Single.create(ImmediatePhotoSource(account))
                } else {
                    // A second caller does not wait for the running refresh; it gets a Single that
                    // fails with TOKEN_REFRESHING and must retry.
                    if (tokenRefreshing) {
                        LogUtils.INSTANCE.i(TAG, "-- TOKEN_REFRESHING --")
                        Single.create(PhotoTokenRefreshingSource)
                    } else {
                        // The flag is set when the Single is built, not when subscribed, and only
                        // doFinally clears it, so callers must subscribe to the returned Single or
                        // later calls keep seeing TOKEN_REFRESHING.
                        tokenRefreshing = true
                        tokenClient.refreshToken(account)
                            .doOnSuccess {
                                // postValue is used because refreshToken may finish off the main
                                // thread.
                                currentPhotoAccount.postValue(it)
                            }.doFinally {
                                tokenRefreshing = false
                            }
                    }
                }
            }
        } else {
            // Reached when no photo account has been added or switched to, or after deleteAll.
            Single.create(PhotoAccountMissingSource)
        }
    }

    // true 正在刷新 token
    private var calendarTokenRefreshing = false

    /**
     * 获取 calendar api token
     */
    fun getCalendarToken(): Single<Account> {
        // Same decision steps as getToken, but against currentCalendarAccount and its own
        // calendarTokenRefreshing flag, so a photo refresh does not block a calendar one.
        val account = currentCalendarAccount.value
        return if (account != null) {
            if (account.refreshToken.isNullOrEmpty()) {
                Single.create(NoRefreshTokenSource)
            } else {
                val t = System.currentTimeMillis()
                return if (!account.accessToken.isNullOrEmpty() && account.expiresIn - t > 5 * 60 * 1000) {
                    LogUtils.INSTANCE.i(TAG, "-- TOKEN 未过期 --")
                    Single.create(ImmediateCalendarSource(account))
                } else {
                    if (calendarTokenRefreshing) {
                        LogUtils.INSTANCE.i(TAG, "-- TOKEN_REFRESHING --")
                        Single.create(CalendarTokenRefreshingSource)
                    } else {
                        // As with the photo flag, this stays true until the returned Single
                        // terminates or is disposed.
                        calendarTokenRefreshing = true
                        tokenClient.refreshToken(account)
                            .doOnSuccess {
                                currentCalendarAccount.postValue(it)
                            }.doFinally {
                                calendarTokenRefreshing = false
                            }
                    }
                }
            }
        } else {
            Single.create(CalendarAccountMissingSource)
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
        // Only the stored record is removed; currentPhotoAccount keeps its value even if it is the
        // deleted account.
        accountManager.deleteAccount(id, Account.PHOTO, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComplete() }, onError)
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
        // Only the stored record is removed; currentCalendarAccount keeps its value even if it is
        // the deleted account.
        accountManager.deleteAccount(id, Account.CALENDAR, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComplete() }, onError)
    }

    /**
     * delete all accounts
     */
    fun deleteAll(onComplete: () -> Unit, onError: (Throwable) -> Unit) {
        accountManager.clear()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both current accounts are reset inside the success block passed to subscribe, not before
                // clear runs.
                currentCalendarAccount.value = null
                currentPhotoAccount.value = null
                // onComplete runs about 100 ms after both current accounts are reset.
                handler.postDelayed({ onComplete() }, 100)
            }, onError)
    }

    companion object {

        const val TAG = "GoogleClient"

        /**
         * Volatile makes a written instance visible to the unsynchronized first read in init.
         */
        @Volatile
        private var instance: GoogleClient? = null

        fun init(app: Application, okHttp: OkHttpClient = OkHttpClient()): GoogleClient {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from both building a
                // client; later calls return the first instance and ignore their app and okHttp
                // arguments.
                instance ?: GoogleClient(app, okHttp).also { instance = it }
            }
        }

        operator fun invoke(): GoogleClient {
            // invoke lets callers write GoogleClient(); it throws until init has run once.
            return instance ?: throw RuntimeException("Please initialize GoogleClient first.")
        }
    }
}
