/*
 * Wraps the push-notification server API for one app install: it validates and stores
 * configuration in NotiCenterPrefManager, registers or updates this device, tracks badge counts,
 * lists and marks messages, and builds local notifications. The network methods read appId, the
 * device ID and usually memNo from the preference store, run one RxJava request and add the
 * subscription to a single shared CompositeDisposable that clear() empties. Device sync takes a
 * fixed path: deviceCheck queries the server, a 400 error leads to registDevice, and a stored
 * record that differs from this device leads to editPushDevice. Badge maps from those replies go
 * through badgeSetting, which stores totals and notifies notiCenterInterface. setConfig is
 * expected to run first, because the other methods read the values it stores.
 */
package com.valmefen.library.noticenter

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.valmefen.library.noticenter.api.APIManager
import com.valmefen.library.noticenter.model.ResponsePushDevice
import com.valmefen.library.noticenter.util.BadgeCountListener
import com.valmefen.library.noticenter.util.EditConfigListener
import com.valmefen.library.noticenter.util.MessageListListener
import com.valmefen.library.noticenter.util.NotiCenterPrefManager
import com.valmefen.library.noticenter.util.NotiCenterUtil
import com.valmefen.library.noticenter.util.SingletonHolder
import com.valmefen.library.noticenter.util.loge
import com.valmefen.library.noticenter.util.logi
import com.valmefen.library.noticenter.util.isDebug
import com.valmefen.library.noticenter.util.security.SecurityDigest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * PUSH 알림, API 제어를 위한 Controller
 */
class NotiCenterManager private constructor(context: Context) {

    /**
     * One shared manager per process, created through SingletonHolder from the first Context
     * passed in and built by the private constructor.
     */
    companion object : SingletonHolder<NotiCenterManager, Context>(::NotiCenterManager) {
        @JvmStatic
        override fun getInstance(arg: Context): NotiCenterManager = super.getInstance(arg)
    }

    /**
     * Set by setConfig. It receives device-sync results and badge updates and supplies the
     * PendingIntent for notifications. While it is null those callbacks are skipped, and
     * badgeSetting logs the absence.
     */
    var notiCenterInterface: NotiCenterInterface? = null

    /**
     * The application context is kept instead of the caller's context, so the long-lived singleton
     * does not hold on to an Activity.
     */
    private val applicationContext: Context = context.applicationContext
    /**
     * Every request adds its subscription here. clear() disposes all pending requests, and the
     * container can still take new ones afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * PUSH 알림 config
     */
    fun setConfig(notiConfig: NotiCenterConfig) {
        // The five required fields are checked in order. The first blank or empty one is logged
        // and ends the call with an IllegalStateException that has no message, so nothing is
        // stored unless all of them pass.
        if (notiConfig.appId.isBlank()) {
            loge("appId를 확인해주세요.")
            throw IllegalStateException()
        }

        if (notiConfig.notificationChannelId.isBlank()) {
            loge("notificationChannelId를 확인해주세요.")
            throw IllegalStateException()
        }

        if (notiConfig.pushConfig.isEmpty()) {
            loge("pushConfig를 확인해주세요.")
            throw IllegalStateException()
        }

        if (notiConfig.smallIconResName.isBlank()) {
            loge("smallIconResName를 확인해주세요.")
            throw IllegalStateException()
        }

        if (notiConfig.pushAgreeTitle.isBlank()) {
            loge("pushAgreeTitle(알림설정확인 UI 앱이름)를 확인해주세요.")
            throw IllegalStateException()
        }

        // The validated values are written to preferences, where every network and notification
        // method reads them later.
        NotiCenterPrefManager.getInstance(applicationContext).apply {
            appId = notiConfig.appId
            deviceId = notiConfig.deviceId
            notificationChannelId = notiConfig.notificationChannelId
            smallIcon = notiConfig.smallIconResName
            largeIcon = notiConfig.largeIconResName
            color = notiConfig.colorResName
            pushAgreeTitle = notiConfig.pushAgreeTitle
            pushAgreeMsg = notiConfig.pushAgreeMsg
            pushAgreeToast = notiConfig.pushAgreeToast
            appTitle = notiConfig.appTitle

            // 로그
            isDebug = notiConfig.isDebug

            // [Push] 설정 - 알림 유형 Default false
            (pushConfig as HashMap<String, Boolean>).let {
                // Keys are seeded only while the stored map is empty, so the user's existing
                // choices survive a later setConfig call. For example, an empty store plus
                // pushConfig ["grp1", "grp2"] gives {grp1=false, grp2=false}. New names are not
                // added once the map has content.
                if (it.isEmpty()) {
                    notiConfig.pushConfig.forEach { config ->
                        it[config] = false
                    }
                    // Assigning the map back through the property lets the preference setter
                    // persist it.
                    pushConfig = it
                }
            }
        }

        // [Push] 인터페이스
        notiCenterInterface = notiConfig.notiCenterInterface
    }

