package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import adapter.FlagBindingAdapter;
import app.account.dao.PurchaseState;
import app.saving.QuestViewModel;
import callback.ClickHandler;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.LevelController;

/**
 * Binds nine level views and nine line/path views to QuestViewModel, and routes level
 * clicks to LevelController.
 */
public class LevelItemBinding extends PanelDataBinding implements ClickHandler.ClickCallback {
   // Views without binding expressions, mapped to their index in the bindings array
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags;
   public final ScrollView scrollView;
   public final View.OnClickListener mCallback97;
   public final View.OnClickListener mCallback98;
   public final View.OnClickListener mCallback95;
   public final View.OnClickListener mCallback96;
   public final View.OnClickListener mCallback93;
   public final View.OnClickListener mCallback94;
   public final View.OnClickListener mCallback99;
   public final View.OnClickListener mCallback92;
   public final View.OnClickListener mCallback100;

   static {
      sViewsWithIds.put(R.id.imageView19, 19);
      sViewsWithIds.put(R.id.imageView6, 20);
      sViewsWithIds.put(R.id.imageView8, 21);
      sViewsWithIds.put(R.id.imageView7, 22);
      sViewsWithIds.put(R.id.imageView12, 23);
      sViewsWithIds.put(R.id.imageView11, 24);
      sViewsWithIds.put(R.id.imageView16, 25);
      sViewsWithIds.put(R.id.imageView17, 26);
      sViewsWithIds.put(R.id.imageView18, 27);
      sViewsWithIds.put(R.id.imageView20, 28);
      sViewsWithIds.put(R.id.imageView14, 29);
      sViewsWithIds.put(R.id.path2, 30);
      sViewsWithIds.put(R.id.path1, 31);
      sViewsWithIds.put(R.id.path3, 32);
      sViewsWithIds.put(R.id.imageView4, 33);
      sViewsWithIds.put(R.id.addNewProgress, 34);
      sViewsWithIds.put(R.id.test_pass, 35);
      sViewsWithIds.put(R.id.reset, 36);
   }

   public LevelItemBinding(DataBindingComponent bindingComponent, View root) {
      // 37 is one past the highest index, 36, used for this layout.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 37, null, sViewsWithIds));
   }

