package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.ui.R
import com.payu.ui.viewmodel.ActivityViewModel

/**
 * The card screen (add a card, or a meal card when initiated_from is "Sodexo"); its form and
 * handlers come with the card screen's own work.
 */
class CardFragment : Fragment() {
    var activityViewModel: ActivityViewModel? = null
    var initiatedFrom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initiatedFrom = arguments?.getSerializable("initiated_from") as? String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activityViewModel = ViewModelProvider(requireActivity())[ActivityViewModel::class.java]
        return inflater.inflate(R.layout.fragment_add_card, container, false)
    }
}
