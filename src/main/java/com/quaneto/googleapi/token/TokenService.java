/*
 * A Retrofit interface for the OAuth token endpoint. Both methods send a form-encoded POST to the
 * same relative path and return an RxJava Single of Token.
 */
package com.quaneto.googleapi.token;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenService {

    /**
     * Exchanges an authorization code for a Token. grant_type is sent as given.
     */
    @FormUrlEncoded
    @Headers({
        "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("oauth2/v4/token")
    Single<Token> requestToken(@Field("code") String code, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);

    /**
     * Gets a new Token from a refresh token.
     */
    @FormUrlEncoded
    @Headers({
        "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("oauth2/v4/token")
    Single<Token> refreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("refresh_token") String refreshToken, @Field("grant_type") String grantType);

    // Default values for the grant type, applied when bit 8 of the mask is set
    public static final class Defaults {
        /**
         * Requires marker to be null, or it throws. A mask with the value-8 bit set, the bit for
         * the fourth argument, replaces grantType. For example, mask 8 sends authorization_code.
         * Mask 0 keeps the grantType passed in.
         */
        public static Single requestToken(TokenService service, String code, String clientId, String clientSecret, String grantType, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestToken");
            } else {
                if ((mask & 8) != 0) {
                    grantType = "authorization_code";
                }
                return service.requestToken(code, clientId, clientSecret, grantType);
            }
        }

        /**
         * Works the same way as requestToken above. Mask 8 substitutes refresh_token, and any
         * other bits leave grantType untouched.
         */
        public static Single refreshToken(TokenService service, String clientId, String clientSecret, String refreshToken, String grantType, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshToken");
            }
            if ((mask & 8) != 0) {
                grantType = "refresh_token";
            }
            return service.refreshToken(clientId, clientSecret, refreshToken, grantType);
        }
    }
}
