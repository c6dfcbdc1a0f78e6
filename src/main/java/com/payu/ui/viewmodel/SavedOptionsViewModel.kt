/*
 * Keeps the saved options passed in as PayUSavedCards and removes one when the backend confirms a
 * delete. The screen sets selectedPosition before the delete. onDeleteSavedOptionResponse maps
 * that position onto the list without its SODEXO and CLOSED_LOOP_WALLET entries, removes that
 * entry from the underlying list and republishes it. It then reports the result through
 * deleteResult.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType

/** The vault's saved options and the deletion of one (the one at selectedPosition on screen). */
class SavedOptionsViewModel(application: Application, args: Map<String, Any?>) :
    AndroidViewModel(application), OnDeleteSavedOptionListener {

    val progressEvent = MutableLiveData<Event<Boolean>>()
    val errorResponse = MutableLiveData<ErrorResponse>()
    @Suppress("UNCHECKED_CAST")
    val savedOptionsList = MutableLiveData(args["PayUSavedCards"] as? ArrayList<PaymentMode> ?: ArrayList())
    val deleteResult = MutableLiveData<Boolean?>()
    var selectedPosition: Int = 0

    override fun showProgressDialog(showDialog: Boolean) {
        progressEvent.value = Event(showDialog)
    }

    override fun onError(errorResponse: ErrorResponse) {
        this.errorResponse.value = errorResponse
    }

    /** On success the option goes from the list; positions count the options on screen. */
    override fun onDeleteSavedOptionResponse(isDeleted: Boolean) {
        if (isDeleted) {
            val list = savedOptionsList.value ?: ArrayList()
            // For [SODEXO, CARD A, CARD B], position 1 picks CARD B; a position out of range
            // removes nothing.
            list.filter { it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET }
                .getOrNull(selectedPosition)?.let { list.remove(it) }
            savedOptionsList.value = list
        }
        deleteResult.value = isDeleted
    }
}
