package com.valmefen.library.noticenter.util.security;

/**
 * The push centre's name for the app's SEED core (com.valmefen.ebook.wvga22.util.security.SecurityData).
 */
public class SecurityData extends com.valmefen.ebook.wvga22.util.security.SecurityData {
}
