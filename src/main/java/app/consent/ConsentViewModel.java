/*
 * Holds the consent and startup state that the UI observes as LiveData. The constructor first
 * builds an InitLiveData, which starts listening to import events at once, and then asks the
 * consent SDK for a status update. The SDK listener writes its answer into consentStatusData.
 * refresh restarts only the import subscription and leaves consent alone.
 */
package app.consent;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import logging.Logger;

public class ConsentViewModel extends AndroidViewModel {
  /**
   * Stays null until requestConsent runs; it is assigned before the request is sent, so later
   * calls send nothing, even after a failed update.
   */
  public ConsentInformation consentInformation;
  public final MutableLiveData<Boolean> statusData;
  public final   InitLiveData     initData;
  public final   MutableLiveData<ConsentStatus>     consentStatusData;

  public ConsentViewModel(Application application) {
    super(application);
    this.initData = new InitLiveData(application);
    this.statusData = new MutableLiveData<>();
    consentStatusData = new MutableLiveData<>();
    // Must run after consentStatusData is assigned, because the listener captures that field and
    // would otherwise capture null.
    requestConsent();
  }

  public ConsentInformation getConsentInformation() {
    return consentInformation;
  }

  public MutableLiveData<ConsentStatus> getConsentStatusData() {
    return consentStatusData;
  }

  /**
   * Until the SDK answers, the LiveData holds no value, so this returns null; UNKNOWN comes only
   * from the catch.
   */
  public ConsentStatus getConsentStatus() {
    try {
      return consentStatusData.getValue();
    } catch (Exception e) {
      return ConsentStatus.UNKNOWN;
    }
  }

  public LiveData<ResultState> getInitData() {
    return initData;
  }

  public MutableLiveData<Boolean> getStatusData() {
    return statusData;
  }

  // Fetches the consent status once; unknown is published when the update fails.
  public final void requestConsent() {
    if (consentInformation == null) {
      ConsentInformation consentInformation = this.consentInformation = ConsentInformation.getInstance(getApplication());
      String[] publisherIds = {"pub-0000000000000000"};
      final MutableLiveData<ConsentStatus> liveStatusData = consentStatusData;
      consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
          Logger.debug("[main] consent return with value");
          // setValue, unlike postValue, requires the main thread, so this relies on the SDK
          // invoking the listener there.
          liveStatusData.setValue(consentStatus);
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription) {
          Logger.debug("[main] consent return with unknown value");
          liveStatusData.setValue(ConsentStatus.UNKNOWN);
        }
      });
    }
  }

  /**
   * The consent status is not requested again here.
   */
  public void refresh() {
    initData.reload();
  }
}
