/*
 * Hosts a WebView that loads a URL passed in as a navigation argument and shows its load progress
 * and page title. The chrome client drives the progress bar and the action bar title. The view
 * client watches for marker addresses that end the flow and return to payment settings. The
 * binding is kept in a field so onSaveInstanceState can save the WebView's history, and
 * onCreateView restores it when the screen is recreated.
 */
package com.rallerix.payment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.rallerix.blu.R
import app.binding.WebFragmentBinding
import paymentargs.WebFragmentArgs

class WebFragment : Fragment() {

    private val args: WebFragmentArgs by navArgs()
    /**
     * Stays null until onCreateView runs, which is why the save step below uses safe calls.
     */
    private var binding : WebFragmentBinding? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = WebFragmentBinding.inflate(layoutInflater, container, false)

        this.binding = binding

        binding.webView.settings.javaScriptEnabled = true

        binding.webView.settings.useWideViewPort = true

        binding.webView.settings.builtInZoomControls = true

        binding.webView.settings.displayZoomControls = false

        binding.webView.settings.domStorageEnabled = true

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value, for example 40, updates the bar and
                // makes it visible again.
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.progressBar.progress = newProgress
                    binding.progressBar.visibility = View.VISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // The title is the app name, a hyphen and the page title.
                updateTitle("${getString(R.string.nazwa_aplikacji)} - $title")
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any of these addresses closes the page and goes back to the payment settings.
                if (url.contains("about:blank") || url.contains("http://www.invalid") || url.contains("https://www.invalid")) {
                    // Posting defers navigation until this callback has returned, so the fragment
                    // is not replaced while the WebView is still handling the URL.
                    view.post {
                        navigateToPaymentSettings()
                    }
                    // Returning true cancels loading of the marker address.
                    return true
                }

                // Every other URL loads in this WebView as usual.
                return false
            }
        }

        // On first creation the argument URL is loaded. On recreation the saved history and page
        // are restored in place of a fresh load.
        if (savedInstanceState == null)
            binding.webView.loadUrl(args.url)
        else
            binding.webView.restoreState(savedInstanceState)

        // Leaves a marker in the previous screen's saved state.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("addingCard", "addingCard")

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // If no view was created, the binding is null and no WebView state is saved.
        binding?.webView?.saveState(outState)
    }

    private fun navigateToPaymentSettings() {
        val directions = WebFragmentDirections.toPaymentSettings()
        findNavController().navigate(directions)
    }

    private fun updateTitle(title : String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }
}
