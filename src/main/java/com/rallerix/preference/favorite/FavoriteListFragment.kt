/*
 * Lists the saved favorite addresses and lets the user add, re-point, rename or delete them,
 * committing the whole list to the settings store after each change. One mutable copy of the
 * stored list is shared with the adapter, so each edit changes that copy and then calls
 * notifyDataSetChanged. New and changed locations are picked on another screen and come back
 * through the back stack entry's saved state. AddressUpdateHandler then passes them to
 * saveAddress.
 */
package com.rallerix.preference.favorite

import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import app.settings.SettingsPreferences
import androidx.navigation.fragment.NavHostFragment
import app.util.TextInputDialog
import app.binding.FavoriteFragmentBinding

class FavoriteListFragment : Fragment() {

    /**
     * The adapter is built on the same list instance as addresses, so changes there appear after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private lateinit var adapter: FavoriteAdapter
    private lateinit var addresses: MutableList<FavoriteAddress>
    private lateinit var settingsStore: SettingsPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FavoriteFragmentBinding.inflate(layoutInflater, container, false)
        binding.fab.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(FavoriteListFragmentDirections.actionToChooseLocation())
        }
        binding.favoriteList.setEmptyView(binding.infoView)
        addresses = settingsStore.favoriteAddresses.toMutableList()
        adapter = FavoriteAdapter(requireContext(), addresses)
        binding.favoriteList.adapter = adapter
        registerForContextMenu(binding.favoriteList)
        // A tap opens the same context menu as a long press, so every row action goes through
        // onContextItemSelected.
        binding.favoriteList.setOnItemClickListener { _, view, _, _ ->
            view.showContextMenu()
        }
        // The chosen address comes back through the current back stack entry
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { stateHandle ->
            stateHandle
                .getLiveData<FavoriteAddress>("address")
                .observe(
                    viewLifecycleOwner,
                    ObserverWrapper(AddressUpdateHandler(stateHandle, this))
                )
        }
        return binding.root
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        activity?.menuInflater?.inflate(R.menu.menu_ulubiony_adres, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The cast relies on the menu being registered only on the list view, whose menu info
        // carries the position of the tapped row.
        val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
        return when (item.itemId) {
            // Sends the row index and the current address to the chooser, so the result can
            // replace that entry in place.
            R.id.zmienAdres -> {
                NavHostFragment.findNavController(this).navigate(
                    FavoriteListFragmentDirections.actionToChooseLocation(
                        menuInfo.position,
                        addresses[menuInfo.position]
                    )
                )
                true
            }
            R.id.zmienNazwe -> {
                // The dialog starts with the current name. On confirm, the name is changed in
                // place, the list is refreshed and saved, and the dialog is closed.
                TextInputDialog(requireContext(), addresses[menuInfo.position].specialName)
                    .setTextListener { d, text, _ ->
                        addresses[menuInfo.position].specialName = text
                        adapter.notifyDataSetChanged()
                        val editor = settingsStore.edit()
                        editor.setFavoriteAddresses(addresses)
                        editor.commit()
                        d.cancel()
                    }
                    .show()
                true
            }
            R.id.usun -> {
                // Removing by position shifts later rows up. The remaining list is then saved as a
                // whole and redrawn.
                addresses.removeAt(menuInfo.position)
                val editor = settingsStore.edit()
                editor.setFavoriteAddresses(addresses)
                editor.commit()
                adapter.notifyDataSetChanged()
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because onCreateView reads it, and the fragment lifecycle runs onCreate
        // before onCreateView.
        settingsStore = SettingsPreferences(requireContext())
    }

    /**
     * A null id marks a new address. The user names it first, and it is appended and saved only
     * inside the dialog's text listener.
     */
    internal fun saveAddress(addressId: Int?, address: FavoriteAddress) {
        if (addressId == null) {
            TextInputDialog(requireContext(), address.specialName)
                .setTextListener { d, text, _ ->
                    address.specialName = text
                    addresses.add(address)
                    adapter.notifyDataSetChanged()
                    val editor = settingsStore.edit()
                    editor.setFavoriteAddresses(addresses)
                    editor.commit()
                    d.cancel()
                }
                .show()
        } else {
            // An existing entry keeps its old custom name, and only the location changes. For
            // example, with id 2 the third row gets the new address but keeps the name it already
            // had.
            address.specialName = addresses[addressId].specialName
            addresses[addressId] = address
            adapter.notifyDataSetChanged()
            val editor = settingsStore.edit()
            editor.setFavoriteAddresses(addresses)
            editor.commit()
        }
    }

    private inner class FavoriteAdapter(context: Context, objects: List<FavoriteAddress>) :
        ArrayAdapter<FavoriteAddress>(context, 0, objects) {

        /**
         * A recycled row is reused when one is given. Its two text views come from the holder
         * stored in its tag, so the layout is not searched again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                // The built-in two-line layout shows the custom name on top and the formatted
                // address below.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
                holder = ViewHolder()
                holder.nameView = view.findViewById(android.R.id.text1)
                holder.detailView = view.findViewById(android.R.id.text2)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            getItem(position)?.let {
                holder.nameView?.text = it.specialName
                holder.detailView?.text = it.getFormattedAddress()
            }

            return view
        }

        private inner class ViewHolder {

            internal var nameView: TextView? = null
            internal var detailView: TextView? = null

        }

    }
}
