/*
 * Keeps at most one connectivity receiver, registered on the application context; the first
 * broadcast that finds internet unregisters it and clears the reference before hiding the snackbar
 * and posting a one-shot event.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event

/**
 * Waits for the network after an action failed offline: when it returns, the no-internet
 * snackbar goes and networkRestored tells the waiting screens to retry.
 */
object NetworkManager {
    val networkRestored = MutableLiveData<Event<Boolean>>()
    private var receiver: BroadcastReceiver? = null

    fun registerReceiver(context: Context) {
        // Repeated offline failures share the one registration.
        if (receiver != null) return
        val newReceiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                if (ViewUtils.isInternetAvailable(receiverContext)) {
                    receiverContext.applicationContext.unregisterReceiver(this)
                    // Clearing it lets the guard above admit the next registration.
                    receiver = null
                    ViewUtils.dismissSnackBar()
                    // LiveData value is set synchronously, which needs the main thread that
                    // delivers broadcasts here.
                    networkRestored.value = Event(true)
                }
            }
        }
        receiver = newReceiver
        context.applicationContext.registerReceiver(newReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
