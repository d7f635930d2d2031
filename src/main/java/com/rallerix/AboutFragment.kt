/*
 * Shows an about screen whose title carries a fixed version string and whose back button opens the
 * privacy policy URI from the loaded app config in an external viewer.
 */
package com.rallerix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rallerix.blu.R
import app.config.AppConfigLoader
import app.binding.AboutFragmentBinding

class AboutFragment : Fragment() {
	/**
	 * Assigned in onCreate, which the fragment lifecycle runs before onCreateView, so the click
	 * handler always finds it set.
	 */
	private lateinit var appConfigService: AppConfigLoader

	private fun openPrivacyPolicy(view: View) {
		val url = appConfigService.config.privacyPolicyUri
		startActivity(Intent(Intent.ACTION_VIEW, url))
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val binding = AboutFragmentBinding.inflate(inflater, container, false)
		binding.titleText.text = getString(R.string.version, "3.88")
		binding.backButton.setOnClickListener { view -> openPrivacyPolicy(view) }
		return binding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		appConfigService = AppConfigLoader.getInstance(requireContext())
	}
}
