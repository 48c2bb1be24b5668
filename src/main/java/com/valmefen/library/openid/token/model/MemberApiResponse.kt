/*
 * Simple XML maps an interpark root holding one service element into these classes; every element
 * is optional, so missing ones leave their fields null.
 */
package com.valmefen.library.openid.token.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "interpark")
data class MemberApiResponse(
    @field:Element(name = "service", required = false) var service: Service? = null
) {
    @Root(name = "service")
    data class Service(
        @field:Element(name = "mktValue", required = false) var mktValue: String? = null,
        @field:Element(name = "pwdModDts", required = false) var pwdModDts: String? = null,
        @field:Element(name = "returnCode", required = false) var returnCode: String? = null
    )
}
