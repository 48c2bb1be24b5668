/*
 * Holds one member's profile as mutable string fields, all defaulting to empty except marketingYn,
 * which defaults to null. The grade name and birth year are not stored but worked out from grade
 * and birthDate on every read. getValue lets code in the same module read any field, stored or
 * derived, through one of the companion's key strings, and clear puts every field back to its
 * default.
 */
package com.valmefen.library.openid.token.model

data class OpenIdMember(
    var id: String = "",
    var name: String = "",
    var no: String = "",
    var encryptedNo: String = "",
    var ticketNo: String = "",
    var ticketEncryptedNo: String = "",
    var tourNo: String = "",
    var tourEncryptedNo: String = "",
    var grade: String = "",
    var gender: String = "",
    var birthDate: String = "",
    var cookieVal: String = "",
    var tempGuest : String = "",
    var tempGuestEncrypted : String = "",
    var marketingYn : String? = null
) {

    /**
     * Maps grade codes to labels, so grade "13" gives VVIP. Any code not listed, including an
     * empty grade after clear, also reads as WELCOME, so "99" gives WELCOME.
     */
    val gradeName:String
        get() {
            return when(grade) {
                "01" -> "WELCOME"
                "11" -> "FAMILY"
                "12" -> "VIP"
                "13" -> "VVIP"
                else -> "WELCOME"
            }
        }

    /**
     * Takes the text before the first hyphen, so "1985-03-12" gives "1985". An empty birthDate
     * splits into one empty piece and yields an empty string.
     */
    val birthYear: String
        get() = birthDate.split("-").firstOrNull() ?: "1900"

    /**
     * Unknown keys and a null marketingYn both come back as an empty string, so callers never
     * receive null.
     */
    internal fun getValue(key: String): String {
        return when(key) {
            ID ->  id
            NAME -> name
            NO -> no
            ENCRYPTED_NO -> encryptedNo
            TICKET_NO -> ticketNo
            ENCRYPTED_TICKET_NO -> ticketEncryptedNo
            TOUR_NO -> tourNo
            ENCRYPTED_TOUR_NO -> tourEncryptedNo
            GRADE -> grade
            GRADE_NAME -> gradeName
            GENDER -> gender
            BIRTH_DATE -> birthDate
            BIRTH_YEAR -> birthYear
            COOKIE_VAL -> cookieVal
            TEMP_GUEST -> tempGuest
            ENCRYPTED_TEMP_GUEST -> tempGuestEncrypted
            MARKETING_AGREE_YN -> marketingYn ?: ""
            else -> ""
        }
    }

    /**
     * These values match the constructor defaults, so a cleared instance equals a freshly built
     * one.
     */
    fun clear() {
        id = ""
        name = ""
        no = ""
        encryptedNo = ""
        ticketNo = ""
        ticketEncryptedNo = ""
        tourNo = ""
        tourEncryptedNo = ""
        grade = ""
        gender = ""
        birthDate = ""
        cookieVal = ""
        tempGuest = ""
        tempGuestEncrypted = ""
        marketingYn = null
    }

    /**
     * Written out by hand so the derived gradeName and birthYear appear next to the stored fields.
     */
    override fun toString(): String {
        return "OpenIdMember(id='$id', name='$name', no='$no', encryptedNo='$encryptedNo', ticketNo='$ticketNo', ticketEncryptedNo='$ticketEncryptedNo', tourNo='$tourNo', tourEncryptedNo='$tourEncryptedNo', grade='$grade', gradeName='$gradeName', gender='$gender', birthDate='$birthDate', birthYear='$birthYear', tempGuest='$tempGuest', tempGuestEncrypted='$tempGuestEncrypted', marketingYn=$marketingYn, cookieVal='$cookieVal')"
    }

    companion object {
        const val ID = "OPENIDLIB_ID"
        const val NAME = "OPENIDLIB_NAME"
        const val NO = "OPENIDLIB_NO"
        const val ENCRYPTED_NO = "OPENIDLIB_ENCRYPTED_NO"
        const val TICKET_NO = "OPENIDLIB_TICKET_NO"
        const val ENCRYPTED_TICKET_NO = "OPENIDLIB_ENCRYPTED_TICKET_NO"
        const val TOUR_NO = "OPENIDLIB_TOUR_NO"
        const val ENCRYPTED_TOUR_NO = "OPENIDLIB_ENCRYPTED_TOUR_NO"
        const val GRADE = "OPENIDLIB_GRADE"
        const val GRADE_NAME = "OPENIDLIB_GRADE_NAME"
        const val GENDER = "OPENIDLIB_GENDER"
        const val BIRTH_DATE = "OPENIDLIB_BIRTH_DATE"
        const val BIRTH_YEAR = "OPENIDLIB_BIRTH_YEAR"
        const val COOKIE_VAL = "OPENIDLIB_COOKIE_VAL"
        const val TEMP_GUEST = "OPENIDLIB_TEMP_GUEST"
        const val ENCRYPTED_TEMP_GUEST = "OPENIDLIB_ENCRYPTED_TEMP_GUEST"
        const val MARKETING_AGREE_YN = "OPENIDLIB_MARKETING_AGREE_YN"
    }
}
