package com.valmefen.library.openid.token

object LoginErrCode {

    const val UNEXIST_ACCOUNT = "01"                        // 계정 없음, 잘못된 토큰 사용
    /**
     * This is the same code as UNEXIST_ACCOUNT, so the two cannot be told apart by value alone.
     */
    const val WRONG_TOKEN = UNEXIST_ACCOUNT

    const val NOT_SETTING_PASSWORD = "02"                   // 초기 비밀번호 미등록, 토큰 만료
    const val EXPIRE_TOKEN = NOT_SETTING_PASSWORD

    const val INCORRECT_PASSWORD = "03"                     // 비밀번호 오류

    const val TRY_PASSWORD_COUNT_OVER = "04"                // 비밀번호 연속 오류

    const val LOCKED_ACCOUNT = "05"                         // 계정 잠김
}
