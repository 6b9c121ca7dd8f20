/*
 * Keeps native and interstitial ads cached per ad unit id and reports their progress as LiveData
 * keyed by the same id. Callers reach loadNativeAd through bindNativeAd, preloadNativeAd or
 * loadNativeAdFromResource, each of which gets or creates an AdData first. The loader callback
 * later fills that entry through onNativeAdLoaded and posts the new state. Interstitials go
 * through a load, show, remove cycle tracked in adLoadingMap. Whether dashboard ads show depends
 * on the settings passed to activate and on an entry count that updateAdsConditionIfNeeded
 * refreshes at most every six hours.
 */
package ads

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.dao.StatisticsDao
import app.data.AppSettings

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.eldator.monny.android.MonnyApplication

import logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AdManager {

    /**
     * Entries here are only ever added, never removed. Clearing or releasing resets the AdData but
     * leaves it in the map, so onNativeAdLoaded still finds it.
     */
    private val nativeAdMap = mutableMapOf<String, AdData>()
    private val nativeStateMap = mutableMapOf<String, MutableLiveData<LoadState>>()
    private var userState: AppSettings? = null
    private var adsEnabled = true
    private var entryCount = 0
    private var lastUpdateTime = 0L
    /**
     * The Main dispatcher makes the coroutine in updateAdsConditionIfNeeded write entryCount on
     * the main thread. The SupervisorJob stops one failed launch from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var interstitialAdMap = mutableMapOf<String, InterstitialAd>()
    private val adLoadingMap = mutableMapOf<String, MutableLiveData<Boolean>>()

    /**
     * A null settings leaves everything untouched. adsEnabled goes back to true only when the
     * settings report no media enabled; otherwise an earlier deactivate stays in effect.
     */
    fun activate(settings: AppSettings?) {
        if (settings == null) return
        Logger.debug("[Debug-ad] ad manager activate")
        userState = settings
        if (!settings.isAnyMediaEnabled()) {
            adsEnabled = true
        }
    }

    /**
     * Destroys every cached native ad and sets each state straight to None with a direct value
     * write, so this must run on the main thread. Interstitial entries are kept.
     */
    fun deactivate() {
        Logger.debug("[Debug-ad] ad manager deactivate")
        adsEnabled = false

        nativeAdMap.forEach {
            it.value.clear()
        }
        nativeStateMap.forEach {
            it.value.value = LoadState.None
        }
    }

    /**
     * Creates the LiveData on first use, starting at false, so observers get a value at once.
     * Later calls return the same instance.
     */
    fun getLoadingState(adUnitId: String): LiveData<Boolean> {
        if(adLoadingMap[adUnitId]==null){
            adLoadingMap[adUnitId]=MutableLiveData(false)
        }
        return adLoadingMap[adUnitId]!!
    }

    fun getNativeAd(adUnitId: String): NativeAd? {
        val ad = nativeAdMap[adUnitId]
        return ad?.getNativeAd()
    }

    /**
     * Same lazy creation as getLoadingState, starting at LoadState.None.
     */
    fun getAdState(adUnitId: String): LiveData<LoadState> {
        if (nativeStateMap[adUnitId] == null) {
            nativeStateMap[adUnitId] = MutableLiveData(LoadState.None)
        }
        return nativeStateMap[adUnitId]!!
    }

    /**
     * Returns true when activate has supplied no settings. Otherwise three conditions must all
     * hold: no media enabled, entryCount of at least 100, and at least 14 launch days. For
     * example, 120 entries on day 10 gives false.
     */
    fun shouldShowDashboardAds(): Boolean {
        return userState?.let { settings ->
            Logger.debug("[Debug - showDashboardAds] premium: ${settings.isMediaEnabled()}")
            Logger.debug("[Debug - showDashboardAds] entrycount: ${entryCount.toInt()}")
            Logger.debug("[Debug - showDashboardAds] days: ${settings.getNumDaysLaunching()}")

            !settings.isAnyMediaEnabled() && entryCount >= 100 && settings.getNumDaysLaunching() >= 14
        } ?: true
    }

    /**
     * A cached ad is reused unless forceLoad is set or it is older than 600000 ms. For example, an
     * ad loaded at 1000 and checked at 601000 is exactly 600000 ms old, which is not above the
     * limit, so it is reused. Once the ad is dropped, a loader is built if needed and a request
     * starts only if one is not already running. The result arrives later through
     * onNativeAdLoaded, not within this call.
     */
    fun loadNativeAd(data: AdData, adView: TemplateView?, forceLoad: Boolean = false) {
        val context = MonnyApplication.getAppContext()
        val adUnitId = data.getAdUnitId()
        val ad = data.getNativeAd()

        if (ad != null) {
            if (forceLoad || System.currentTimeMillis() - data.getLoadedTime() > 600000) {
                // destroy after 10min
                Logger.debug("[Debug-ad] ${data.getAdUnitId()} destroy and reload ads")
                // The loader is dropped along with the ad so that a fresh one is built below. The
                // state returns to None synchronously, which requires the main thread.
                data.setNativeAd(null)
                data.setAdLoader(null)
                nativeStateMap[adUnitId]?.value = LoadState.None
                ad?.destroy()
            }
        }

        // This branch still has an ad only when the cached one was fresh. With no view, as in a
        // preload, nothing is shown and the ad stays cached.
        if (data.getNativeAd() != null) {
            adView?.let {
                Logger.debug("[Debug-ad] ${data.getAdUnitId()} set cached ad to view")
                it.setNativeAd(data.getNativeAd())
            }
            return
        }

        if (data.getAdLoader() == null) {
            Logger.debug("[Debug-ad] ${data.getAdUnitId()} create loader")
            // The callbacks capture adUnitId and data, so this loader serves only this entry until
            // it is dropped.
            data.setAdLoader(AdLoader.Builder(context, data.getAdUnitId())
                .forNativeAd { ad: NativeAd ->
                    onNativeAdLoaded(
                        adUnitId,
                        data,
                        ad
                    )
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Logger.debug("[Debug-Ad] ${loadAdError}")
                        setAdState(adUnitId,LoadState.Error)
                        // Every failure posts Error. A failure is logged and recorded to
                        // Crashlytics only when its code is neither internal nor network and its
                        // message contains none of the three listed phrases.
                        if (loadAdError.code != AdRequest.ERROR_CODE_INTERNAL_ERROR &&
                            loadAdError.code != AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            val error = loadAdError.message
                            if (!error.contains("No fill") && !error.contains("No ad config") && !error.contains("Network error")) {
                                FirebaseCrashlytics.getInstance().log(loadAdError.toString())
                                FirebaseCrashlytics.getInstance().recordException(Exception("[Load-NativeAd-Error] ${loadAdError.message}"))
                            }
                        }
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                    .build()).build())
        }

        // A null loader makes this false, so no request is sent, and a load already in flight is
        // not restarted.
        if (data.getAdLoader()?.isLoading == false) {
            Logger.debug("[Debug-ad] ${data.getAdUnitId()} loading ad")
            data.getAdLoader()?.loadAd(AdRequest.Builder().build())
        }

    }

    fun loadInterstitialAd(
        context: Context,
        adUnitId: String
    ) {
        // Loading is skipped while an ad for this unit is cached. Each call made without a cached
        // ad starts a new request.
        if(interstitialAdMap[adUnitId]!=null) return
        InterstitialAd.load(
            context,
            adUnitId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAdMap[adUnitId]=ad
                    // true marks an ad as ready to show. The same flag goes back to false when a
                    // load fails or the ad is shown.
                    setAdLoading(adUnitId,true)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.debug("[Debug-ad] $adError")
                    interstitialAdMap.remove(adUnitId)
                    setAdLoading(adUnitId,false)
                }
            })
    }

    fun bindNativeAd(adView: TemplateView, adUnitId: String, forceLoad: Boolean) {
        var data = nativeAdMap[adUnitId]

        if (data == null) {
            data = AdData(adUnitId = adUnitId)
            nativeAdMap[adUnitId] = data
        }
        loadNativeAd(data, adView, forceLoad)
    }

    fun loadNativeAdFromResource(adUnitResId: Int) {
        val context = MonnyApplication.getAppContext()

        val adUnitId: String = context.resources.getString(adUnitResId)
        var data = nativeAdMap[adUnitId]

        if (data == null) {
            data = AdData(adUnitId = adUnitId)
            nativeAdMap[adUnitId] = data
        }
        loadNativeAd(data, null)
    }

    fun preloadNativeAd(adUnitId: String) {
        var data = nativeAdMap[adUnitId]

        if (data == null) {
            data = AdData(adUnitId = adUnitId)
            nativeAdMap[adUnitId] = data
        }
        loadNativeAd(data, null)
    }



    /**
     * postValue lets SDK callbacks on any thread call this. A LiveData created here holds no value
     * until the post is delivered, unlike the one from getLoadingState.
     */
    fun setAdLoading(adUnitId: String,loading:Boolean){
        var liveData= adLoadingMap[adUnitId]
        if(liveData==null){
            liveData= MutableLiveData<Boolean>()
            adLoadingMap[adUnitId]=liveData
        }
        liveData.postValue(loading)
    }

    /**
     * Uses the same create-and-post pattern for native load states, so it is also callable from
     * the loader's callbacks.
     */
    fun setAdState(
        adUnitId: String,
        state:LoadState){
        var liveData= nativeStateMap[adUnitId]
        if(liveData==null) {
            liveData = MutableLiveData<LoadState>()
            nativeStateMap[adUnitId] = liveData
        }
        liveData.postValue(state)
    }


    /**
     * Does nothing without an activity or a cached ad. The ad is removed right after show, so each
     * interstitial is shown once and the next loadInterstitialAd fetches a new one.
     */
    fun showInterstitialAd( activity: FragmentActivity?,adUnitId: String){
        if(activity==null) return
        val ad=interstitialAdMap[adUnitId]

        if(ad!=null){
            ad?.show(activity)
            interstitialAdMap.remove(adUnitId)
            setAdLoading(adUnitId,false)
        }
    }

    /**
     * Destroys the ad and drops its loader but keeps the AdData in nativeAdMap, so the next bind
     * builds a new loader on the same entry.
     */
    fun releaseNativeAd(adUnitId: String) {
        val data = nativeAdMap[adUnitId]

        if (data != null) {
            data.getNativeAd()?.destroy()
            data.setNativeAd(null)
            data.setAdLoader(null)
            nativeStateMap[adUnitId]?.postValue(LoadState.None)
        }
    }



    /** The entry count runs in the background: the job it returns (null when skipped) ends once the count is in. */
    fun updateAdsConditionIfNeeded(dao: StatisticsDao?): Job? {
        val currentTime = System.currentTimeMillis()
        // Runs only when ads are enabled, at least 21600000 ms have passed since the last run, and
        // media is not enabled. A null userState passes that last check. With a null dao nothing
        // runs and lastUpdateTime stays unchanged, so the next call tries again.
        if (adsEnabled &&
            currentTime - lastUpdateTime >= 6 * 60 * 60 * 1000 && // 6h
            userState?.isMediaEnabled() != true
        ) {
            Logger.debug("[Debug - updateAdsConditionIfNeeded] entered")
            return dao?.run {
                // The time is stamped before the count finishes, so calls within the next six
                // hours skip even while the count is still pending.
                lastUpdateTime = currentTime
                scope.launch {
                    entryCount = getTotals()
                }
            }
        } else {
            Logger.debug("[Debug - updateAdsConditionIfNeeded] skipped")
        }
        return null
    }

    /**
     * Writes into the entry held in nativeAdMap for this unit rather than into the data passed in.
     * When no entry exists, the new ad is destroyed and the state goes to None. The time stamped
     * here drives the 10-minute refresh in loadNativeAd.
     */
    private fun onNativeAdLoaded(adUnitId: String, data: AdData, ad: NativeAd) {
        val cached = nativeAdMap[adUnitId]

        if (cached != null) {
            Logger.debug("[Debug-ad] ${data.getAdUnitId()} loaded")
            cached.setNativeAd(ad)
            cached.setLoadedTime(System.currentTimeMillis())
            setAdState(adUnitId, LoadState.Loaded)
        } else {
            ad.destroy()
            setAdState(adUnitId, LoadState.None)
        }
    }
}
