/*
 * initialize builds one BillingClient and, once connected, refresh fills premiumProducts with the
 * premium product and premiumState with owned purchases. purchase launches Play's flow and sets
 * purchasing. Play then calls onPurchasesUpdated, which clears purchasing, updates premiumState
 * and posts the outcome on purchaseResult. The public LiveData fields are read-only to callers,
 * and this object casts them to MutableLiveData to post from billing callbacks.
 */
package ads

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.account.dao.MonnyPremiumState

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import logging.Logger

/**
 * The premium purchase through Google Play Billing: the "premium" one-time product, the user's
 * premium state and the results of purchases started from the premium page or the why-ad sheet.
 */
object AppViewModels {

    /**
     * Each result carries the id that purchase handed out, so a caller can match a later
     * purchaseResult to its own call.
     */
    sealed class PurchaseResult(val id: Long) {
        class PurchaseSuccess(id: Long) : PurchaseResult(id)
        class PurchaseInProgress(id: Long) : PurchaseResult(id)
        class PurchasePending(id: Long) : PurchaseResult(id)
        class PurchaseError(id: Long, val message: String) : PurchaseResult(id)
    }

    val premiumState: LiveData<MonnyPremiumState> = MutableLiveData()
    val premiumProducts: LiveData<Map<String, ProductDetails>> = MutableLiveData()
    val purchaseResult: LiveData<PurchaseResult> = MutableLiveData()

    private var client: BillingClient? = null
    /**
     * Incremented on every purchase call, refused ones included, so ids only grow.
     * onPurchasesUpdated tags its outcome with the current value, the latest call's id.
     */
    private var purchaseId = 0L
    /**
     * While true, purchase returns PurchaseInProgress without launching a second flow.
     */
    private var purchasing = false

    /**
     * Connects once to Play and then reloads the product and the user's purchases on every call.
     */
    fun initialize(context: Context) {
        // Built once with the application context and kept, so later calls reuse the same client
        // and listener.
        val billingClient = client ?: BillingClient.newBuilder(context.applicationContext)
            .setListener(this::onPurchasesUpdated)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build().also { client = it }
        // A connected client only reloads, so repeated initialize calls start no new connection.
        if (billingClient.isReady) {
            refresh(billingClient)
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                Logger.debug("[Debug-billing] setup ${result.responseCode}")
                // A failed setup posts a state built from no purchases, which has every premium
                // flag false.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) refresh(billingClient)
                else updateState(emptyList())
            }

            override fun onBillingServiceDisconnected() {
                Logger.debug("[Debug-billing] disconnected")
            }
        })
    }

    fun findProduct(productId: String): ProductDetails? = premiumProducts.value?.get(productId)

    /**
     * Opens Play's purchase flow. The outcome arrives later on purchaseResult under the returned id.
     */
    fun purchase(details: ProductDetails, activity: Activity?): PurchaseResult {
        val id = ++purchaseId
        if (purchasing) return PurchaseResult.PurchaseInProgress(id)
        val billingClient = client
        // Nothing is launched here and purchasing stays false, so a later call can try again.
        if (activity == null || billingClient == null || !billingClient.isReady) {
            return PurchaseResult.PurchaseError(id, "Google Play Billing is not available")
        }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build()
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            return PurchaseResult.PurchaseError(id, result.debugMessage)
        }
        // PurchaseSuccess here only means Play opened the flow; whether the user paid arrives
        // later on purchaseResult.
        purchasing = true
        return PurchaseResult.PurchaseSuccess(id)
    }

    private fun refresh(billingClient: BillingClient) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("premium").setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { _, details ->
            (premiumProducts as MutableLiveData).postValue(details.associateBy { it.productId })
        }
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) updateState(purchases)
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Cleared on every response, cancellation included, so the next purchase can launch.
        purchasing = false
        val premium = purchases?.firstOrNull { it.products.contains("premium") }
        val outcome = when {
            // A non-OK code, such as a cancelled flow, or an update without the premium product
            // becomes an error carrying Play's debug message.
            result.responseCode != BillingClient.BillingResponseCode.OK || premium == null ->
                PurchaseResult.PurchaseError(purchaseId, result.debugMessage)
            premium.purchaseState == Purchase.PurchaseState.PENDING -> PurchaseResult.PurchasePending(purchaseId)
            else -> PurchaseResult.PurchaseSuccess(purchaseId)
        }
        // premiumState changes only when the update holds the premium purchase.
        if (premium != null) updateState(listOf(premium))
        (purchaseResult as MutableLiveData).postValue(outcome)
    }

    private fun updateState(purchases: List<Purchase>) {
        val premium = purchases.firstOrNull { it.products.contains("premium") }
        // Only PURCHASED counts as premium, PENDING sets just the pending flag, and with no
        // premium purchase every flag is false.
        val purchased = premium?.purchaseState == Purchase.PurchaseState.PURCHASED
        (premiumState as MutableLiveData).postValue(MonnyPremiumState(
            purchased, premium?.orderId ?: "", purchased, false,
            premium?.purchaseState == Purchase.PurchaseState.PENDING, false, false, false))
    }
}
