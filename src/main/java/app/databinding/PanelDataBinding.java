/*
 * Declares the typed view references and layout variables of a data-binding layout, as an abstract
 * base over ViewDataBinding. The constructor forwards the binding component, root view and local
 * field count to ViewDataBinding unchanged, then stores three Buttons and thirty-seven ImageViews
 * supplied by its caller. Unlike the view-binding classes next to it, it does no lookup and no
 * null check itself. The two variables, a QuestViewModel and a LevelController, are public fields,
 * and setting them goes through abstract setters that a concrete subclass must implement.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.saving.QuestViewModel;
import com.eldator.monny.android.controller.LevelController;

public abstract class PanelDataBinding extends ViewDataBinding {
    /**
     * primaryButton is the first constructor view parameter, and secondaryButton and
     * tertiaryButton come last, after all the image views; any caller must keep that order.
     */
    @NonNull
    public final Button primaryButton;

    /**
     * First of thirty-seven ImageView fields named imageOne through imageThirtySeven. They are
     * separate fields rather than an array, so code that picks one by number has to map the number
     * to the field itself.
     */
    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final ImageView imageFour;

    @NonNull
    public final ImageView imageFive;

    @NonNull
    public final ImageView imageSix;

    @NonNull
    public final ImageView imageSeven;

    @NonNull
    public final ImageView imageEight;

    @NonNull
    public final ImageView imageNine;

    @NonNull
    public final ImageView imageTen;

    @NonNull
    public final ImageView imageEleven;

    @NonNull
    public final ImageView imageTwelve;

    @NonNull
    public final ImageView imageThirteen;

    @NonNull
    public final ImageView imageFourteen;

    @NonNull
    public final ImageView imageFifteen;

    @NonNull
    public final ImageView imageSixteen;

    @NonNull
    public final ImageView imageSeventeen;

    @NonNull
    public final ImageView imageEighteen;

    @NonNull
    public final ImageView imageNineteen;

    @NonNull
    public final ImageView imageTwenty;

    @NonNull
    public final ImageView imageTwentyOne;

    @NonNull
    public final ImageView imageTwentyTwo;

    @NonNull
    public final ImageView imageTwentyThree;

    @NonNull
    public final ImageView imageTwentyFour;

    @NonNull
    public final ImageView imageTwentyFive;

    @NonNull
    public final ImageView imageTwentySix;

    @NonNull
    public final ImageView imageTwentySeven;

    @NonNull
    public final ImageView imageTwentyEight;

    @NonNull
    public final ImageView imageTwentyNine;

    @NonNull
    public final ImageView imageThirty;

    @NonNull
    public final ImageView imageThirtyOne;

    @NonNull
    public final ImageView imageThirtyTwo;

    @NonNull
    public final ImageView imageThirtyThree;

    @NonNull
    public final ImageView imageThirtyFour;

    @NonNull
    public final ImageView imageThirtyFive;

    @NonNull
    public final ImageView imageThirtySix;

    @NonNull
    public final ImageView imageThirtySeven;

    /**
     * Declared after the thirty-seven images, matching its position near the end of the
     * constructor's parameter list.
     */
    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button tertiaryButton;

    /**
     * Holds the QuestViewModel layout variable; nothing in this class assigns it, so it keeps
     * Java's default of null until a subclass's setViewModel stores a value.
     */
    public QuestViewModel mViewModel;

    /**
     * Holds the LevelController layout variable; like mViewModel it is assigned only outside this
     * class and defaults to null.
     */
    public LevelController mController;

    public PanelDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            Button primaryButton, ImageView imageOne, ImageView imageTwo,
                            ImageView imageThree, ImageView imageFour, ImageView imageFive,
                            ImageView imageSix, ImageView imageSeven, ImageView imageEight,
                            ImageView imageNine, ImageView imageTen, ImageView imageEleven,
                            ImageView imageTwelve, ImageView imageThirteen,
                            ImageView imageFourteen, ImageView imageFifteen,
                            ImageView imageSixteen, ImageView imageSeventeen,
                            ImageView imageEighteen, ImageView imageNineteen,
                            ImageView imageTwenty, ImageView imageTwentyOne,
                            ImageView imageTwentyTwo, ImageView imageTwentyThree,
                            ImageView imageTwentyFour, ImageView imageTwentyFive,
                            ImageView imageTwentySix, ImageView imageTwentySeven,
                            ImageView imageTwentyEight, ImageView imageTwentyNine,
                            ImageView imageThirty, ImageView imageThirtyOne,
                            ImageView imageThirtyTwo, ImageView imageThirtyThree,
                            ImageView imageThirtyFour, ImageView imageThirtyFive,
                            ImageView imageThirtySix, ImageView imageThirtySeven,
                            Button secondaryButton, Button tertiaryButton) {
        // Java requires the super call first, so the ViewDataBinding base is set up with the root
        // before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.imageSeven = imageSeven;
        this.imageEight = imageEight;
        this.imageNine = imageNine;
        this.imageTen = imageTen;
        this.imageEleven = imageEleven;
        this.imageTwelve = imageTwelve;
        this.imageThirteen = imageThirteen;
        this.imageFourteen = imageFourteen;
        this.imageFifteen = imageFifteen;
        this.imageSixteen = imageSixteen;
        this.imageSeventeen = imageSeventeen;
        this.imageEighteen = imageEighteen;
        this.imageNineteen = imageNineteen;
        this.imageTwenty = imageTwenty;
        this.imageTwentyOne = imageTwentyOne;
        this.imageTwentyTwo = imageTwentyTwo;
        this.imageTwentyThree = imageTwentyThree;
        this.imageTwentyFour = imageTwentyFour;
        this.imageTwentyFive = imageTwentyFive;
        this.imageTwentySix = imageTwentySix;
        this.imageTwentySeven = imageTwentySeven;
        this.imageTwentyEight = imageTwentyEight;
        this.imageTwentyNine = imageTwentyNine;
        this.imageThirty = imageThirty;
        this.imageThirtyOne = imageThirtyOne;
        this.imageThirtyTwo = imageThirtyTwo;
        this.imageThirtyThree = imageThirtyThree;
        this.imageThirtyFour = imageThirtyFour;
        this.imageThirtyFive = imageThirtyFive;
        this.imageThirtySix = imageThirtySix;
        this.imageThirtySeven = imageThirtySeven;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }

    public abstract void setController(@Nullable LevelController controller);

    /**
     * Abstract counterpart for the view model variable; a null argument is allowed by the
     * annotation, and its handling is left to the implementation.
     */
    public abstract void setViewModel(@Nullable QuestViewModel viewModel);
}