    /**
     * Only stores the value. The requests here take their device ID from
     * NotiCenterUtil.getDeviceID instead.
     */
    fun setDeviceId(deviceId: String) {
        NotiCenterPrefManager.getInstance(applicationContext).deviceId = deviceId
    }

    /**
     * [Push]
     * PUSH 알림설정 등록
     */
    fun setPushConfig(configMap: Map<String, Boolean>) {
        // Replaces the stored map locally without telling the server. editPushDevice is the path
        // that both sends the map and stores it.
        NotiCenterPrefManager.getInstance(applicationContext).pushConfig = configMap
    }

    /**
     * [Push]
     * PUSH 알림설정 값 가져오기
     **/
    fun isPushConfig(): Boolean {
        // Returns true as soon as one group is enabled. An empty map, or an exception while
        // reading it, gives false.
        try {
            NotiCenterPrefManager.getInstance(applicationContext).pushConfig.forEach {
                if (it.value) {
                    return true
                }
            }
        } catch (ex: Exception) {
            loge("PushConfig 설정 가져오기 오류 ", ex)
        }
        return false
    }

    /**
     * [Push]
     * Push Config 전체 조회
     * @return
     */
    fun getPushConfig(): Map<String, Boolean> {
        return NotiCenterPrefManager.getInstance(applicationContext).pushConfig
    }

    /**
     * [Push]
     * Push Config 단일 조회
     * @return
     */
    fun getPushConfigId(grpId: String): Boolean {
        // A blank id throws a generic Exception, while an unknown but non-blank id only logs and
        // returns false.
        if (grpId.isBlank()) {
            loge("grpId를 확인해주세요")
            throw Exception("grpId를 확인해주세요")
        }

        // A missing key falls through to the run block, which logs and returns false.
        return NotiCenterPrefManager.getInstance(applicationContext).pushConfig[grpId]
            ?: run {
                loge("$grpId 알림 설정 없음")
                false
            }
    }

    /**
     * [Badge]
     * 전체 Count
     * @return
     */
    fun getAllBadgeCount(): Int {
        // A cached value that badgeSetting writes only when it runs without a listener. It
        // reflects the last server reply, not a live count.
        return NotiCenterPrefManager.getInstance(applicationContext).allBadgeCount
    }

    /**
     * [Badge]
     * 채팅 Count
     * @return
     */
    fun getChatBadgeCount(): Int {
        // Same cache as the total: it holds the "chat" entry of the last badge map stored without
        // a listener.
        return NotiCenterPrefManager.getInstance(applicationContext).chatBadgeCount
    }

    /**
     * 하단 메소드 실행 중인 RxJava 종료
     */
    fun clear() {
        // Disposes every pending request from this manager, so their success and error callbacks
        // no longer run.
        compositeDisposable.clear()
    }

    /**
     * 앱 시작시 Device 조회
     */
    fun appStartDeviceCheck(memNo: String) {
        // Start-up sync with the stored config: no popup and no badge reset.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        deviceCheck(memNo, isShowPopup = false, isBadgeRead = false, pushConfig = config)
    }

    /**
     * 앱 시작시 Device 조회 및 BadgeInit
     */
    fun appStartBadgeCountInit(memNo: String) {
        // Same as appStartDeviceCheck, except that after a successful sync the server badges are
        // marked as read through badgeReadAll.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        deviceCheck(memNo, isShowPopup = false, isBadgeRead = true, pushConfig = config)
    }

