package app.consent;

import android.content.Context;

import androidx.lifecycle.LiveData;

import ads.ImportResult;
import logging.Logger;

public class InitLiveData extends LiveData<ResultState> {


  public final Context                context;
  public final j7.a_2 disposables = new j7.a_2();

  public InitLiveData(Context context) {
    this.context = context;
    // Code 0 is the first state, set before the subscription below can report anything.
    o(new ResultState(0));
    subscribeEvents();
  }

  public final void subscribeEvents() {
    final ImportResult importResult = new ImportResult(context);
    // Each call builds a fresh ImportResult, which is how reload starts over.
    disposables.a(importResult.getEvents().j(new u7.a_2<Integer>() {
      @Override
      public void b(Integer integer) {
        Logger.debug("received " + integer);
        // Every received integer becomes a code-only state with status None.
        InitLiveData.this.l(new ResultState(integer));
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(e, "received error");
        // On error, code, status and message come from the same ImportResult that raised it,
        // paired with the throwable.
        InitLiveData.this.l(new ResultState(importResult.getCode(), importResult.getStatus(), importResult.getMessage(), e));
      }

      @Override
      public void onComplete() {
        Logger.debug("receive init completed event");
      }
    }));
  }


  public void reload() {
    subscribeEvents();
  }

}
