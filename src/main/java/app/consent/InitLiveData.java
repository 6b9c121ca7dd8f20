/*
 * Turns an ImportResult event stream into ResultState values for observers. It starts at code 0
 * and subscribes from the constructor. Each received integer becomes a new state; an error becomes
 * a state carrying the ImportResult's code, status and message plus the throwable. reload drops
 * the current subscription and subscribes again with a new ImportResult.
 */
package app.consent;

import android.content.Context;

import androidx.lifecycle.LiveData;

import ads.ImportResult;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import logging.Logger;

public class InitLiveData extends LiveData<ResultState> {


  public final Context                context;
  public final CompositeDisposable disposables = new CompositeDisposable();

  public InitLiveData(Context context) {
    this.context = context;
    // Observers see a code 0 state before any event arrives.
    setValue(new ResultState(0));
    subscribeEvents();
  }

  public final void subscribeEvents() {
    final ImportResult importResult = new ImportResult(context);
    disposables.add(importResult.getEvents().subscribeWith(new DisposableObserver<Integer>() {
      @Override
      public void onNext(Integer integer) {
        Logger.debug("received " + integer);
        // postValue allows delivery from any thread, but values posted in quick succession can be
        // merged, so observers may see only the last.
        InitLiveData.this.postValue(new ResultState(integer));
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(e, "received error");
        InitLiveData.this.postValue(new ResultState(importResult.getCode(), importResult.getStatus(), importResult.getMessage(), e));
      }

      @Override
      public void onComplete() {
        Logger.debug("receive init completed event");
      }
    }));
  }


  public void reload() {
    // clear disposes the old observer but, unlike dispose, keeps the container usable for the new
    // subscription.
    disposables.clear();
    subscribeEvents();
  }

}
