package com.valmefen.library.openid.security;

import com.valmefen.ebook.wvga22.util.security.SecurityData;

/**
 * The login library's name for the app's SEED core.
 */
public class OpenIdSecurityData extends SecurityData {
}
