/*
 * Supplies ViewModelProvider with a ConsentViewModel built from the stored Application, since that
 * view model has no no-argument constructor.
 */
package app.consent;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ConsentViewModelFactory extends ViewModelProvider.NewInstanceFactory {
  public final Application application;

  public ConsentViewModelFactory(Application application) {
    this.application = application;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    if (modelClass == ConsentViewModel.class) {
      return (T) new ConsentViewModel(application);
    }
    // Any other class yields null instead of an instance.
    return null;
  }
}
