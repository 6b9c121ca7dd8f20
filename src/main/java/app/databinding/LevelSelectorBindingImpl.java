package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.account.dao.PurchaseState;
import adapter.FlagBindingAdapter;
import callback.ClickHandler;
import app.saving.QuestViewModel;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.LevelController;

/**
 * Binds the level-selector panel: nine level images (tags ), their flags and nine click
 * listeners. Eleven LiveData slots and three other inputs feed the bits of mDirtyFlags; the flag
 * mapping at the end of the class lists them.
 */
public class LevelSelectorBindingImpl extends PanelDataBinding 
        implements ClickHandler.ClickCallback {

    /**
     * Maps view ids to indices 19 to 36 of the bindings array. These indices must match the casts
     * in the three-argument constructor.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView5, 19);
        sViewsWithIds.put(R.id.imageView6, 20);
        sViewsWithIds.put(R.id.imageView8, 21);
        sViewsWithIds.put(R.id.imageView7, 22);
        sViewsWithIds.put(R.id.imageView12, 23);
        sViewsWithIds.put(R.id.imageView11, 24);
        sViewsWithIds.put(R.id.imageView16, 25);
        sViewsWithIds.put(R.id.imageView17, 26);
        sViewsWithIds.put(R.id.imageView18, 27);
        sViewsWithIds.put(R.id.imageView20, 28);
        sViewsWithIds.put(R.id.path2, 29);
        sViewsWithIds.put(R.id.path1, 30);
        sViewsWithIds.put(R.id.imageView9, 31);
        sViewsWithIds.put(R.id.imageView10, 32);
        sViewsWithIds.put(R.id.imageView13, 33);
        sViewsWithIds.put(R.id.addNewProgress, 34);
        sViewsWithIds.put(R.id.test_pass, 35);
        sViewsWithIds.put(R.id.reset, 36);
    }
    // views
    public final ScrollView mScrollView;
    // listeners
    public final View.OnClickListener clickListener2;
    public final View.OnClickListener clickListener9;
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener8;
    public final View.OnClickListener clickListener7;
    public final View.OnClickListener clickListener6;
    public final View.OnClickListener clickListener5;
    public final View.OnClickListener clickListener4;
    public final View.OnClickListener clickListener3;

    public LevelSelectorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 37 is the bindings array length: indices 0 to 36. The low indices (0 to 18) are the
        // bound views; the id table supplies the rest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, null, sViewsWithIds));
    }
    public LevelSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots (0 to 10). It must stay equal to the number of
        // cases in onFieldChange.
        super(bindingComponent, root, 11
            , (Button) bindings[34]
            , (ImageView) bindings[32]
            , (ImageView) bindings[24]
            , (ImageView) bindings[23]
            , (ImageView) bindings[33]
            , null
            , (ImageView) bindings[25]
            , (ImageView) bindings[26]
            , (ImageView) bindings[27]
            , null
            , (ImageView) bindings[28]
            , null
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (ImageView) bindings[22]
            , (ImageView) bindings[21]
            , (ImageView) bindings[31]
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (ImageView) bindings[14]
            , (ImageView) bindings[13]
            , (ImageView) bindings[17]
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (ImageView) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[18]
            , (ImageView) bindings[30]
            , (ImageView) bindings[29]
            , null
            , (Button) bindings[36]
            , (Button) bindings[35]
            );
        // After the views are mapped, each level image's tag is replaced with its level name; the
        // flags and scroll view have theirs cleared instead.
        this.imageSeventeen.setTag("A-1");
        this.imageEighteen.setTag("A-2");
        this.imageNineteen.setTag("A-3");
        this.imageTwenty.setTag("A-4");
        this.imageTwentyOne.setTag("A-5");
        this.imageTwentyTwo.setTag("A-6");
        this.imageTwentyThree.setTag("A-7");
        this.imageTwentyFour.setTag("A-8");
        this.imageTwentyFive.setTag("A-9");
        this.mScrollView = (ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.imageTwentySix.setTag(null);
        this.imageTwentySeven.setTag(null);
        this.imageTwentyEight.setTag(null);
        this.imageTwentyNine.setTag(null);
        this.imageThirty.setTag(null);
        this.imageThirtyOne.setTag(null);
        this.imageThirtyTwo.setTag(null);
        this.imageThirtyThree.setTag(null);
        this.imageThirtyFour.setTag(null);
        // Must follow the view lookups above; it marks the root as owned by this binding.
        setRootTag(root);
        // listeners
        clickListener2 = new ClickHandler(this, 2);
        // Listeners are created once and reused; executeBindings only attaches them.
        clickListener9 = new ClickHandler(this, 9);
        clickListener1 = new ClickHandler(this, 1);
        clickListener8 = new ClickHandler(this, 8);
        clickListener7 = new ClickHandler(this, 7);
        clickListener6 = new ClickHandler(this, 6);
        clickListener5 = new ClickHandler(this, 5);
        clickListener4 = new ClickHandler(this, 4);
        clickListener3 = new ClickHandler(this, 3);
        // Overwrites the field's all-ones start value with the listeners bit alone. That bit is
        // still enough for a full first pass.
        invalidateAll();
    }

    /**
     * Only the field and bit 0x800 change. No view is rewritten, because no mask in
     * executeBindings tests 0x800.
     */
    @Override
    public void setController(LevelController Controller) {
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is in every value mask, so a new view model re-reads and re-registers all eleven
     * LiveData values. A null view model leaves every value at its null default.
     */
    @Override
    public void setViewModel(QuestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * 0x2000 is included in every mask tested in executeBindings. Setting only this bit therefore
     * recomputes and rewrites everything, listeners included. Assignment, not OR, drops any bits
     * already pending.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0 marks the bit and returns true. Any other fieldId returns false and causes no
     * rebind.
     */
    public final boolean onChangeViewModelLevel(androidx.lifecycle.MutableLiveData ViewModelLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus4(LiveData ViewModelStatusA4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus7(LiveData ViewModelStatusA7, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus9(LiveData ViewModelStatusA9, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus1(LiveData ViewModelStatusA1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus5(LiveData ViewModelStatusA5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets the slot 10 bit, which executeBindings fills with statusA6 and uses for imageThirtyOne.
     */
    public final boolean onChangeViewModelStatus10(LiveData ViewModelStatusA6, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus2(LiveData ViewModelStatusA2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets the slot 6 bit, which executeBindings fills with statusA8 and uses for imageThirtyThree.
     */
    public final boolean onChangeViewModelStatus6(LiveData ViewModelStatusA3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus8(LiveData ViewModelStatusA8, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLevel2(androidx.lifecycle.MutableLiveData ViewModelCurrentIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts, including a pending controller change that rewrites no view.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Cases 0 to 10 must match the slot numbers used in executeBindings and the 11 passed to the
     * super constructor. An unknown slot returns false and schedules nothing.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLevel((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelStatus1((LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelStatus2((LiveData) object, fieldId);
            case 3 :
                return onChangeViewModelLevel2((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelStatus4((LiveData) object, fieldId);
            case 5 :
                return onChangeViewModelStatus5((LiveData) object, fieldId);
            case 6 :
                return onChangeViewModelStatus6((LiveData) object, fieldId);
            case 7 :
                return onChangeViewModelStatus7((LiveData) object, fieldId);
            case 8 :
                return onChangeViewModelStatus8((LiveData) object, fieldId);
            case 9 :
                return onChangeViewModelStatus9((LiveData) object, fieldId);
            case 10 :
                return onChangeViewModelStatus10((LiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Every source id does the same thing: it forwards the clicked view to onLevelClicked. So the
     * id alone does not tell the levels apart; the view does, and each image carries its A-n tag
     * from the constructor. A click is dropped silently while no controller is set.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        LevelController Controller = this.mController;
        boolean controllerJavaLangObjectNull = false;

        switch(sourceId) {
            case 1: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 6: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 7: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 8: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
            case 9: {
                // controller != null
                controllerJavaLangObjectNull = (Controller) != (null);
                // controller != null
                if (controllerJavaLangObjectNull) {

                    Controller.onStartQuestClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Bits are read and cleared under the same lock the setters use. A change that lands while
        // binding is running sets its bit again and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QuestViewModel viewModel = this.mViewModel;
        boolean statusA1Waiting;
        boolean statusA2Waiting;
        boolean statusA3Waiting;
        boolean statusA4Waiting;
        boolean statusA5Waiting;
        boolean statusA6Waiting;
        boolean statusA7Waiting;
        boolean statusA8Waiting;
        boolean statusA9Waiting;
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

        // 0x37ff covers every bit except controller (0x800). A controller change alone skips all
        // recomputation; the controller is read only when a click arrives.
        if ((dirtyFlags & 0x37ffL) != 0) {

            // each level image is drawn in color once the reached level is high enough
            long levelDirtyFlags = dirtyFlags & 0x3001L;
            if (levelDirtyFlags != 0) {
                LiveData viewModelLevel;
                if (viewModel != null) {
                    viewModelLevel = viewModel.getLastNotLockedIndex();
                } else {
                    viewModelLevel = null;
                }
                // The slot number passed here comes back as localFieldId in onFieldChange, and
                // slot N must set bit 1<<N. Here slot 0 is level, which sets 0x1 and is tested by
                // 0x3001. Reordering a slot without changing its handler and mask leaves that
                // value stale.
                updateLiveDataRegistration(0, viewModelLevel);
                // A null view model, null LiveData or null value unboxes to 0. Then only A-1 is in
                // color (level >= 0) and the other eight images are gray. Example: level 3 colors
                // and grays.
                int level = ViewDataBinding.safeUnbox(viewModelLevel != null ? (Integer) viewModelLevel.getValue() : null);
                boolean levelAtLeast3 = level >= 3;
                boolean levelAtLeast0 = level >= 0;
                boolean levelAtLeast6 = level >= 6;
                boolean levelAtLeast4 = level >= 4;
                boolean levelAtLeast1 = level >= 1;
                boolean levelAtLeast7 = level >= 7;
                boolean levelAtLeast2 = level >= 2;
                boolean levelAtLeast5 = level >= 5;
                boolean levelAtLeast8 = level >= 8;
                if (levelDirtyFlags != 0) {
                    dirtyFlags |= levelAtLeast3 ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast0 ? 2199023255552L : 1099511627776L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast6 ? 549755813888L : 274877906944L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast4 ? 8388608L : 4194304L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast1 ? 33554432L : 16777216L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast7 ? 35184372088832L : 17592186044416L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast2 ? 536870912L : 268435456L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast5 ? 562949953421312L : 281474976710656L;
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= levelAtLeast8 ? 140737488355328L : 70368744177664L;
                }
                // Each image's threshold is its position minus one. A-1 uses level >= 0, so it is
                // in color for any non-negative level.
                drawableA4 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwenty.getContext(),
                        levelAtLeast3 ? R.drawable.ic_level4 : R.drawable.ic_level4_gray);
                drawableA1 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageSeventeen.getContext(),
                        levelAtLeast0 ? R.drawable.ic_level1 : R.drawable.ic_level1_gray);
                drawableA7 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwentyThree.getContext(),
                        levelAtLeast6 ? R.drawable.ic_level8 : R.drawable.ic_level8_gray);
                drawableA5 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwentyOne.getContext(),
                        levelAtLeast4 ? R.drawable.ic_level5 : R.drawable.ic_level5_gray);
                drawableA2 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageEighteen.getContext(),
                        levelAtLeast1 ? R.drawable.ic_level2 : R.drawable.ic_level2_gray);
                drawableA8 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwentyFour.getContext(),
                        levelAtLeast7 ? R.drawable.ic_level7 : R.drawable.ic_level7_gray);
                drawableA3 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageNineteen.getContext(),
                        levelAtLeast2 ? R.drawable.ic_level3 : R.drawable.ic_level3_gray);
                drawableA6 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwentyTwo.getContext(),
                        levelAtLeast5 ? R.drawable.ic_level6 : R.drawable.ic_level6_gray);
                drawableA9 = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageTwentyFive.getContext(),
                        levelAtLeast8 ? R.drawable.ic_level9 : R.drawable.ic_level9_gray);
            } else {
                // These nulls are never applied, because the drawables are written only under the
                // same 0x3001 mask that computes them.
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
            // Skipped unless its status, the view model or a full refresh is dirty. The flag keeps
            // its last state otherwise.
            if ((dirtyFlags & 0x3002L) != 0) {
                LiveData viewModelStatusA4;
                if (viewModel != null) {
                    viewModelStatusA4 = viewModel.getStatusA4();
                } else {
                    viewModelStatusA4 = null;
                }
                // Slot 1 holds statusA4, and onChangeViewModelStatus1 sets 0x2 for it, so the mask
                // here is 0x3002. Handler names do not match the status they track; the slot
                // number is what links them.
                updateLiveDataRegistration(1, viewModelStatusA4);
                // A missing LiveData or a null value compares unequal to WAIT_ACCEPT, so the flag
                // gets false.
                statusA4Waiting = (viewModelStatusA4 != null ? (PurchaseState) viewModelStatusA4.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA4Waiting = false;
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                LiveData viewModelStatusA7;
                if (viewModel != null) {
                    viewModelStatusA7 = viewModel.getStatusA7();
                } else {
                    viewModelStatusA7 = null;
                }
                updateLiveDataRegistration(2, viewModelStatusA7);
                statusA7Waiting = (viewModelStatusA7 != null ? (PurchaseState) viewModelStatusA7.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA7Waiting = false;
            }
            // only the flag of the current index is visible
            long indexDirtyFlags = dirtyFlags & 0x3008L;
            if (indexDirtyFlags != 0) {
                LiveData viewModelCurrentIndex;
                if (viewModel != null) {
                    viewModelCurrentIndex = viewModel.getCurrentIndex();
                } else {
                    viewModelCurrentIndex = null;
                }
                updateLiveDataRegistration(3, viewModelCurrentIndex);
                // A null index unboxes to 0, which shows imageTwentySix. An index outside 0 to 8 hides all
                // nine flags. Example: index 4 shows only imageThirty.
                int currentIndex = ViewDataBinding.safeUnbox(viewModelCurrentIndex != null ? (Integer) viewModelCurrentIndex.getValue() : null);
                boolean indexIs2 = currentIndex == 2;
                boolean indexIs7 = currentIndex == 7;
                boolean indexIs0 = currentIndex == 0;
                boolean indexIs8 = currentIndex == 8;
                boolean indexIs5 = currentIndex == 5;
                boolean indexIs6 = currentIndex == 6;
                boolean indexIs3 = currentIndex == 3;
                boolean indexIs4 = currentIndex == 4;
                boolean indexIs1 = currentIndex == 1;
                if (indexDirtyFlags != 0) {
                    dirtyFlags |= indexIs2 ? 134217728L : 67108864L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs7 ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs0 ? 2147483648L : 1073741824L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs8 ? 2097152L : 1048576L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs5 ? 524288L : 262144L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs6 ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs3 ? 32768L : 16384L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs4 ? 137438953472L : 68719476736L;
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                    dirtyFlags |= indexIs1 ? 131072L : 65536L;
                }
                visibilityA3 = indexIs2 ? View.VISIBLE : View.GONE;
                visibilityA8 = indexIs7 ? View.VISIBLE : View.GONE;
                visibilityA1 = indexIs0 ? View.VISIBLE : View.GONE;
                visibilityA9 = indexIs8 ? View.VISIBLE : View.GONE;
                visibilityA6 = indexIs5 ? View.VISIBLE : View.GONE;
                visibilityA7 = indexIs6 ? View.VISIBLE : View.GONE;
                visibilityA4 = indexIs3 ? View.VISIBLE : View.GONE;
                visibilityA5 = indexIs4 ? View.VISIBLE : View.GONE;
                visibilityA2 = indexIs1 ? View.VISIBLE : View.GONE;
            } else {
                // 0 is View.VISIBLE. It is never applied, because visibilities are written only
                // under the 0x3008 mask that computes them.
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
            if ((dirtyFlags & 0x3010L) != 0) {
                LiveData viewModelStatusA1;
                if (viewModel != null) {
                    viewModelStatusA1 = viewModel.getStatusA1();
                } else {
                    viewModelStatusA1 = null;
                }
                updateLiveDataRegistration(4, viewModelStatusA1);
                statusA1Waiting = (viewModelStatusA1 != null ? (PurchaseState) viewModelStatusA1.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA1Waiting = false;
            }
            if ((dirtyFlags & 0x3020L) != 0) {
                LiveData viewModelStatusA5;
                if (viewModel != null) {
                    viewModelStatusA5 = viewModel.getStatusA5();
                } else {
                    viewModelStatusA5 = null;
                }
                updateLiveDataRegistration(5, viewModelStatusA5);
                statusA5Waiting = (viewModelStatusA5 != null ? (PurchaseState) viewModelStatusA5.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA5Waiting = false;
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                LiveData viewModelStatusA8;
                if (viewModel != null) {
                    viewModelStatusA8 = viewModel.getStatusA8();
                } else {
                    viewModelStatusA8 = null;
                }
                updateLiveDataRegistration(6, viewModelStatusA8);
                statusA8Waiting = (viewModelStatusA8 != null ? (PurchaseState) viewModelStatusA8.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA8Waiting = false;
            }
            if ((dirtyFlags & 0x3080L) != 0) {
                LiveData viewModelStatusA2;
                if (viewModel != null) {
                    viewModelStatusA2 = viewModel.getStatusA2();
                } else {
                    viewModelStatusA2 = null;
                }
                updateLiveDataRegistration(7, viewModelStatusA2);
                statusA2Waiting = (viewModelStatusA2 != null ? (PurchaseState) viewModelStatusA2.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA2Waiting = false;
            }
            if ((dirtyFlags & 0x3100L) != 0) {
                LiveData viewModelStatusA9;
                if (viewModel != null) {
                    viewModelStatusA9 = viewModel.getStatusA9();
                } else {
                    viewModelStatusA9 = null;
                }
                updateLiveDataRegistration(8, viewModelStatusA9);
                statusA9Waiting = (viewModelStatusA9 != null ? (PurchaseState) viewModelStatusA9.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA9Waiting = false;
            }
            if ((dirtyFlags & 0x3200L) != 0) {
                LiveData viewModelStatusA3;
                if (viewModel != null) {
                    viewModelStatusA3 = viewModel.getStatusA3();
                } else {
                    viewModelStatusA3 = null;
                }
                updateLiveDataRegistration(9, viewModelStatusA3);
                statusA3Waiting = (viewModelStatusA3 != null ? (PurchaseState) viewModelStatusA3.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA3Waiting = false;
            }
            if ((dirtyFlags & 0x3400L) != 0) {
                LiveData viewModelStatusA6;
                if (viewModel != null) {
                    viewModelStatusA6 = viewModel.getStatusA6();
                } else {
                    viewModelStatusA6 = null;
                }
                updateLiveDataRegistration(10, viewModelStatusA6);
                statusA6Waiting = (viewModelStatusA6 != null ? (PurchaseState) viewModelStatusA6.getValue() : null) == PurchaseState.WAIT_ACCEPT;
            } else {
                statusA6Waiting = false;
            }
        } else {
            // Placeholders only. Every write below is guarded by a mask that falls inside 0x37ff,
            // so none of these values reaches a view.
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
            statusA4Waiting = false;
            statusA3Waiting = false;
            statusA2Waiting = false;
            statusA1Waiting = false;
            visibilityA9 = 0;
            visibilityA8 = 0;
            visibilityA7 = 0;
            visibilityA6 = 0;
            visibilityA5 = 0;
            statusA5Waiting = false;
            statusA6Waiting = false;
            statusA7Waiting = false;
            statusA8Waiting = false;
            statusA9Waiting = false;
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            // Listener ids do not follow image order (imageSeventeen gets 2, imageEighteen gets 1,
            // and 7 and 8 are swapped). That has no effect, because onClick treats all ids alike.
            // This runs only on a full refresh, since nothing else sets bit 0x2000.
            this.imageSeventeen.setOnClickListener(clickListener2);
            this.imageEighteen.setOnClickListener(clickListener1);
            this.imageNineteen.setOnClickListener(clickListener3);
            this.imageTwenty.setOnClickListener(clickListener4);
            this.imageTwentyOne.setOnClickListener(clickListener5);
            this.imageTwentyTwo.setOnClickListener(clickListener6);
            this.imageTwentyThree.setOnClickListener(clickListener8);
            this.imageTwentyFour.setOnClickListener(clickListener7);
            this.imageTwentyFive.setOnClickListener(clickListener9);
        }
        // Only the level bit or a full refresh reaches here, so all nine drawables were computed
        // in this pass.
        if ((dirtyFlags & 0x3001L) != 0) {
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
        // One pass writes all nine visibilities, so the previously current flag is hidden in the
        // same pass that shows the new one.
        if ((dirtyFlags & 0x3008L) != 0) {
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
        // Each flag's status has its own bit, so one status change updates only its flag.
        // Visibility (0x3008) and the flag state are separate writes to the same view.
        if ((dirtyFlags & 0x3010L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentySix, statusA1Waiting);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentySeven, statusA2Waiting);
        }
        if ((dirtyFlags & 0x3200L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentyEight, statusA3Waiting);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageTwentyNine, statusA4Waiting);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageThirty, statusA5Waiting);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyOne, statusA6Waiting);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyTwo, statusA7Waiting);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyThree, statusA8Waiting);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            FlagBindingAdapter.setWaitAcceptFlag(this.imageThirtyFour, statusA9Waiting);
        }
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

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.level
        flag 1 (0x2L): viewModel.statusA4
        flag 2 (0x4L): viewModel.statusA7
        flag 3 (0x8L): viewModel.currentIndex
        flag 4 (0x10L): viewModel.statusA1
        flag 5 (0x20L): viewModel.statusA5
        flag 6 (0x40L): viewModel.statusA8
        flag 7 (0x80L): viewModel.statusA2
        flag 8 (0x100L): viewModel.statusA9
        flag 9 (0x200L): viewModel.statusA3
        flag 10 (0x400L): viewModel.statusA6
        flag 11 (0x800L): controller
        flag 12 (0x1000L): viewModel
        flag 13 (0x2000L): listeners
    flag mapping end*/
}
