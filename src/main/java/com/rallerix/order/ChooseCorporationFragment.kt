/*
 * Shows the corporations that have an entry for the current order in a single-choice list and lets
 * the user confirm one. The chosen position is held in selectedIndex and survives recreation
 * through the saved-state Bundle. Confirming without a choice shows a snackbar. With a choice, it
 * builds a PreparedOrder from the order and that corporation and navigates to confirmation. The
 * other button goes straight to the order screen.
 */
package com.rallerix.order

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.FragmentChooseCorporationBinding
import com.google.android.material.snackbar.Snackbar
import com.rallerix.blu.R
import com.rallerix.data.remote.model.CorpForTerm
import com.rallerix.models.ConfirmOrderParams
import app.map.ChooseCorporationArgs
import app.order.PreparedOrder
import app.util.SnackbarHelper

class ChooseCorporationFragment : Fragment() {
    private val args: ChooseCorporationArgs by navArgs()
    /**
     * null means nothing is chosen; it is saved as -1.
     */
    private var selectedIndex: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentChooseCorporationBinding.inflate(inflater, container, false)
        // A missing key returns the default -1, and takeIf maps any negative value to null, so a
        // fresh start and a saved "no choice" look the same.
        selectedIndex = savedInstanceState?.getInt("chosenCorporation", -1)?.takeIf { it >= 0 }
        binding.corporationList.setEmptyView(binding.emptyView)
        // Entries without a corporation are dropped here, so adapter positions index this filtered
        // list, not corpsForTerm.
        val corporations = args.params.corpsForTerm.filter { it.corporation != null }

        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_single_choice,
            corporations.map { it.corporation!!.name }.toTypedArray()
        )
        binding.corporationList.setAdapter(adapter)
        // position indexes the filtered corporations list, and onConfirmClicked indexes that same
        // list.
        binding.corporationList.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            selectedIndex = position
        }
        binding.corporationList.setChoiceMode(ListView.CHOICE_MODE_SINGLE)
        binding.orderButton.setOnClickListener { navigateToOrder(it) }
        binding.confirmButton.setOnClickListener { onConfirmClicked(binding, corporations, it) }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Bundle has no nullable int, so -1 stands for no selection, matching the check in
        // onCreateView.
        outState.putInt("chosenCorporation", selectedIndex ?: -1)
    }


    private fun navigateToOrder(it: View) {
        findNavController().navigate(OrderNavigation.Directions.toOrder())
    }

    private fun onConfirmClicked(
        binding: FragmentChooseCorporationBinding,
        corporations: List<CorpForTerm>,
        it: View?
    ) {
        // Copying the property into a local lets the null check smart-cast idx for the indexing
        // below.
        val idx = selectedIndex
        if (idx == null) {
            SnackbarHelper.applyTheme(
                Snackbar.make(binding.root, R.string.nie_wybrales_korporacji, Snackbar.LENGTH_LONG)
            ).show()
        } else {
            val corporation = corporations[idx]
            val preparedOrder = PreparedOrder(
                args.params.orderToCheck,
                corporation,
            )
            val confirmOrderParams = ConfirmOrderParams(
                preparedOrder,
                SystemClock.uptimeMillis()
            )
            findNavController().navigate(OrderNavigation.Directions.toConfirmOrder(confirmOrderParams))
        }
    }
}
