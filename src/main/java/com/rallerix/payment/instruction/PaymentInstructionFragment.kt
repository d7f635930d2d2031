/*
 * Shows payment instructions in a ViewPager2 with a row of bullet indicators, and drives both from
 * a view model. Swipes report the selected page to the view model. Its selectedPage LiveData then
 * redraws the bullets and moves the pager, so the view model holds the current page. A swipe that
 * comes to rest on the last page without settling is reported to the view model, and its
 * navigate-to-settings event opens the settings screen.
 */
package com.rallerix.payment.instruction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.rallerix.blu.R
import app.binding.PaymentInstructionBinding
import app.order.Event
import instruction.PaymentInstructionViewModel
import instruction.PaymentPageAdapter
import logging.Logger

/**
 * Screen with paged payment instructions and a page indicator.
 */
class PaymentInstructionFragment : Fragment() {
    /**
     * Scoped to this fragment, so the pager callback, the observer and drawIndicators all read the
     * same indicators list and page state.
     */
    private val viewModel by viewModels<PaymentInstructionViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = PaymentInstructionBinding.inflate(layoutInflater, container, false)
        val adapter = PaymentPageAdapter()
        // The size of this same list sets both the number of pages and the number of bullets that
        // drawIndicators draws.
        adapter.submitList(viewModel.indicators)
        binding.instructionPager.adapter = adapter
        binding.instructionPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            // Starts idle, so the first idle report after a plain drag counts as unsettled.
            private var lastScrollState: Int = ViewPager2.SCROLL_STATE_IDLE

            override fun onPageScrollStateChanged(state: Int) {
                Logger.log("onPageScrollStateChanged() called with: state = [$state]")
                // The pager came to rest on the last page without settling, i.e. a swipe past the end.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (lastScrollState != ViewPager2.SCROLL_STATE_SETTLING) {
                        // With 4 indicators the last index is 3, so only an idle report while on
                        // page 3 notifies the view model.
                        if (binding.instructionPager.currentItem == viewModel.indicators.size - 1) {
                            viewModel.onLastPageScrolled()
                        }
                    }
                }
                // Stored after the check, so the next call compares against the state that came
                // before it.
                lastScrollState = state
            }

            // The page is not drawn here; the selectedPage observer below redraws the bullets once
            // the view model publishes the change.
            override fun onPageSelected(position: Int) {
                viewModel.onPageSelected(position)
            }
        })
        // Bound to the view lifecycle, so a recreated view re-observes and redraws from the
        // current value.
        viewModel.selectedPage.observe(viewLifecycleOwner) { selectedPage ->
            drawIndicators(binding, selectedPage)
            binding.instructionPager.setCurrentItem(selectedPage, true)
        }
        Event.observe(
            viewModel.navigateToSettingsEvent,
            viewLifecycleOwner,
            { findNavController().navigate(PaymentInstructionDirections.actionToSettings()) },
        )
        return binding.root
    }

    /**
     * Clears the row, then adds one bullet per indicator, colored colorPrimary at the selected
     * position and colorPrimaryDark elsewhere. With 3 indicators and selection 1, the row reads
     * dark, primary, dark.
     */
    private fun drawIndicators(binding: PaymentInstructionBinding, selectedPosition: Int) {
        binding.contentLayout.removeAllViews()
        for (i in 0 until viewModel.indicators.size) {
            val textView = TextView(requireContext())
            // Parsed as HTML so the numeric entity shows as a character rather than as literal
            // text.
            textView.text = HtmlCompat.fromHtml("&#8226", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The float overload of setTextSize is in sp units.
            textView.textSize = 35f
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selectedPosition == i) R.color.colorPrimary else R.color.colorPrimaryDark,
                ),
            )
            binding.contentLayout.addView(textView)
        }
    }
}