    /**
     * [Push, 설정]
     * PUSH Device 확인 및 등록용
     *  - 최초
     */
    fun deviceCheck(memNo: String, isShowPopup: Boolean = true) {
        // Public entry with the popup shown by default. It sends the stored config unchanged.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        deviceCheck(memNo, isShowPopup, false, config)
    }

    /**
     * [Push]
     * 최초, 푸시 허용 선택하여 등록
     */
    fun deviceCheckFirst(memNo: String, isPushAgree: Boolean, isShowPopup: Boolean) {
        (NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>).let { config ->
            for (key in config.keys) {
                // Every stored group gets the single agreement value before syncing. For example,
                // isPushAgree = false sends all groups as false.
                config[key] = isPushAgree
            }
            deviceCheck(memNo, isShowPopup, false, config)
        }
    }

    /**
     * [Push]
     * 최초, 커스텀 푸시 설정으로 등록
     */
    fun deviceCheckWithConfig(memNo: String, pushConfig: Map<String, Boolean>, isShowPopup: Boolean) {
        // The caller's map is forwarded as-is. Its keys are not checked against the stored groups.
        deviceCheck(memNo, isShowPopup, false, pushConfig)
    }

    /**
     * PUSH Device 확인 및 등록용
     *  - 최초
     */
    private fun deviceCheck(memNo: String, isShowPopup: Boolean, isBadgeRead: Boolean, pushConfig: Map<String, Boolean>) {
        // Looks up this device's server record, then either does nothing, updates the record, or
        // registers the device, depending on the reply.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val subscription = APIManager.service.getPushDevice(appId, deviceID)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (data.status == 200) {
                    // Values describing the current install are collected so they can be compared
                    // with the server record.
                    val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
                    val osVer = Build.VERSION.RELEASE
                    val pushKey = NotiCenterPrefManager.getInstance(applicationContext).pushKey
                    logi("Device 조회 성공")
                    // The badge map in the lookup reply is applied before comparison, whatever
                    // branch follows.
                    badgeSetting(data.response?.badge, null)
                    data.response?.let { response ->
                        val _appVer = response.appVer
                        val _osVer = response.osVer
                        val _pushKey = response.pushKey
                        val _memNo = response.memNo
                        // The memNo argument is handled as encrypted. Its decrypted form is
                        // compared with the server's value, while the original encrypted string is
                        // what gets forwarded to editPushDevice and registDevice.
                        val memNoDecr = SecurityDigest.decrypt(memNo, "YOUR_SECRET_KEY_")
                        // 서버 등록 정보가 현재 기기 정보와 다르면 수정
                        if (_pushKey != pushKey || _appVer != appVer || _osVer != osVer || _memNo != memNoDecr) {
                            // A mismatch in any of the four fields triggers an update with the
                            // locally stored pushKey. The empty isPush makes the popup use
                            // isPushConfig, and the badge reset waits for the update to succeed.
                            editPushDevice(isShowPopup, pushKey, pushConfig, "", isBadgeRead, memNo, null, false)
                        } else if (isBadgeRead) {
                            // Reached only when the record already matches, so the badge reset
                            // happens here directly.
                            badgeReadAll()
                        }
                    }
                }
            }, { err ->
                loge("Device 조회 오류", err)
                // A 400 from the lookup is treated as "device not registered" and triggers
                // registration. Any other error is only logged.
                if (err is HttpException && err.code() == 400) {
                    // The error body is parsed only to log the server's message. Registration
                    // proceeds whether or not a body exists.
                    val json = err.response().errorBody()?.string()
                    if (!json.isNullOrEmpty()) {
                        val data = Gson().fromJson(json, ResponsePushDevice::class.java)
                        loge("Device 조회 없음 = ${data.response?.message}")
                    }
                    registDevice(isShowPopup, pushConfig, memNo, isBadgeRead)
                }
            })

        // Tracked so that clear() can cancel the lookup and its callbacks.
        compositeDisposable.add(subscription)
    }

    /**
     * 전체 설정
     * 설정 API 호출
     * @param isPushSetting 전체설정
     * @param listener      callback
     */
    fun editConfigAll(isPushSetting: Boolean, listener: EditConfigListener? = null) {
        // Sets every group to the same value and sends it with the popup shown. Preferences are
        // updated only when editPushDevice gets a 200.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        config.forEach {
            config[it.key] = isPushSetting
        }
        // isPush is left empty, so the popup text comes from isPushConfig after the save.
        editPushDevice(true, NotiCenterPrefManager.getInstance(applicationContext).pushKey, config, memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo, listener = listener)
    }

    /**
     * 전체 설정
     * 설정 API 호출
     * @param showPushPopup true. 설정토스트 보여줌
     * @param isPushSetting 전체설정
     * @param listener      callback
     */
    fun editConfigAll(showPushPopup: Boolean, isPushSetting: Boolean, listener: EditConfigListener? = null) {
        // Same as the other overload, but the caller decides whether the popup appears.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        config.forEach {
            config[it.key] = isPushSetting
        }
        editPushDevice(showPushPopup, NotiCenterPrefManager.getInstance(applicationContext).pushKey, config, memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo, listener = listener)
    }

    /**
     * 단일 ID 설정
     * 설정 API 호출
     * @param grpId         설정할 ID
     * @param isPushSetting update 할 설정값
     * @param listener      callback
     */
    fun editConfigId(grpId: String, isPushSetting: Boolean, listener: EditConfigListener? = null) {
        // An unknown grpId is only logged: no request is sent and the listener is never called.
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>
        if (config.containsKey(grpId)) {
            config[grpId] = isPushSetting
            // The new value is passed as the text "true" or "false", so the popup reports this
            // group's setting rather than the overall state.
            editPushDevice(true, NotiCenterPrefManager.getInstance(applicationContext).pushKey, config, "$isPushSetting", false, NotiCenterPrefManager.getInstance(applicationContext).memNo, listener)
        } else {
            loge("$grpId 알림설정 없음")
        }
    }

    /**
     * 다중 설정 수정
     * 설정 API 호출 (Multi)
     * @param configMap {"grp1" : true, "grp2" : false }
     */
    fun editConfigIdMulti(configMap: Map<String, Boolean>, listener: EditConfigListener? = null) {
        // flag marks the first entry, shouldShowPush holds the first value, and isChanged records
        // whether any later value differs. For example, {"a": true, "b": false} gives
        // shouldShowPush = true and isChanged = true.
        var flag = true
        var shouldShowPush = false
        var isChanged = false

        (NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>).let { config ->
            for (key in configMap.keys) {
                // The early return ends the whole method with no request if a key yields no value.
                val value = configMap[key] ?: return
                // Keys not already stored are ignored for the update but still count toward the
                // popup flags.
                if (config.containsKey(key)) {
                    config[key] = value
                }
                // 첫 번째 값을 기준으로 다른 값이 섞여 있는지 확인
                if (flag) {
                    shouldShowPush = value
                    flag = false
                } else {
                    if (shouldShowPush != value) {
                        isChanged = true
                    }
                }
            }
            // An empty configMap still sends a request: the stored config is unchanged,
            // shouldShowPush stays false, so the popup reports "false", and isChanged stays false.
            editPushDevice(true, NotiCenterPrefManager.getInstance(applicationContext).pushKey, config, "$shouldShowPush", false, NotiCenterPrefManager.getInstance(applicationContext).memNo, listener, isChanged)
        }
    }

    /**
     * PUSH 설정 수정
     * param isShowPopup 설정 팝업 표시 여부
     * param pushKey 변경된 pushKey
     * param pushConfig Push 설정값
     * param isPush 팝업에 표시할 설정값 (빈값이면 isPushConfig 사용)
     * param isBadgeRead Badge 초기화 여부
     * param memNo 회원번호
     * param listener 설정결과 callback
     * param isChanged 설정값이 서로 다른지 여부 (팝업 전달)
     */
    fun editPushDevice(
        isShowPopup: Boolean,
        pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey,
        pushConfig: Map<String, Boolean> = NotiCenterPrefManager.getInstance(applicationContext).pushConfig,
        isPush: String = "",
        isBadgeRead: Boolean = false,
        memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo,
        listener: EditConfigListener? = null,
        isChanged: Boolean = false
    ) {
        // Each call rebuilds the full device description, so every update resends all fields, not
        // only the changed ones.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
        // JSONObject serialises the map as JSON text, for example {"grp1":true,"grp2":false},
        // which is sent as one parameter.
        val pushConfigJSON = JSONObject(pushConfig).toString()
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL

        // The request uses the key that taskWithoutPushKey emits, not the pushKey argument
        // directly, and it is sent only when that key is non-blank.
        val subscription = NotiCenterUtil.taskWithoutPushKey(applicationContext, pushKey)
            .flatMap {
                if (it.isNotBlank()) {
                    // appId fills two positions and deviceID the second one. registPushDevice
                    // takes the same values with deviceID third, so each call must follow its own
                    // service signature.
                    APIManager.service.editPushDevice(
                        appId,
                        deviceID,
                        appId,
                        it,
                        "A",
                        pushConfigJSON,
                        memNo,
                        appVer,
                        osVersion,
                        deviceModel
                    )
                } else {
                    return@flatMap null
                }
            }
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    // Only a 200 status gets here. Config and memNo are persisted only after the
                    // server accepts them, and the interface and listener are told in that order.
                    // Any other status in a successful response ends silently.
                    logi("Device 수정 성공")
                    NotiCenterPrefManager.getInstance(applicationContext).pushConfig = pushConfig
                    NotiCenterPrefManager.getInstance(applicationContext).memNo = memNo
                    notiCenterInterface?.deviceCheck(true, pushConfig)
                    listener?.onSuccess(data)

                    // An empty isPush makes the popup use the saved overall state. Otherwise the
                    // caller's text is parsed, where anything but "true" (ignoring case) counts as
                    // false.
                    if (isShowPopup) {
                        if (isPush.isBlank()) {
                            NotiCenterUtil.pushSetPopup(applicationContext, isPushConfig(), isChanged)
                        } else {
                            NotiCenterUtil.pushSetPopup(applicationContext, isPush.toBoolean(), isChanged)
                        }
                    }

                    // This is how appStartBadgeCountInit reaches badgeReadAll when the server
                    // record had to be updated first.
                    if (isBadgeRead) {
                        badgeReadAll()
                    }
                }
            }, { err ->
                loge("Device 수정 오류", err)

                // Non-HTTP failures such as lost connectivity report -1, while HTTP failures
                // report their status code. Only a 400 has its body parsed, and only for the log.
                var errCode = -1
                if (err is HttpException) {
                    errCode = err.code()
                    if (err.code() == 400) {
                        val json: String? = err.response().errorBody()?.string()
                        if (!json.isNullOrEmpty()) {
                            val data = Gson().fromJson(json, ResponsePushDevice::class.java)
                            loge("Device 수정 오류 = ${data.response?.message}")
                        }
                    }
                }

                // The listener gets the failure first. The interface then gets false together with
                // the config that was not saved.
                listener?.onFailed(errCode, err)

                notiCenterInterface?.apply {
                    deviceCheck(false, pushConfig)
                }
            })

        compositeDisposable.add(subscription)
    }

    /**
     * PUSH Device 신규 등록
     *  - 최초
     */
    private fun registDevice(isShowPopup: Boolean, pushConfig: Map<String, Boolean>, memNo: String, isBadgeRead: Boolean) {
        // Mirrors editPushDevice for a device the server does not know. The stored pushKey is the
        // starting point for the key lookup.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val pushKey = NotiCenterPrefManager.getInstance(applicationContext).pushKey
        val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
        val pushConfigJSON = JSONObject(pushConfig).toString()
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL

        val subscription = NotiCenterUtil.taskWithoutPushKey(applicationContext, pushKey)
            .flatMap {
                if (it.isNotBlank()) {
                    APIManager.service.registPushDevice(
                        appId,
                        appId,
                        deviceID,
                        it,
                        "A",
                        pushConfigJSON,
                        memNo,
                        appVer,
                        osVersion,
                        deviceModel
                    )
                } else {
                    return@flatMap null
                }
            }
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("Device 등록 성공")
                    // A successful registration reply may carry badge counts, which are stored
                    // before the config is saved.
                    badgeSetting(data.response?.badge, null)
                    NotiCenterPrefManager.getInstance(applicationContext).pushConfig =
                        pushConfig
                    NotiCenterPrefManager.getInstance(applicationContext).memNo = memNo
                    notiCenterInterface?.deviceCheck(true, pushConfig)

                    if (isShowPopup) {
                        // The two-argument popup call relies on isPushConfig, which now reads the
                        // config just saved.
                        NotiCenterUtil.pushSetPopup(applicationContext, isPushConfig())
                    }
                    // Chains the badge reset only after registration succeeded.
                    if (isBadgeRead) {
                        badgeReadAll()
                    }
                }
            }, { err ->
                loge("Device 등록 오류", err)
                if (err is HttpException && err.code() == 400) {
                    val json: String? = err.response().errorBody()?.string()
                    if (!json.isNullOrEmpty()) {
                        val data = Gson().fromJson(json, ResponsePushDevice::class.java)
                        loge("Device 등록 오류 = ${data.response?.message}")
                    }
                }

                // Registration failures have no listener to notify, so only the interface learns
                // of them, with false.
                notiCenterInterface?.apply {
                    deviceCheck(false, pushConfig)
                }
            })

        compositeDisposable.add(subscription)
    }

    /**
     * deviceId 삭제
     */
    fun deleteDevice() {
        // Unregisters this device. Results are observed on an io thread, not the main thread, so
        // the callbacks do no UI work.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val subscription = APIManager.service.deletePushDevice(appId, deviceId)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .subscribe({
                logi("디바이스 삭제 성공 = ${it.status}")
                // memNo is removed whenever the call itself completes, whatever status the reply
                // carries.
                NotiCenterPrefManager.getInstance(applicationContext).removeMemNo()
            }, { e ->
                loge("디바이스 삭제 실패", e)
            })

        compositeDisposable.add(subscription)
    }

    /**
     * BadgeCount
     */
    @JvmOverloads
    fun badgeCount(listener: BadgeCountListener? = null) {
        // Without a listener, badgeSetting stores the counts and notifies the interface. With one,
        // the raw map goes only to the listener.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        val subscription = APIManager.service.badgeCount(appId, deviceID, memNo)
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("BadgeCount 성공 ")
                    // Only a 200 reply is applied. Errors are logged and the listener is not
                    // called.
                    badgeSetting(data.response, listener)
                }
            }, { err -> loge("BadgeCount 오류 ", err) })

        compositeDisposable.add(subscription)
    }

    /**
     * PUSH 읽기처리
     */
    fun badgeRead(configId: String) {
        // Marks one group as read on the server and applies the returned badge map.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        val subscription = APIManager.service.badgeRead(appId, deviceID, configId, memNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("BadgeCount 초기화 성공")
                    badgeSetting(data.response, null)
                }
            }, { err -> loge("BadgeRead 오류 ", err) })

        compositeDisposable.add(subscription)
    }

    /**
     * PUSH 읽기처리
     */
    fun badgeReadMulti(configList: List<String>) {
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        // Joins the ids with "|". For example, ["a", "b"] builds "a|b|", which the next step trims
        // to "a|b". An empty list sends an empty configId.
        var configId = ""
        configList.forEach {
            configId += "$it|"
        }

        // Drops only the single trailing separator added by the loop.
        configId = if (configId.isNotEmpty() && configId.endsWith("|")) {
            configId.dropLast(1)
        } else {
            configId
        }

        val subscription = APIManager.service.badgeRead(appId, deviceID, configId, memNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("BadgeCount Multi 초기화 성공")
                    badgeSetting(data.response, null)
                }
            }, { err -> loge("BadgeCount Multi 오류 ", err) })

        compositeDisposable.add(subscription)
    }

    /**
     * BadgeRead Multi - 채팅 제외
     */
    fun badgeReadExceptChat() {
        // Marks every stored group as read except those whose key contains "chat" in any case. For
        // example, keys notice, Chat and site_chat give the configId "notice".
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        val config = NotiCenterPrefManager.getInstance(applicationContext).pushConfig as HashMap<String, Boolean>

        var configId = ""
        config.keys.forEach {
            //채팅제외
            if (!it.contains("chat", true)) {
                configId += "$it|"
            }
        }

        configId = if (configId.isNotEmpty() && configId.endsWith("|")) {
            configId.dropLast(1)
        } else {
            configId
        }

        val subscription = APIManager.service.badgeRead(appId, deviceID, configId, memNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("BadgeCount chat 제외 초기화 성공")
                    badgeSetting(data.response, null)
                }
            }, { err -> loge("BadgeCount chat 제외 오류 ", err) })

        compositeDisposable.add(subscription)
    }

    /**
     * PUSH 읽기처리 모두 읽음
     */
    fun badgeReadAll() {
        // Unlike the other badge calls, this one does not check the status: any non-null response
        // map is applied.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        val subscription = APIManager.service.badgeReadAll(appId, deviceID, memNo)
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                data.response?.let {
                    logi("badgeReadAll 성공")
                    badgeSetting(it, null)
                }
            }, { err -> loge("BadgeReadAll 오류 ", err) })

        compositeDisposable.add(subscription)
    }

    /**
     * Count 설정
     *
     * @param badges   map
     * @param listener BadgeCountListener
     */
    private fun badgeSetting(badges: Map<String, String>?, listener: BadgeCountListener?) {
        // A null or empty map leaves the stored counts and all callbacks untouched.
        badges ?: return
        badges.takeIf { it.isNotEmpty() } ?: return

        var chatCount = 0
        var allCount = 0

        // Example: {"notice": "3", "chat": "2", "site_chat": "5", "x": "abc"} gives allCount 5,
        // because site_chat is excluded and "abc" counts as 0, and chatCount 2. The chat count is
        // also part of the total.
        for ((key, rawValue) in badges) {
            var value = 0
            try {
                // A value that is not a number counts as 0 instead of failing the whole map.
                value = rawValue.toInt()
            } catch (ignore: NumberFormatException) {
            }
            if (key != "site_chat") {
                allCount += value
            }
            if (key == "chat") {
                chatCount = value
            }
        }

        // A listener takes the raw map instead of the store, so badgeCount(listener) leaves
        // getAllBadgeCount unchanged.
        if (listener != null) {
            listener.onSuccess(badges)
        } else {
            NotiCenterPrefManager.getInstance(applicationContext).allBadgeCount = allCount
            NotiCenterPrefManager.getInstance(applicationContext).chatBadgeCount = chatCount

            // The interface is called twice, first with the raw map and then with the two totals.
            // A null interface logs once for each call.
            notiCenterInterface?.apply {
                badgeCount(badges)
            } ?: run {
                badges.loge("NotiCenterInterface NULL!!!!")
            }

            notiCenterInterface?.apply {
                badgeCount(allCount, chatCount)
            } ?: run {
                badges.loge("NotiCenterInterface NULL!!!!")
            }
        }
    }

    /**
     * Message List 조회
     *
     * @param page     페이지
     * @param limit    한번에 가져올 메세지 수
     * @param listener callback
     */
    fun messageList(page: Int, limit: Int, listener: MessageListListener?) {
        // page and limit are passed to the server unchanged. No range is checked here.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        val subscription = APIManager.service.pushMessageList(appId, deviceID, memNo, page, limit)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({ data ->
                if (data.status == 200) {
                    logi("Message List 가져오기 성공")
                    // A non-200 status or a null response ends without calling the listener, so
                    // the caller gets neither success nor failure.
                    data.response?.let {
                        listener?.onSuccess(it)
                    }
                }
            }, { err ->
                loge("Message List 가져오기 오류", err)

                // Same error-code rule as editPushDevice: the HTTP status, or -1 for anything
                // else.
                val errorCode = if (err is HttpException) {
                    err.code()
                } else {
                    -1
                }
                listener?.onFailed(errorCode, err)
            })

        compositeDisposable.add(subscription)
    }

    /**
     * Message Read
     * 해당 메세지를 읽음 처리한 뒤 BadgeCount 를 갱신합니다.
     *
     * @param msgId 메시지 고유값
     */
    fun messageRead(msgId: String) {
        // Requests the message detail, and on success refreshes badges through badgeCount() with
        // no listener, so the cached counts and the interface are updated. The detail itself is
        // not used.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceID = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo

        val subscription = APIManager.service.pushMessageDetail(appId, deviceID, msgId, memNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()) //안드로이드 UI Thread에서 관찰
            .subscribe({
                logi("메세지 읽기 성공")
                badgeCount()
            }, { err ->
                loge("메세지 읽기 오류 : ", err)
            })

        compositeDisposable.add(subscription)
    }

    /**
     * Notification 빌드
     * 푸시 알림 데이터를 사용해 푸시 UI 생성 및 수행
     *
     * @param pushData 푸시 데이터
     */
    fun buildNotification(pushData: Map<String, String>): NotificationCompat.Builder? {
        // Returns a configured builder without posting it. Any exception, including a missing
        // small icon, is logged and gives null, so callers must handle null.
        return try {
            // Notification Channel ID
            val channelId = NotiCenterPrefManager.getInstance(applicationContext).notificationChannelId
            // The channel comes from setConfig. On older platforms without channels the id is
            // simply not used.
            NotificationCompat.Builder(applicationContext, channelId).apply {
                this.setChannelId(channelId)

                // A missing or blank "title" falls back to the stored appTitle.
                val title = if (!pushData["title"].isNullOrBlank()) {
                    pushData["title"]
                } else {
                    NotiCenterPrefManager.getInstance(applicationContext).appTitle
                }
                // A missing "body" or "grp_id" becomes an empty string, so later checks never see
                // null.
                val body = pushData["body"] ?: ""
                val grpId = pushData["grp_id"] ?: ""

                //스몰 아이콘 설정
                val smallIconName = NotiCenterPrefManager.getInstance(applicationContext).smallIcon
                // The name is looked up among drawables first, then among mipmaps when the result
                // is 0. A 0 after both lookups throws, and a null id leaves the small icon unset.
                var smallIconResId = NotiCenterUtil.getDrawableIdFromResourceName(applicationContext, smallIconName)
                if (smallIconResId != null && smallIconResId == 0) {
                    //Drawable에서 못 찾았으면 Mipmap 에서 탐색
                    smallIconResId = NotiCenterUtil.getMipmapIdFromResourceName(applicationContext, smallIconName)
                }
                smallIconResId?.let {
                    if (it == 0) throw Exception("smallIcon Not Found")
                    setSmallIcon(it)
                }

                //알림 배경 색상 설정
                val colorName = NotiCenterPrefManager.getInstance(applicationContext).color
                // The color is applied only when the resource name resolves. Otherwise the
                // platform default is used.
                NotiCenterUtil.getColorIdFromResourceName(applicationContext, colorName)?.let { colorId ->
                    setColor(colorId)
                }

                setContentTitle(title)
                setContentText(body)

                // 알림 클릭시 처리
                val pushItent = notiCenterInterface?.setPendingIntent(pushData)
                // Without an interface or intent, tapping the notification opens nothing.
                // Auto-cancel still removes it.
                pushItent?.let {
                    setContentIntent(it)
                }
                // Dismisses the notification when the user taps it.
                setAutoCancel(true)

                //Notification 설정
                val customNotification = NotificationCompat.BigTextStyle(this)
                // The expanded view repeats the title and shows the full body instead of the
                // one-line text.
                customNotification.setBigContentTitle(title)
                customNotification.bigText(body)

                //채팅 알림
                if (grpId.isNotBlank() && grpId.contains("chat", true)) {
                    // Chat pushes, whose grp_id contains "chat" in any case, get a fixed summary
                    // line, the configured large icon when it resolves to a drawable, and high
                    // priority.
                    customNotification.setSummaryText("톡집사 대화")

                    //큰아이콘 설정 - 톡집사 아이콘
                    NotiCenterPrefManager.getInstance(applicationContext).largeIcon?.let { iconName ->
                        NotiCenterUtil.getDrawableIdFromResourceName(applicationContext, iconName)?.let { iconId ->
                            setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, iconId))
                        }
                    }

                    // High priority applies only to chat groups.
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                } else {
                    // Every other group, including pushes without a grp_id, uses the default
                    // priority.
                    setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }

                //큰 알림 본문 스타일 설정
                setStyle(customNotification)
            }
        } catch (e: Exception) {
            loge("buildNotification 실패", e)
            null
        }
    }
}
