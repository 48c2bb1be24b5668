/*
 * Pairs each app constant with its client id string; AIR_APP and CHECKIN_APP carry ids unlike
 * their names.
 */
package com.valmefen.library.openid.token

enum class OpenIdClientId(val id: String) {
    SHOP_APP("shop-app"),
    PET_APP("pet-app"),
    BOOK_APP("book-app"),
    EBOOK_APP("ebook-app"),
    TICKET_APP("ticket-app"),
    MTICKET_APP("mticket-app"),
    PLAYDB_APP("playdb-app"),
    TOUR_APP("tour-app"),
    AIR_APP("atour-app"),
    CHECKIN_APP("ctour-app")
}
