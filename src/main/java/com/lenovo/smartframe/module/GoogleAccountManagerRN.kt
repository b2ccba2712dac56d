/*
 * Exposes Google sign-in to React Native as a native module, keeping one pending sign-in promise
 * at a time. Each sign-in method stores the caller's promise and the mode flags, then launches the
 * Google sign-in activity with RC_SIGN_IN. The activity-result listener takes that promise and
 * passes the account task to handleSignInResult. There, authorizationDevice decides whether the
 * account is returned as is; otherwise it is first registered through GoogleClient as a photo or
 * calendar account, as chosen by addCalendar. The delete and switch methods call GoogleClient
 * directly and map its success and failure callbacks onto the promise.
 */
package com.lenovo.smartframe.module

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lenovo.smartframe.LogHelper
import com.lenovo.smartframe.R
import com.quaneto.googleapi.GoogleClient
import com.quaneto.googleapi.db.Account
import java.util.UUID

/**
 * The application context supplies the current activity for launching sign-in, and the module
 * registers its result listener on it.
 */
class GoogleAccountManagerRN(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Every sign-in launch uses this request code, and onActivityResult ignores results
         * carrying any other code.
         */
        const val RC_SIGN_IN = 9001
        const val TAG = "GoogleAccountManagerRN"

        //获取谷歌的远程权限
        const val PHOTO_SCOPE = "https://www.googleapis.com/auth/photoslibrary.readonly"
        const val CALENDAR = "https://www.googleapis.com/auth/calendar.readonly"
    }

    /**
     * These arrays are passed to GoogleClient together with the server auth code when an account
     * is registered in addNewPhotoAccount.
     */
    private val photoScopes = arrayOf(PHOTO_SCOPE)
    private val calendarScopes = arrayOf(CALENDAR)
    /**
     * Only signIn sets this, so the calendar flows register against whatever device id the last
     * signIn call stored.
     */
    private var deviceId:String = ""

    /**
     * Holds the promise for the sign-in in progress. The result listener clears it before
     * handling, so one result settles it at most once.
     */
    private var signInPromise: Promise? = null
    private val gso: GoogleSignInOptions
    private val gsoCalendar: GoogleSignInOptions
    private var googleSignInClient: GoogleSignInClient? = null
    private var googleSignInCalendarClient: GoogleSignInClient? = null

    /**
     * Set before launch and read when the result arrives in a later callback. When true, the
     * signed-in account is returned without registering it through GoogleClient.
     */
    @Volatile
    private var authorizationDevice = false

    /**
     * When registration happens, true sends the account to addCalendarAccount and false sends it
     * to addPhotoAccount.
     */
    @Volatile
    private var addCalendar = false

    init {
        // Passing true as the second argument asks the library to force a server auth code that
        // can be exchanged for a refresh token. GoogleClient receives that code later.
        gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(context.getString(R.string.w_c), true)
            .requestScopes(Scope(PHOTO_SCOPE))
            .requestEmail()
            .build()

        // Same as gso but requesting the calendar scope, and it backs its own client used only by
        // the calendar flows.
        gsoCalendar = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(context.getString(R.string.w_c), true)
            .requestScopes(Scope(CALENDAR))
            .requestEmail()
            .build()
    }

    /**
     * JavaScript looks up this module under the TAG string.
     */
    override fun getName(): String {
        return TAG
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Unregisters the result listener so the destroyed React context no longer calls into this
        // module.
        context.removeActivityEventListener(activityEventListener)
    }

    /**
     * device 账户绑定所需权限 加在用户账户
     */
    @ReactMethod
    fun signIn(deviceId:String, authorizationDevice: Boolean = false, promise: Promise) {
        // An activity is required because the sign-in UI is started with startActivityForResult.
        // Without one, the promise is rejected before any state changes.
        val currentActivity = context.currentActivity
        if (currentActivity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }
        // The earlier caller's promise is rejected rather than dropped, so the JS side is not left
        // waiting; only the newest promise gets the result.
        if (signInPromise != null) {
            signInPromise?.reject(Error("Repeated call signIn"))
            signInPromise = null
        }
        signInPromise = promise
        // These values are stored before launch because handleSignInResult reads them only when
        // the activity result comes back.
        this.authorizationDevice = authorizationDevice
        this.deviceId = deviceId
        // Cleared so that a photo sign-in following signInCalendarPhone registers a photo account,
        // not a calendar one.
        addCalendar = false
        // Created lazily from the first available activity and reused on later calls.
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(currentActivity, gso)
        }
        googleSignInClient?.apply {
            val signInIntent = getSignInIntent()
            if (signInIntent != null) {
                LogHelper.logInfo(TAG, "signIn: authorizationDevice：$authorizationDevice")
                // Returns right away; the promise is settled later from onActivityResult.
                currentActivity.startActivityForResult(signInIntent, RC_SIGN_IN)
                return
            }
        }
        throw RuntimeException("mGoogleSignInClient is null")
    }

    /**
     * 仅仅绑定日历用
     */
    @ReactMethod
    fun signInCalendar(promise: Promise) {
        // This flow sets authorizationDevice to true, so the calendar-scoped account is sent back
        // to JS without being registered.
        val activity = context.currentActivity
        if (activity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }
        if (signInPromise != null) {
            signInPromise!!.reject(Error("Repeated call signInCalendar"))
            signInPromise = null
        }
        signInPromise = promise
        authorizationDevice = true
        if (googleSignInCalendarClient == null) {
            googleSignInCalendarClient = GoogleSignIn.getClient(activity, gsoCalendar)
        }
        googleSignInCalendarClient?.apply {
            // The sign-in intent is launched after sign-out completes, whether or not sign-out
            // succeeded; the outcome is only logged.
            val signOutTask = signOut()
            // The listener is bound to the activity, so the library removes it if that activity
            // stops before the task completes.
            signOutTask?.addOnCompleteListener(activity, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    LogHelper.logInfo(TAG, "-- signOut: ${task.isSuccessful}")
                    val signInIntent = googleSignInCalendarClient?.signInIntent
                    if (signInIntent != null) {
                        LogHelper.logInfo(TAG, "-- signInCalendar -- ")
                        activity.startActivityForResult(signInIntent, RC_SIGN_IN)
                        return
                    }
                    throw RuntimeException("mGoogleSignInClient is null")
                }
            })
        }
    }

    /**
     * phone 加日历权限
     */
    @ReactMethod
    fun signInCalendarPhone(promise: Promise) {
        // The flag combination authorizationDevice=false with addCalendar=true makes the result go
        // through addCalendarAccount using calendarScopes. The deviceId stored by the last signIn
        // call is used.
        val activity = context.currentActivity
        if (activity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }
        if (signInPromise != null) {
            signInPromise!!.reject(Error("Repeated call signInCalendar"))
            signInPromise = null
        }
        signInPromise = promise
        authorizationDevice = false
        addCalendar = true
        if (googleSignInCalendarClient == null) {
            googleSignInCalendarClient = GoogleSignIn.getClient(activity, gsoCalendar)
        }
        googleSignInCalendarClient?.apply {
            val signOutTask = signOut()
            signOutTask?.addOnCompleteListener(activity, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    LogHelper.logInfo(TAG, "-- signOut: ${task.isSuccessful}")
                    val signInIntent = googleSignInCalendarClient?.signInIntent
                    if (signInIntent != null) {
                        LogHelper.logInfo(TAG, "-- signInCalendar -- ")
                        activity.startActivityForResult(signInIntent, RC_SIGN_IN)
                        return
                    }
                    throw RuntimeException("mGoogleSignInClient is null")
                }
            })
        }
    }

    @ReactMethod
    fun signOut(promise: Promise) {
        val currentActivity = context.currentActivity
        if (currentActivity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(currentActivity, gso)
        }
        googleSignInClient?.apply {
            val signOutTask = signOut()
            signOutTask?.addOnCompleteListener(currentActivity, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    promise.resolve(task.isSuccessful)
                    LogHelper.logInfo(TAG, "signOut: ${task.isSuccessful}")
                }
            })
        }
    }

    @ReactMethod
    fun deleteAll(promise: Promise) {
        // Each call builds a fresh GoogleClient. Success resolves true, and the error object
        // passed to the failure callback becomes the rejection.
        val managerGoogle = GoogleClient()
        managerGoogle.deleteAll({
            promise.resolve(true)
        }, {
            promise.reject(it)
        })
    }

    @ReactMethod
    fun deleteGoogleAccoutById(deviceId:String, id: String, promise: Promise) {
        val managerGoogle = GoogleClient()
        // The argument order is id first, then deviceId, which is the reverse of this method's own
        // parameters.
        managerGoogle.deletePhotoAccountById(id, deviceId ,{
            promise.resolve(true)
        }, {
            promise.reject(it)
        })
    }

    @ReactMethod
    fun deleteCalendarAccountById(deviceId:String, id: String, promise: Promise){
        val managerGoogle = GoogleClient()
        managerGoogle.deleteCalendarAccountById(id,deviceId,{
            promise.resolve(true)
        },{
            promise.reject(it)
        })
    }

    @ReactMethod
    fun switchAccount(deviceId:String, googleId: String, promise: Promise) {
        val managerGoogle = GoogleClient()
        // On success, the account passed back is converted into a map with id, email, photoUrl and
        // displayName for JS.
        managerGoogle.switchPhotoAccount(googleId, deviceId,{
            LogHelper.logInfo(TAG, "switchAccount success: $it")
            val response: WritableMap = Arguments.createMap()
            response.putString("id", it.id)
            response.putString("email",it.email)
            response.putString("photoUrl",it.photoUrl)
            response.putString("displayName",it.displayName)
            promise.resolve(response)
        }, {
            LogHelper.logInfo(TAG, "switchAccount fail. ${it.message}")
            promise.reject(it)
        })
    }

    @ReactMethod
    fun switchCalendarAccount(deviceId:String, googleId: String, promise: Promise){
        val manageGoogle = GoogleClient()
        // Unlike switchAccount, success resolves only true and returns no account details.
        manageGoogle.switchCalendarAccount(googleId, deviceId, {
            promise.resolve(true)
        }, {
            LogHelper.logInfo(TAG, "switchCalendarAccount fail. ${it.message}")
            promise.reject(it)
        })
    }

    /**
     * Reports through callback instead of a return value because GoogleClient answers
     * asynchronously, and handleSignInResult settles the promise inside that callback.
     */
    private fun addNewPhotoAccount(deviceId:String, account: GoogleSignInAccount, callback: (isAuthorized: Boolean) -> Unit) {
        // A random UUID fills the first field. Interpolating photoUrl turns a null Uri into the
        // text "null".
        val dbAccount = Account(
            UUID.randomUUID().toString(),
            account.id!!,
            deviceId,
            account.email,
            account.givenName,
            account.familyName,
            account.displayName,
            "${account.photoUrl}",
            null,
            null,
            0,
            Account.PHOTO
        )
        // Both branches build a new GoogleClient and pass the same account and auth code; only the
        // scope array and the target call differ.
        if (addCalendar) {
            val manageGoogle = GoogleClient()
            manageGoogle.addCalendarAccount(
                dbAccount, account.serverAuthCode!!, calendarScopes,
                {
                    LogHelper.logInfo(TAG, "addCalendarAccount success: $it")
                    // True leads handleSignInResult to resolve with the account map, and false
                    // leads it to reject with "Authorization denied".
                    callback(true)
                }, {
                    LogHelper.logInfo(TAG, "addCalendarAccount fail: ${it.message}")
                    callback(false)
                })
        } else {
            val manageGoogle = GoogleClient()
            manageGoogle.addPhotoAccount(
                dbAccount, account.serverAuthCode!!, photoScopes,
                {
                    LogHelper.logInfo(TAG, "addPhotoAccount success: $it")
                    callback(true)
                }, {
                    LogHelper.logInfo(TAG, "addPhotoAccount fail: ${it.message}")
                    callback(false)
                })
        }
    }

    @ReactMethod
    fun testAddCalendarsAccount(promise: Promise){

        // Follows the same path as signInCalendarPhone: reject any pending promise, set
        // authorizationDevice=false and addCalendar=true, sign out, then launch the calendar
        // sign-in intent.
        val activity = context.currentActivity
        if (activity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }
        if (signInPromise != null) {
            signInPromise!!.reject(Error("Repeated call"))
            signInPromise = null
        }
        signInPromise = promise
        authorizationDevice = false
        addCalendar = true
        if (googleSignInCalendarClient == null) {
            googleSignInCalendarClient = GoogleSignIn.getClient(activity, gsoCalendar)
        }
        googleSignInCalendarClient?.apply {
            val signOutTask = signOut()
            signOutTask?.addOnCompleteListener(activity, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    LogHelper.logInfo(TAG, "-- signOut: ${task.isSuccessful}")
                    val signInIntent = googleSignInCalendarClient?.signInIntent
                    if (signInIntent != null) {
                        activity.startActivityForResult(signInIntent, RC_SIGN_IN)
                        return
                    }
                    throw RuntimeException("mGoogleSignInClient is null")
                }
            })
        }
    }

    private val activityEventListener: BaseActivityEventListener =
        object : BaseActivityEventListener() {
            // Receives every activity result in the app. Only RC_SIGN_IN results are handled here,
            // and only while a promise is pending; otherwise the result is dropped.
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {

                LogHelper.logInfo(TAG, "onActivityResult: $requestCode")
                if (requestCode == RC_SIGN_IN) {
                    val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // The promise is copied and the field cleared before handling, so a new
                    // sign-in started from JS during handling gets its own promise.
                    val pending = signInPromise
                    if (pending != null) {
                        signInPromise = null
                        handleSignInResult(task, pending)
                    }
                }
            }
        }

    // Registered only once the listener above has been initialized
    init {
        context.addActivityEventListener(activityEventListener)
    }

    /**
     * getResult rethrows a failed sign-in as ApiException, which is caught below and turned into a
     * rejection. Success resolves either directly or after registration.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>, promise: Promise) {
        try {
            val account = task.getResult(ApiException::class.java)

            if (account == null) {
                LogHelper.logInfo(TAG, "handleSignInResult: Account is null")
                promise.reject(Error("Account is null"))
                return
            }
            // Device authorization skips GoogleClient entirely and resolves at once.
            if (authorizationDevice) {
                LogHelper.logInfo(TAG, "handleSignInResult --> authorizationDevice")
                sendSignInResult(account, promise)
                return
            }
            // For example, with addCalendar=false the account goes to addPhotoAccount; if that
            // reports failure, the promise is rejected with "Authorization denied".
            addNewPhotoAccount(deviceId,account) { isAuthorized ->
                if (isAuthorized) {
                    sendSignInResult(account, promise)
                } else {
                    promise.reject(Error("Authorization denied"))
                }
            }
        } catch (e: ApiException) {

            LogHelper.logInfo(TAG, "signInResult:failed message: ${e.message}, code: ${e.statusCode}")
            // Status code 7 gets a fixed retry message, and every other code rejects with the
            // exception's own message.
            if(e.statusCode!=7){
                promise.reject(Error("signInResult:failed message: ${e.message}"))
            } else{
                promise.reject(Error("A network error occurred. Retrying should resolve the problem."))
            }
        }
    }

    /**
     * serverAuthCode is included so the JS side can exchange it, and photoUrl is sent as text,
     * "null" when absent.
     */
    private fun sendSignInResult(account: GoogleSignInAccount, promise: Promise) {
        val response: WritableMap = Arguments.createMap()
        response.putString("id", account.id)
        response.putString("email", account.email)
        response.putString("displayName", account.displayName)
        response.putString("photoUrl", "${account.photoUrl}")
        response.putString("serverAuthCode", account.serverAuthCode)
        promise.resolve(response)
    }
}
