package com.quaneto.googleapi.token

import androidx.lifecycle.MutableLiveData
import com.quaneto.googleapi.BuildConfig
import com.quaneto.googleapi.GoogleClient
import com.quaneto.googleapi.db.Account
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gets Google OAuth tokens for an account and stores the account with them.
 *
 * @param credentials [client id, client secret], read at each request
 */
class TokenClient(
    private val credentials: MutableLiveData<List<String>>,
    okHttp: OkHttpClient
) {

    private val tokenService = Retrofit.Builder()
        .baseUrl(BuildConfig.tokenBaseUrl)
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(TokenService::class.java)

    /**
     * Exchanges a server auth code for the account's first tokens. Fails unless every requested scope
     * was granted.
     */
    fun exchangeAuthCode(code: String, account: Account, requestScope: Array<String>): Single<Account> {
        val (clientId, clientSecret) = clientIdAndSecret()
        return tokenService.requestToken(code, clientId, clientSecret, "authorization_code")
            .flatMap { token ->
                val granted = token.scope.orEmpty().split(" ")
                if (!granted.containsAll(requestScope.asList())) {
                    Single.error(Error("Scope not granted: ${token.scope}"))
                } else {
                    account.accessToken = token.access_token
                    account.refreshToken = token.refresh_token
                    account.expiresIn = expiresAt(token)
                    GoogleClient().accountManager.saveAccount(account)
                }
            }
    }

    /**
     * Gets a new access token with the account's refresh token. The account keeps its uid (so the
     * stored row is replaced) and its refresh token unless a new one is sent.
     */
    fun refreshToken(account: Account): Single<Account> {
        val (clientId, clientSecret) = clientIdAndSecret()
        return tokenService.refreshToken(clientId, clientSecret, account.refreshToken, "refresh_token")
            .flatMap { token ->
                GoogleClient().accountManager.saveAccount(
                    account.copy(
                        accessToken = token.access_token,
                        refreshToken = token.refresh_token ?: account.refreshToken,
                        expiresIn = expiresAt(token)
                    )
                )
            }
    }

    private fun clientIdAndSecret(): Pair<String?, String?> {
        val list = credentials.value
        return Pair(list?.getOrNull(0), list?.getOrNull(1))
    }

    // GoogleClient reads expiresIn as the absolute time in ms
    private fun expiresAt(token: Token) = System.currentTimeMillis() + token.expires_in * 1000
}
