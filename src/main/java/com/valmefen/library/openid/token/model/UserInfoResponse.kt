/*
 * Models a user-info JSON response decoded with Gson, where each field maps to one JSON key and
 * the nested address object becomes an Address. All properties are nullable and default to null,
 * so keys missing from the JSON leave them null.
 */
package com.valmefen.library.openid.token.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName is needed for hyphenated keys such as "i-point", which cannot be Kotlin property
 * names.
 */
data class UserInfoResponse(
    @SerializedName("sub")
    val sub: String? = null,
    @SerializedName("i-point")
    val i_point: String? = null,
    @SerializedName("s-money")
    val s_money: String? = null,
    @SerializedName("birthdate")
    val birthdate: String? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phone_number")
    val phone_number: String? = null,
    @SerializedName("m_phone_number")
    val m_phone_number: String? = null,
    @SerializedName("mem_grade")
    val mem_grade: String? = null,
    @SerializedName("address")
    val address: Address? = null,
) {
    /**
     * Filled from the "address" object, and any of its three parts may be null.
     */
    data class Address(
        @SerializedName("postal_code")
        val postal_code: String? = null,
        @SerializedName("street_address")
        val street_address: String? = null,
        @SerializedName("street_address_detail")
        val street_address_detail: String? = null,
    )
}
