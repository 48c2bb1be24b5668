package com.valmefen.library.openid.biometricLogin

/**
 * Every method is an empty default, so subclasses override only the events they handle.
 */
open class InterparkBiometricLoginListener: InterparkBiometricAuthorizationListener {
    /**
     * secure token 을 이용하여 로그인 성공한 경우 호출되는 함수.
     * 콜백으로 받은 파라미터를 커스터마이징하기 위해 로그인 후처리 작업을 진행한다.
     */
    open fun successLogin(resultMap: Map<String, String>?, resultString: String?){}

    /**
     * secure token 을 이용하여 로그인 실패한 경우 호출되는 함수
     */
    open fun failLogin(errorCode: Int){}

    /**
     * 생체인증 기능 사용 불가
     */
    open fun unAvailableBiometric(unAvailableCode: Int){}

    /**
     * 스토리지에 심은 토큰이 저장되어있지 않음.
     * 생체인증 로그인 관련 오류 메시지 노출한다.
     */
    open fun notFoundToken(){}

    /**
     * 스토리지에 저장된 토큰을 읽은 후 전달되는 값들
     */
    open fun readSuccessToken(token : String, enableBiometric : Boolean?, isTempLogin : Boolean){}

    /**
     * 외부 저장소를 새로 생성할 수 없는경우 (noExternalStorage)
     * 읽기/쓰기 권한이 없을 경우 (permission)
     */
    open fun unAvailableStorageState(){}

    /**
     * 외부 저장소 사용에 대한 권한이 부여되지 않은 경우의 처리
     */
    open fun permissionDenied(){}

    /**
     * Receives the configured attempt limit that was reached.
     */
    override fun isLockAuth(maxTryBiometricLoginCount: Int){}

    override fun isPermanentLockAuth(){}

    /**
     * Declared open here rather than overriding the interface.
     */
    open fun successAuth(){}

    /**
     * Receives the current attempt number and the limit, for example 2 of 3.
     */
    override fun failAuth(errorMessage: String?, tryBiometricLoginCount: Int, maxTryBiometricLoginCount: Int){}

    override fun isTimeOutAuth(errorMessage: String?){}

    override fun isCancelAuth(){}
}
