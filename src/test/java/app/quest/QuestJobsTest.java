package app.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.challenge.QuestListActivity;
import com.eldator.monny.android.controller.LevelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.dao.PurchaseState;
import app.challenge.ui.DurationChallengeViewHolder;
import quest.local.QuestLocalData;

/** The challenge: from the dashboard's quest container to the level map, the quest list and the completed screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestJobsTest {

    @Test
    public void questContainerWhileLockedWelcomesThenAcceptOpensLevelMapAndFirstQuest() throws Exception {
        Intent next = acceptWelcome(StartApp.FirstScreen.launch());
        assertEquals(QuestListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A-1", next.getStringExtra("key_level_name"));
    }

    @Test
    public void acceptingTheFirstQuestStoresItAcceptedAndFadesIn() throws Exception {
        AppCompatActivity list = Robolectric.buildActivity(QuestListActivity.class,
                acceptWelcome(StartApp.FirstScreen.launch())).setup().get();
        StartApp.FirstScreen.settle();
        holder(list, 0).binding.acceptButton.performClick();
        StartApp.FirstScreen.settle();
        assertEquals(PurchaseState.ACCEPTED, quests(list).getProgressMap().get("A-1").getStatus());
        assertTrue(list.getSharedPreferences("quest_local_data", 0).getString("progress_A-1", "").contains("ACCEPTED"));
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("ChallengeAcceptedDialog"));
    }

    /** Taps the quest container, then Accept on the welcome dialog; returns the quest list the level map starts. */
    static Intent acceptWelcome(Activity activity) throws Exception {
        activity.findViewById(R.id.quest_container).performClick();
        StartApp.FirstScreen.settle();
        DialogFragment welcome = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentByTag("ChallengeWelcomeDialog");
        welcome.requireView().findViewById(R.id.challenge_accept).performClick();
        StartApp.FirstScreen.settle();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LevelController);
        return shadowOf(activity).getNextStartedActivity();
    }

    static DurationChallengeViewHolder holder(Activity list, int position) {
        return (DurationChallengeViewHolder) ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    static QuestLocalData quests(Activity activity) {
        return ((MonnyApplication) activity.getApplication()).getRepository();
    }
}
