/*
 * Bottom sheet with a partly bold explanation text, an accept button that closes it, and a
 * purchase group that is revealed once product details for "premium" arrive. The shared
 * AppViewModels LiveData drive it: the premium state and product map set the purchase label and
 * price, and an active state dismisses the sheet. A purchase click starts billing, then observes
 * purchaseResult filtered by the returned request id until an error or a pending result arrives.
 * The binding exists only from onCreateView to onDestroyView, and click subscriptions live in
 * clickGuard, which is cleared with the view.
 */
package app.bottomsheet

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.account.dao.MonnyPremiumState

import app.databinding.WhyAdDialogBinding

import app.extensions.throttleClicks
import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.android.billingclient.api.ProductDetails
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.eldator.monny.android.R

import logging.Logger

import ads.AppViewModels

class WhyAdSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * read outside that window.
     */
    private var _binding: WhyAdDialogBinding? = null
    private val binding get() = _binding!!
    /**
     * Collects both throttled click subscriptions so onDestroyView can drop them together.
     */
    private val clickGuard by lazy { CompositeDisposable() }
    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container can only be found once the dialog is showing, so the peek height is
        // set in the show listener.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // Peek down to the title plus 30% of its height
                val y = binding.title.y
                val height = binding.title.height
                // For example, a title at y = 200 px with a height of 100 px gives (200 +
                // 30.0).toInt() = 230 px.
                behavior.peekHeight = (y + (height * 0.3)).toInt()
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = WhyAdDialogBinding.inflate(inflater, container, false)
        val adText = getString(R.string.why_ad)
        val adHightlightText = getString(R.string.why_ad_highlight)
        val spannableString = SpannableString(adText)
        // The span covers indices 0 until the highlight string's length within adText, so a
        // 10-character highlight bolds the first 10 characters of adText.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, adHightlightText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.content.text = spannableString

        // Initializes the shared view models before onViewCreated attaches observers to them; this
        // is skipped when no context is attached.
        context?.let { AppViewModels.initialize(it) }
        return binding.root
    }

    override fun onDestroyView() {
        clickGuard.clear()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE keeps the group's layout space until onPremiumProductsChanged finds the
        // "premium" product.
        binding.purchaseGroup.visibility = View.INVISIBLE

        // Tying the observers to viewLifecycleOwner ends them with the view, so these
        // binding-touching callbacks stop after onDestroyView.
        AppViewModels.premiumState.observe(viewLifecycleOwner, this::onBillingStateChanged)
        AppViewModels.premiumProducts.observe(viewLifecycleOwner, this::onPremiumProductsChanged)
        binding.acceptAdButton.throttleClicks(800L, clickGuard, action = this::onAcceptClicked)
        binding.purchaseButton.throttleClicks(800L, clickGuard, action = this::onPurchaseClicked)
    }

    private fun onAcceptClicked(value: Any) {
        dismiss()
    }

    private fun onPurchaseClicked(value: Any) {
        startPurchase()
    }

    /**
     * Dismissing does not return early, so the label is still updated. The price comes from the
     * current product map and is null before the products load, which leaves the label unchanged
     * unless a purchase is pending.
     */
    private fun onBillingStateChanged(state: MonnyPremiumState) {
        if (state.active) {
            dismiss()
        }

        val isPurchasePending = state.isPending
        val products = AppViewModels.premiumProducts.value
        val purchaseText = products?.get("premium")
                ?.oneTimePurchaseOfferDetails
                ?.formattedPrice
        showPurchaseStatus(isPurchasePending, purchaseText)
    }

    /**
     * Pending takes priority over price. With no pending purchase and no price, the button text
     * stays as it was.
     */
    fun showPurchaseStatus(isPending: Boolean, priceText: String?) {
        if (isPending) {
            binding.purchaseButton.text = getString(R.string.purchase_pending)
        } else if (priceText != null) {
            binding.purchaseButton.text = resources.getString(R.string.why_ad_dialog_purchase, priceText)
        }
    }

    private fun onPremiumProductsChanged(products: Map<String, ProductDetails>) {
        val premiumDetails = products["premium"]

        if (premiumDetails != null) {
            binding.purchaseGroup.visibility = View.VISIBLE
            val priceText = premiumDetails.oneTimePurchaseOfferDetails?.formattedPrice
            binding.price.text = priceText

            // State and products can arrive in either order, so the label is re-applied here as
            // well. A null state leaves the label untouched.
            val billingState = AppViewModels.premiumState.value
            if (billingState != null) {
                showPurchaseStatus(billingState.isPending, priceText)
            }
        }
    }

    /**
     * Does nothing while a purchase is pending, or when findProduct returns null for "premium".
     */
    private fun startPurchase() {
        val billingState = AppViewModels.premiumState.value
        val isPurchasePending = billingState != null && billingState.isPending
        if (isPurchasePending) return

        val productId = "premium"
        val premiumProductDetails = AppViewModels.findProduct(productId)
        if (premiumProductDetails == null) return

        val purchaseResult = AppViewModels.purchase(premiumProductDetails, activity)
        when (purchaseResult) {
            is AppViewModels.PurchaseResult.PurchaseError -> showMessage(purchaseResult.message)
            is AppViewModels.PurchaseResult.PurchaseInProgress -> {
                showMessage(getString(R.string.error_purchase_inprogress))
            }
            else -> {
                // Any other result carries a request id. Later purchaseResult events are matched
                // against that id.
                val requestId = purchaseResult.id
                AppViewModels.purchaseResult.observe(viewLifecycleOwner) {
                    handlePurchaseEvent(requestId, it)
                }
            }
        }
    }

    private fun handlePurchaseEvent(requestId: Long, result: AppViewModels.PurchaseResult) {
        Logger.log("[Debug - whyAd] $result")
        // Events with another id are ignored, including the last value that LiveData replays to a
        // new observer.
        if (requestId != result.id) return

        when (result) {
            is AppViewModels.PurchaseResult.PurchaseError -> {
                // Error and pending both end tracking by removing every observer this view holds
                // on purchaseResult. Other results keep it observing.
                AppViewModels.purchaseResult.removeObservers(viewLifecycleOwner)
                showMessage(result.message)
            }
            is AppViewModels.PurchaseResult.PurchasePending -> {
                AppViewModels.purchaseResult.removeObservers(viewLifecycleOwner)
            }
            else -> {}
        }
    }

    /**
     * Shows nothing when detached from a context. The OK button has no listener and only closes
     * the alert.
     */
    private fun showMessage(message: String) {
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(message)
            builder.setNeutralButton("OK", null)
            builder.create().show()
        }
    }

    companion object {

    }
}
