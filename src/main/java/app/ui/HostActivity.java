package app.ui;

import ads.AccountSession;
import ads.ModelRegistry;

/** The activity that hosts the AppFragment dialogs: it gives them the account session and the models. */
public interface HostActivity {
    AccountSession getAccountSession();

    ModelRegistry getModelRegistry();
}
