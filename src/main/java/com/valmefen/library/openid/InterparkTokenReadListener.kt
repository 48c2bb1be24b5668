package com.valmefen.library.openid

/**
 * Callbacks reporting how reading the saved login token from shared storage ended.
 */
interface InterparkTokenReadListener {

  /* 공용 sharedpreference에서 본 라이브러리 관련 토큰저장공간에 아무런 기록도 없는 경우(미로그인) */
  fun notFoundToken()

  /* 스토리지 권한 거부당한 경우 */
  fun permissionDenied()

  /* 스토리지 상태가 Read/Write가 불가능해서 읽기/쓰기를 하지 않은 경우 */
  fun unAvailableStorageState()

  /* 공용 SharedPrefernces에서 정상적으로 토큰 정보를 복구한 경우 */
  fun readSuccessToken(savedToken: String)
}
