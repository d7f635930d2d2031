/*
 * Shows the saved trip history and lets the user open or delete an entry. SettingsPreferences is
 * created in onCreate, and trips are reloaded on every onResume, so the list picks up changes made
 * while the fragment was away. A map tap navigates to the order screen with the trip wrapped in
 * OrderParams. A removal goes through a confirmation dialog, then updates the adapter and writes
 * the shortened list back.
 */
package com.rallerix.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.rallerix.blu.R
import com.rallerix.models.OrderParams
import app.binding.HistoricalOrderBinding
import app.model2.HistoricalOrder
import androidx.navigation.fragment.NavHostFragment
import app.settings.SettingsPreferences

class HistoricalOrderFragment : Fragment() {
    private lateinit var binding: HistoricalOrderBinding
    private lateinit var adapterHistoricalOrder: HistoricalOrderAdapter
    private lateinit var preferences: SettingsPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HistoricalOrderBinding.inflate(inflater, container, false)
        // Function references satisfy the adapter's fun interface parameters.
        adapterHistoricalOrder = HistoricalOrderAdapter(::onMapClick, ::onRemoveClick)
        binding.orderList.adapter = adapterHistoricalOrder
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        updateOrders(preferences.trips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set here so it exists before onResume reads trips; requireContext works because the
        // fragment is already attached when onCreate runs.
        preferences = SettingsPreferences(requireContext())
        super.onCreate(savedInstanceState)
    }

    private fun onMapClick(order: HistoricalOrder) {
        openOrderFragment(order)
    }

    private fun onRemoveClick(position: Int) {
        showRemoveConfirmation(position)
    }

    private fun updateOrders(orders: List<HistoricalOrder>) {
        adapterHistoricalOrder.submitList(orders)
        // setEmpty drives the layout's empty state from the same list that the adapter shows.
        binding.setEmpty(orders.isEmpty())
        binding.executePendingBindings()
    }

    private fun openOrderFragment(order: HistoricalOrder) {
        val params = OrderParams(order)
        val direction = FragmentHistoricalOrderDirections.toFragmentOrder(params)
        NavHostFragment.findNavController(this).navigate(direction)
    }

    private fun showRemoveConfirmation(position: Int) {
        // The position was captured when the menu item was clicked and is used as-is when OK is
        // pressed.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.przejazd)
            .setMessage(R.string.potwierdzenie_usuniecia_adresu_przejazdu)
            .setPositiveButton(android.R.string.ok) { _, _ -> removeOrderAt(position) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun removeOrderAt(position: Int) {
        // currentList is read-only, so it is copied before removal; with three trips and position
        // 1, the new list keeps trips 0 and 2, and that list is both shown and saved.
        val orders = adapterHistoricalOrder.currentList.toMutableList().apply {
            removeAt(position)
        }
        updateOrders(orders)
        // The stored trips change only once commit is called.
        val editor = preferences.edit()
        editor.setTrips(orders)
        editor.commit()
    }
}
