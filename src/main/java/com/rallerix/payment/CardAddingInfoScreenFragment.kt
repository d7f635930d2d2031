/*
 * Shows an information screen whose save button opens the web screen with the URL this screen
 * received as a navigation argument. The binding stays local to onCreateView, and the click
 * listener reads the arguments only when the button is pressed.
 */
package com.rallerix.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.AddingInfoScreenBinding
import paymentargs.CardAddingInfoArgs

class CardAddingInfoScreenFragment : Fragment() {

    private val args: CardAddingInfoArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = AddingInfoScreenBinding.inflate(layoutInflater, container, false)

        // Each press builds fresh directions from the argument URL and navigates to the web
        // destination.
        binding.saveButton.setOnClickListener {
            val directions =
                CardAddingInfoScreenFragmentDirections.toWeb(args.url)

            findNavController().navigate(directions)
        }

        return binding.root
    }
}
