/*
 * Emits a push key as an Observable. A non-blank key given to the constructor is emitted and
 * completed at once. A blank one starts an asynchronous Firebase instance-ID lookup; its token is
 * saved in NotiCenterPrefManager and then emitted, and failures reach the subscriber as errors.
 */
package com.valmefen.library.noticenter.util

import android.content.Context

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TaskWithoutPushKeyOnSubscribe(private val pushKey: String, private val context: Context) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        // Blank covers both empty and whitespace-only keys, and both take the Firebase path.
        if (pushKey.isBlank()) {
            NotiCenterUtil.loge("PushKey 없음!!!!!!!! FirebaseInstanceId를 통해 가져와서 처리")
            try {
                val instanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
                // subscribe returns right after registering the listener; emissions happen later
                // on the task's listener thread, which is why the caller's observeOn matters.
                instanceId.instanceId
                        .addOnCompleteListener(object: OnCompleteListener<InstanceIdResult> {
                            override fun onComplete(task: Task<InstanceIdResult>) {
                                if (task.isSuccessful) {
                                    val token: String? = task.result?.token
                                    if (token != null) {
                                        if (token.isNotBlank()) {
                                            // The token is saved before it is emitted, so
                                            // subscribers that read preferences already see it.
                                            NotiCenterPrefManager.getInstance(context).pushKey = token
                                            emitter.onNext(token)
                                        } else {
                                            emitter.onError(Throwable("token empty!! failed"))
                                        }
                                    } else {
                                        emitter.onError(Throwable("token failed"))
                                    }
                                } else {
                                    emitter.onError(task.exception!!)
                                }
                                // After onError the emitter is already terminated, so this
                                // onComplete only takes effect after a successful onNext.
                                emitter.onComplete()
                            }
                        })
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously while getting the Firebase instance or
                // registering the listener.
                emitter.onError(e)
                emitter.onComplete()
            }
        } else {
            emitter.onNext(pushKey)
            emitter.onComplete()
        }
    }
}
