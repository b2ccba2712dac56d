/*
 * Holds what a device registration returns: a private key, certificate, public key and REST
 * endpoint, with Gson reading the JSON names certificatePem into certPem and certificateUid into
 * certUid.
 */
package com.lenovo.smartframe.cloud.bean

import com.google.gson.annotations.SerializedName

/**
 * The last four fields are mutable and default to empty strings.
 */
data class RegisterDeviceResponseResult(
    @SerializedName("privateKey") val privateKey: String,
    @SerializedName("certificatePem") val certPem: String,
    val deviceUid: String,
    @SerializedName("publicKey") val publicKey: String?,
    @SerializedName("certificateUid") val certUid: String,
    val clientRestEndpoint: String,
    val skillIds : List<String>? = null,
    val content: String? = null,

    var baseUrl: String = "",
    var w_c: String = "",
    var w_s: String = "",
    @SerializedName("lenovoId") var lenovoId: String = ""
)
