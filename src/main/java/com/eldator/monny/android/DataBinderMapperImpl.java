/*
 * Maps layout resource ids to binding objects for the data binding library. A layout id is first
 * turned into a small internal number, and the root view's tag then picks the binding class for
 * that layout variant. A separate tag map answers the reverse question, from root tag to layout
 * id, and convertBrIdToString turns BR variable ids back into names. Unknown layouts give null,
 * and collectDependencies supplies one further mapper from the androidx base adapters package.
 */
package com.eldator.monny.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ChallengeItemBinding;
import app.databinding.ChallengeItemBinding2;
import app.databinding.ChallengeItemBindingImpl;
import app.databinding.LevelItemBinding;
import app.databinding.LevelSelectorBindingImpl;
import app.databinding.QuestChallengeBinding;
import app.databinding.SavingGoalBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks
   * a layout this mapper does not know.
   */
  private static final int LAYOUT_DIALOGEDITSAVING = 1;

  private static final int LAYOUT_FRAGMENTCHALLENGE = 2;

  private static final int LAYOUT_ITEMBUDGETQUEST = 3;

  private static final int LAYOUT_ITEMDURATIONQUEST = 4;

  private static final int LAYOUT_ITEMRECORDINCOMEQUEST = 5;

  private static final int LAYOUT_ITEMSAVINGQUEST = 6;

  /**
   * Keyed by R.layout id and sized for the six layouts the static block puts in.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    // Each R.layout id maps to one internal number, which the switch in getDataBinder uses.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.dialog_edit_saving, LAYOUT_DIALOGEDITSAVING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.fragment_challenge, LAYOUT_FRAGMENTCHALLENGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.item_budget_quest, LAYOUT_ITEMBUDGETQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.item_duration_quest, LAYOUT_ITEMDURATIONQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.item_record_income_quest, LAYOUT_ITEMRECORDINCOMEQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.eldator.monny.android.R.layout.item_saving_quest, LAYOUT_ITEMSAVINGQUEST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an id not put in the static block gives 0, fails the > 0 test and falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant that was inflated. Without it the variant
      // cannot be told apart, so a missing tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGEDITSAVING: {
          // The string literal's equals is called with the tag, so a tag that is not a String
          // never matches and ends in the IllegalArgumentException.
          if ("layout/dialog_edit_saving_0".equals(tag)) {
            return new SavingGoalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_saving is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHALLENGE: {
          // fragment_challenge has two variants, the w360dp one and the default one, and each tag
          // gets its own binding class; any other tag throws.
          if ("layout-w360dp/fragment_challenge_0".equals(tag)) {
            return new LevelSelectorBindingImpl(component, view);
          }
          if ("layout/fragment_challenge_0".equals(tag)) {
            return new LevelItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_challenge is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBUDGETQUEST: {
          if ("layout/item_budget_quest_0".equals(tag)) {
            return new ChallengeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_budget_quest is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDURATIONQUEST: {
          if ("layout/item_duration_quest_0".equals(tag)) {
            return new ChallengeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_duration_quest is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDINCOMEQUEST: {
          if ("layout/item_record_income_quest_0".equals(tag)) {
            return new QuestChallengeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_record_income_quest is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVINGQUEST: {
          if ("layout/item_saving_quest_0".equals(tag)) {
            return new ChallengeItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saving_quest is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in the lookup, since every known id either returns a binding
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, because the tag is read from views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so once the tag check passes this overload returns null for every
      // layout.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * The root tag of each layout variant with its R.layout id, the reverse of the tags checked in
   * getDataBinder.
   */
  private static final HashMap<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<String, Integer>(7);

  static {
    // fragment_challenge appears twice, once per variant tag, so both tags resolve to the same
    // layout id.
    LAYOUT_IDS_BY_TAG.put("layout/dialog_edit_saving_0", com.eldator.monny.android.R.layout.dialog_edit_saving);
    LAYOUT_IDS_BY_TAG.put("layout/fragment_challenge_0", com.eldator.monny.android.R.layout.fragment_challenge);
    LAYOUT_IDS_BY_TAG.put("layout-w360dp/fragment_challenge_0", com.eldator.monny.android.R.layout.fragment_challenge);
    LAYOUT_IDS_BY_TAG.put("layout/item_budget_quest_0", com.eldator.monny.android.R.layout.item_budget_quest);
    LAYOUT_IDS_BY_TAG.put("layout/item_duration_quest_0", com.eldator.monny.android.R.layout.item_duration_quest);
    LAYOUT_IDS_BY_TAG.put("layout/item_record_income_quest_0", com.eldator.monny.android.R.layout.item_record_income_quest);
    LAYOUT_IDS_BY_TAG.put("layout/item_saving_quest_0", com.eldator.monny.android.R.layout.item_saving_quest);
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0. Example: "layout-w360dp/fragment_challenge_0" and
    // "layout/fragment_challenge_0" both return R.layout.fragment_challenge.
    if (tag == null) {
      return 0;
    }
    Integer id = LAYOUT_IDS_BY_TAG.get(tag);
    return id == null ? 0 : id;
  }

  /**
   * The variable name for each BR id the bindings use (1, 2, 4, 5); the layouts name ids 1 and 4
   * differently, so the first layout's names stand for them.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all". Ids not listed, 3 among them, return null.
    switch (localId) {
      case 0: return "_all";
      case 1: return "challenge";
      case 2: return "controller";
      case 4: return "status";
      case 5: return "viewModel";
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