   public LevelItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Indices 0–18 are taken directly here, and 19–36 come from sViewsWithIds.
      super(bindingComponent, root, 11, (Button)bindings[34], null, (ImageView)bindings[24], (ImageView)bindings[23], null, (ImageView)bindings[29], (ImageView)bindings[25], (ImageView)bindings[26], (ImageView)bindings[27], (ImageView)bindings[19], (ImageView)bindings[28], (ImageView)bindings[33], null, (ImageView)bindings[20], (ImageView)bindings[22], (ImageView)bindings[21], null, (ImageView)bindings[3], (ImageView)bindings[1], (ImageView)bindings[5], (ImageView)bindings[7], (ImageView)bindings[9], (ImageView)bindings[11], (ImageView)bindings[14], (ImageView)bindings[13], (ImageView)bindings[17], (ImageView)bindings[4], (ImageView)bindings[2], (ImageView)bindings[6], (ImageView)bindings[8], (ImageView)bindings[10], (ImageView)bindings[12], (ImageView)bindings[15], (ImageView)bindings[16], (ImageView)bindings[18], (ImageView)bindings[31], (ImageView)bindings[30], (ImageView)bindings[32], (Button)bindings[36], (Button)bindings[35]);
      // This marks everything dirty, but invalidateAll at the end replaces it with 8192 by plain
      // assignment.
      this.mDirtyFlags = -1L;
      // These tags are the only per-level identity that reaches onStartQuestClicked, which
      // receives the clicked view.
      this.imageSeventeen.setTag("A-1");
      this.imageEighteen.setTag("A-2");
      this.imageNineteen.setTag("A-3");
      this.imageTwenty.setTag("A-4");
      this.imageTwentyOne.setTag("A-5");
      this.imageTwentyTwo.setTag("A-6");
      this.imageTwentyThree.setTag("A-7");
      this.imageTwentyFour.setTag("A-8");
      this.imageTwentyFive.setTag("A-9");
      this.scrollView = (ScrollView)bindings[0];
      this.scrollView.setTag((Object)null);
      this.imageTwentySix.setTag((Object)null);
      this.imageTwentySeven.setTag((Object)null);
      this.imageTwentyEight.setTag((Object)null);
      this.imageTwentyNine.setTag((Object)null);
      this.imageThirty.setTag((Object)null);
      this.imageThirtyOne.setTag((Object)null);
      this.imageThirtyTwo.setTag((Object)null);
      this.imageThirtyThree.setTag((Object)null);
      this.imageThirtyFour.setTag((Object)null);
      this.setRootTag(root);
      // The second argument is the sourceId that onClick switches on. Ids 1–9 are in use, one per
      // level view.
      this.mCallback97 = new ClickHandler(this, 6);
      this.mCallback98 = new ClickHandler(this, 7);
      this.mCallback95 = new ClickHandler(this, 4);
      this.mCallback96 = new ClickHandler(this, 5);
      this.mCallback93 = new ClickHandler(this, 2);
      this.mCallback94 = new ClickHandler(this, 3);
      this.mCallback99 = new ClickHandler(this, 8);
      this.mCallback92 = new ClickHandler(this, 1);
      this.mCallback100 = new ClickHandler(this, 9);
      this.invalidateAll();
   }

   @Override
   public void setController(LevelController controller) {
      this.mController = controller;
      synchronized (this) {
         // Bit 2048 is tested by no step in k(). It only makes q() report pending work.
         this.mDirtyFlags |= 2048L;
      }

      this.notifyPropertyChanged(2);
      super.requestRebind();
   }

   @Override
   public void setViewModel(QuestViewModel viewModel) {
      this.mViewModel = viewModel;
      synchronized (this) {
         // Bit 4096 is part of every recompute mask, so a new view model re-reads all eleven
         // LiveData sources.
         this.mDirtyFlags |= 4096L;
      }

      this.notifyPropertyChanged(5);
      super.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      if (2 == variableId) {
         setController((LevelController) variable);
      } else if (5 == variableId) {
         setViewModel((QuestViewModel) variable);
      } else {
         return false;
      }
      return true;
   }

   public void invalidateAll() {
      synchronized (this) {
         // This is plain assignment rather than OR, which drops any other pending bits. That is
         // harmless, because 8192 is in every mask and forces every step.
         this.mDirtyFlags = 8192L;
      }

      this.requestRebind();
   }

   /**
    * Each onChangeFieldN sets bit 1 << N, where N is the localFieldId. Only fieldId 0 marks the
    * binding dirty; any other id returns false and changes nothing.
    */
   public final boolean onChangeField0(MutableLiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField4(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 16L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField7(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 128L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField9(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 512L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField1(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField5(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 32L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField10(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 1024L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField2(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 4L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField6(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 64L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField8(LiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 256L;
            return true;
         }
      }
      return false;
   }

   public final boolean onChangeField3(MutableLiveData field, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.mDirtyFlags |= 8L;
            return true;
         }
      }
      return false;
   }

   @Override
   public void onClick(int sourceId, View callbackArg) {
      int controllerPresent = 1;
      LevelController controllerVar;
      switch(sourceId) {
      case 1:
         // With no controller set, the click is dropped silently. The field is read at click time,
         // so a controller set later takes effect without rebinding.
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 2:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 3:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 4:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 5:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 6:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 7:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 8:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
         break;
      case 9:
         controllerVar = this.mController;
         if (controllerVar == null) {
            controllerPresent = 0;
         }

         if (controllerPresent != 0) {
            controllerVar.onStartQuestClicked(callbackArg);
         }
      }

   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reading and clearing under the lock means a change that arrives during this pass sets a
      // fresh bit for the next pass instead of being wiped.
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      QuestViewModel viewModelVar = this.mViewModel;
      boolean waitingA1;
      boolean waitingA2;
      boolean waitingA3;
      boolean waitingA4;
      boolean waitingA5;
      boolean waitingA6;
      boolean waitingA7;
      boolean waitingA8;
      boolean waitingA9;
      int visibilityA1;
      int visibilityA2;
      int visibilityA3;
      int visibilityA4;
      int visibilityA5;
      int visibilityA6;
      int visibilityA7;
      int visibilityA8;
      int visibilityA9;
      Drawable drawableA1;
      Drawable drawableA2;
      Drawable drawableA3;
      Drawable drawableA4;
      Drawable drawableA5;
      Drawable drawableA6;
      Drawable drawableA7;
      Drawable drawableA8;
      Drawable drawableA9;
      // 14335 is bits 0–10 plus 4096 and 8192, leaving out 2048. A controller change alone
      // recomputes nothing here, because onClick reads the controller field at click time.
      if ((dirtyFlags & 14335L) != 0L) {
         // 12289 is 8192 | 4096 | 1: redo this on a full invalidate, a new view model, or a change
         // in field 0. Every per-field mask below has this form: 12288 plus that field's bit 1 <<
         // n.
         long lastNotLockedFlags = dirtyFlags & 12289L;
         if (lastNotLockedFlags != 0L) {
            LiveData lastNotLockedIndex;
            if (viewModelVar != null) {
               lastNotLockedIndex = viewModelVar.getLastNotLockedIndex();
            } else {
               lastNotLockedIndex = null;
            }

            // The first argument must equal the localFieldId that u() routes to onChangeField0,
            // which sets bit 1, the bit this block tests. Keep all three in step when adding or
            // moving a field.
            this.updateLiveDataRegistration(0, lastNotLockedIndex);
            // A null LiveData is passed on here as a null value.
            int unlockedIndex = ViewDataBinding.safeUnbox(lastNotLockedIndex != null ? (Integer)lastNotLockedIndex.getValue() : null);
            // A level counts as unlocked when its zero-based position is at most the index. For
            // example, index 3 gives A1–A4 their colour icon and A5–A9 their gray one.
            boolean unlockedA4 = unlockedIndex >= 3;
            boolean unlockedA1 = unlockedIndex >= 0;
            boolean unlockedA7 = unlockedIndex >= 6;
            boolean unlockedA5 = unlockedIndex >= 4;
            boolean unlockedA2 = unlockedIndex >= 1;
            boolean unlockedA8 = unlockedIndex >= 7;
            boolean unlockedA3 = unlockedIndex >= 2;
            boolean unlockedA6 = unlockedIndex >= 5;
            boolean unlockedA9 = unlockedIndex >= 8;
            if (lastNotLockedFlags != 0L) {
               dirtyFlags |= unlockedA4 ? 34359738368L : 17179869184L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA1 ? 2199023255552L : 1099511627776L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA7 ? 549755813888L : 274877906944L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA5 ? 8388608L : 4194304L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA2 ? 33554432L : 16777216L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA8 ? 35184372088832L : 17592186044416L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA3 ? 536870912L : 268435456L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA6 ? 562949953421312L : 281474976710656L;
            }

            if ((dirtyFlags & 12289L) != 0L) {
               dirtyFlags |= unlockedA9 ? 140737488355328L : 70368744177664L;
            }

            drawableA4 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwenty.getContext(), unlockedA4 ? R.drawable.ic_level4 : R.drawable.ic_level4_gray);
            drawableA1 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageSeventeen.getContext(), unlockedA1 ? R.drawable.ic_level1 : R.drawable.ic_level1_gray);
            drawableA7 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwentyThree.getContext(), unlockedA7 ? R.drawable.ic_level8 : R.drawable.ic_level8_gray);
            drawableA5 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwentyOne.getContext(), unlockedA5 ? R.drawable.ic_level5 : R.drawable.ic_level5_gray);
            drawableA2 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageEighteen.getContext(), unlockedA2 ? R.drawable.ic_level2 : R.drawable.ic_level2_gray);
            drawableA8 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwentyFour.getContext(), unlockedA8 ? R.drawable.ic_level7 : R.drawable.ic_level7_gray);
            drawableA3 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageNineteen.getContext(), unlockedA3 ? R.drawable.ic_level3 : R.drawable.ic_level3_gray);
            drawableA6 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwentyTwo.getContext(), unlockedA6 ? R.drawable.ic_level6 : R.drawable.ic_level6_gray);
            drawableA9 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageTwentyFive.getContext(), unlockedA9 ? R.drawable.ic_level9 : R.drawable.ic_level9_gray);
         } else {
            drawableA9 = null;
            drawableA4 = null;
            drawableA1 = null;
            drawableA7 = null;
            drawableA2 = null;
            drawableA8 = null;
            drawableA5 = null;
            drawableA3 = null;
            drawableA6 = null;
         }

         // 12290 = 12288 | 2, field 1. Its result drives threeLineGray's flag further down.
         if ((dirtyFlags & 12290L) != 0L) {
            LiveData stateA4;
            if (viewModelVar != null) {
               stateA4 = viewModelVar.getStatusA4();
            } else {
               stateA4 = null;
            }

            this.updateLiveDataRegistration(1, stateA4);
            // Only an exact WAIT_ACCEPT sets the flag. A null view model, null LiveData or null
            // value all count as not waiting.
            waitingA4 = (stateA4 != null ? (PurchaseState)stateA4.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA4 = false;
         }

         if ((dirtyFlags & 12292L) != 0L) {
            LiveData stateA7;
            if (viewModelVar != null) {
               stateA7 = viewModelVar.getStatusA7();
            } else {
               stateA7 = null;
            }

            this.updateLiveDataRegistration(2, stateA7);
            waitingA7 = (stateA7 != null ? (PurchaseState)stateA7.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA7 = false;
         }

         // 12296 = 12288 | 8, field 3, the current index. It decides which one of the nine
         // line/path views is visible.
         long currentIndexFlags = dirtyFlags & 12296L;
         if (currentIndexFlags != 0L) {
            LiveData currentIndex;
            if (viewModelVar != null) {
               currentIndex = viewModelVar.getCurrentIndex();
            } else {
               currentIndex = null;
            }

            this.updateLiveDataRegistration(3, currentIndex);
            // For an index in 0..8, exactly one view ends up visible, in the order oneLine,
            // oneLineGray, threeLine, threeLineGray, twoLine, twoLineGray, path1, path2, path3.
            // Any other index hides all nine.
            int selectedIndex = ViewDataBinding.safeUnbox(currentIndex != null ? (Integer)currentIndex.getValue() : null);
            boolean selectedA3 = selectedIndex == 2;
            boolean selectedA8 = selectedIndex == 7;
            boolean selectedA1 = selectedIndex == 0;
            boolean selectedA9 = selectedIndex == 8;
            boolean selectedA6 = selectedIndex == 5;
            boolean selectedA7 = selectedIndex == 6;
            boolean selectedA4 = selectedIndex == 3;
            boolean selectedA5 = selectedIndex == 4;
            boolean selectedA2 = selectedIndex == 1;
            if (currentIndexFlags != 0L) {
               dirtyFlags |= selectedA3 ? 134217728L : 67108864L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA8 ? 8796093022208L : 4398046511104L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA1 ? 2147483648L : 1073741824L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA9 ? 2097152L : 1048576L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA6 ? 524288L : 262144L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA7 ? 8589934592L : 4294967296L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA4 ? 32768L : 16384L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA5 ? 137438953472L : 68719476736L;
            }

            if ((dirtyFlags & 12296L) != 0L) {
               dirtyFlags |= selectedA2 ? 131072L : 65536L;
            }

            // 0 = VISIBLE, 8 = GONE
            visibilityA3 = selectedA3 ? 0 : 8;
            visibilityA8 = selectedA8 ? 0 : 8;
            visibilityA1 = selectedA1 ? 0 : 8;
            visibilityA9 = selectedA9 ? 0 : 8;
            visibilityA6 = selectedA6 ? 0 : 8;
            visibilityA7 = selectedA7 ? 0 : 8;
            visibilityA4 = selectedA4 ? 0 : 8;
            visibilityA5 = selectedA5 ? 0 : 8;
            visibilityA2 = selectedA2 ? 0 : 8;
         } else {
            // These are placeholders only, because the visibility step below tests the same 12296
            // mask.
            visibilityA2 = 0;
            visibilityA8 = 0;
            visibilityA9 = 0;
            visibilityA6 = 0;
            visibilityA7 = 0;
            visibilityA4 = 0;
            visibilityA3 = 0;
            visibilityA5 = 0;
            visibilityA1 = 0;
         }

         // 12304 = 12288 | 16, field 4. Its result drives oneLine's flag.
         if ((dirtyFlags & 12304L) != 0L) {
            LiveData stateA1;
            if (viewModelVar != null) {
               stateA1 = viewModelVar.getStatusA1();
            } else {
               stateA1 = null;
            }

            this.updateLiveDataRegistration(4, stateA1);
            waitingA1 = (stateA1 != null ? (PurchaseState)stateA1.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA1 = false;
         }

         // 12320 = 12288 | 32, field 5. Its result drives twoLine's flag.
         if ((dirtyFlags & 12320L) != 0L) {
            LiveData stateA5;
            if (viewModelVar != null) {
               stateA5 = viewModelVar.getStatusA5();
            } else {
               stateA5 = null;
            }

            this.updateLiveDataRegistration(5, stateA5);
            waitingA5 = (stateA5 != null ? (PurchaseState)stateA5.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA5 = false;
         }

         // 12352 = 12288 | 64, field 6. Its result drives path2's flag.
         if ((dirtyFlags & 12352L) != 0L) {
            LiveData stateA8;
            if (viewModelVar != null) {
               stateA8 = viewModelVar.getStatusA8();
            } else {
               stateA8 = null;
            }

            this.updateLiveDataRegistration(6, stateA8);
            waitingA8 = (stateA8 != null ? (PurchaseState)stateA8.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA8 = false;
         }

         // 12416 = 12288 | 128, field 7. Its result drives oneLineGray's flag.
         if ((dirtyFlags & 12416L) != 0L) {
            LiveData stateA2;
            if (viewModelVar != null) {
               stateA2 = viewModelVar.getStatusA2();
            } else {
               stateA2 = null;
            }

            this.updateLiveDataRegistration(7, stateA2);
            waitingA2 = (stateA2 != null ? (PurchaseState)stateA2.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA2 = false;
         }

         // 12544 = 12288 | 256, field 8. Its result drives path3's flag.
         if ((dirtyFlags & 12544L) != 0L) {
            LiveData stateA9;
            if (viewModelVar != null) {
               stateA9 = viewModelVar.getStatusA9();
            } else {
               stateA9 = null;
            }

            this.updateLiveDataRegistration(8, stateA9);
            waitingA9 = (stateA9 != null ? (PurchaseState)stateA9.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA9 = false;
         }

         // 12800 = 12288 | 512, field 9. Its result drives threeLine's flag.
         if ((dirtyFlags & 12800L) != 0L) {
            LiveData stateA3;
            if (viewModelVar != null) {
               stateA3 = viewModelVar.getStatusA3();
            } else {
               stateA3 = null;
            }

            this.updateLiveDataRegistration(9, stateA3);
            waitingA3 = (stateA3 != null ? (PurchaseState)stateA3.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA3 = false;
         }

         // 13312 = 12288 | 1024, field 10. Its result drives twoLineGray's flag.
         if ((dirtyFlags & 13312L) != 0L) {
            LiveData stateA6;
            if (viewModelVar != null) {
               stateA6 = viewModelVar.getStatusA6();
            } else {
               stateA6 = null;
            }

            this.updateLiveDataRegistration(10, stateA6);
            waitingA6 = (stateA6 != null ? (PurchaseState)stateA6.getValue() : null) == PurchaseState.WAIT_ACCEPT;
         } else {
            waitingA6 = false;
         }
      } else {
         // When nothing but the controller bit is dirty, none of the steps below run, so these
         // defaults are never applied.
         drawableA9 = null;
         drawableA6 = null;
         drawableA5 = null;
         drawableA8 = null;
         drawableA7 = null;
         drawableA4 = null;
         drawableA3 = null;
         drawableA2 = null;
         drawableA1 = null;
         visibilityA2 = 0;
         visibilityA4 = 0;
         visibilityA1 = 0;
         visibilityA3 = 0;
         waitingA4 = false;
         waitingA3 = false;
         waitingA2 = false;
         waitingA1 = false;
         visibilityA9 = 0;
         visibilityA8 = 0;
         visibilityA7 = 0;
         visibilityA6 = 0;
         visibilityA5 = 0;
         waitingA5 = false;
         waitingA6 = false;
         waitingA7 = false;
         waitingA8 = false;
         waitingA9 = false;
      }

      // Only invalidateAll sets 8192, so listeners are attached once per full invalidate. levelA1
      // gets id 2 and levelA2 gets id 1, which has no effect because every id does the same thing.
      if ((dirtyFlags & 8192L) != 0L) {
         this.imageSeventeen.setOnClickListener(this.mCallback93);
         this.imageEighteen.setOnClickListener(this.mCallback92);
         this.imageNineteen.setOnClickListener(this.mCallback94);
         this.imageTwenty.setOnClickListener(this.mCallback95);
         this.imageTwentyOne.setOnClickListener(this.mCallback96);
         this.imageTwentyTwo.setOnClickListener(this.mCallback97);
         this.imageTwentyThree.setOnClickListener(this.mCallback99);
         this.imageTwentyFour.setOnClickListener(this.mCallback98);
         this.imageTwentyFive.setOnClickListener(this.mCallback100);
      }

      // The icons are applied only when field 0, the view model or a full invalidate is dirty, so
      // the drawables computed above are never null here.
      if ((dirtyFlags & 12289L) != 0L) {
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageSeventeen, drawableA1);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageEighteen, drawableA2);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageNineteen, drawableA3);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwenty, drawableA4);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwentyOne, drawableA5);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwentyTwo, drawableA6);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwentyThree, drawableA7);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwentyFour, drawableA8);
         androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwentyFive, drawableA9);
      }

      // The mapping from selected index to view is fixed by the order of these calls, not by the
      // variable names.
      if ((dirtyFlags & 12296L) != 0L) {
         this.imageTwentySix.setVisibility(visibilityA1);
         this.imageTwentySeven.setVisibility(visibilityA2);
         this.imageTwentyEight.setVisibility(visibilityA3);
         this.imageTwentyNine.setVisibility(visibilityA4);
         this.imageThirty.setVisibility(visibilityA5);
         this.imageThirtyOne.setVisibility(visibilityA6);
         this.imageThirtyTwo.setVisibility(visibilityA7);
         this.imageThirtyThree.setVisibility(visibilityA8);
         this.imageThirtyFour.setVisibility(visibilityA9);
      }

      if ((dirtyFlags & 12304L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentySix, waitingA1);
      }

      if ((dirtyFlags & 12416L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentySeven, waitingA2);
      }

      if ((dirtyFlags & 12800L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentyEight, waitingA3);
      }

      if ((dirtyFlags & 12290L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentyNine, waitingA4);
      }

      if ((dirtyFlags & 12320L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageThirty, waitingA5);
      }

      if ((dirtyFlags & 13312L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyOne, waitingA6);
      }

      if ((dirtyFlags & 12292L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyTwo, waitingA7);
      }

      if ((dirtyFlags & 12352L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyThree, waitingA8);
      }

      if ((dirtyFlags & 12544L) != 0L) {
         FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyFour, waitingA9);
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }

         return false;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean defaultResult = false;
      boolean result = defaultResult;
      switch(localFieldId) {
      case 0:
         result = this.onChangeField0((MutableLiveData)object, fieldId);
         break;
      case 1:
         result = this.onChangeField1((LiveData)object, fieldId);
         break;
      case 2:
         result = this.onChangeField2((LiveData)object, fieldId);
         break;
      case 3:
         result = this.onChangeField3((MutableLiveData)object, fieldId);
         break;
      case 4:
         result = this.onChangeField4((LiveData)object, fieldId);
         break;
      case 5:
         result = this.onChangeField5((LiveData)object, fieldId);
         break;
      case 6:
         result = this.onChangeField6((LiveData)object, fieldId);
         break;
      case 7:
         result = this.onChangeField7((LiveData)object, fieldId);
         break;
      case 8:
         result = this.onChangeField8((LiveData)object, fieldId);
         break;
      case 9:
         result = this.onChangeField9((LiveData)object, fieldId);
         break;
      case 10:
         result = this.onChangeField10((LiveData)object, fieldId);
      }

      return result;
   }
}
