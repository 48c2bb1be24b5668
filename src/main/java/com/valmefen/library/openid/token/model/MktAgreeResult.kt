/*
 * Simple XML maps an interpark root that wraps a member element, which holds one returnCode, into
 * these classes.
 */
package com.valmefen.library.openid.token.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "interpark")
data class MktAgreeResult(
    @field:Element(name = "member", required = false) var member: MktMember? = null
) {
    @Root(name = "member")
    data class MktMember(
        @field:Element(name = "returnCode", required = false) var returnCode: String? = null
    )
}
